/*
 * Callbacks for received video and audio frames and for play start and failure.
 */
package com.tutk.sunmi.task;

public interface OnEventListener {
    void onVideoReceived(byte[] info, byte[] buffer);

    void onAudioReceived(byte[] audioBuffer);

    void onPlayStart(int VideoWidth, int VideoHeight, int MaxFps);

    void onPlayFail();
}
