/*
 * Contract for stream decoders: initialise, accept incoming buffers, stop, then release.
 */
package com.tutk.sunmi.decoder;

public interface Decoder {

    void init();
    void onReceived(byte[] buffer, byte[] datas);

    void stopRunning();

    void release();

}
