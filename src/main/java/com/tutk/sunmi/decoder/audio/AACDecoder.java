/*
 * Decodes ADTS-framed AAC by creating and starting an Android MediaCodec in the constructor and
 * then calling the inherited init() to start the playback track and decode worker. This order
 * gives the worker a codec before any queued buffer reaches decode().
 */
package com.tutk.sunmi.decoder.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AACDecoder extends AudioDecoder {

    private static final String TAG = "AACDecoder";

    public AACDecoder(){
        decodeInit();
        init();
    }

    public void decodeInit() {
        try {
            // The codec is configured with channelCount 2 and sampleRate 8000 from AudioDecoder's
            // field initialisers, because init() has not run yet; init() then computes 4000 × 2 =
            // 8000, so the two values agree.
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat outputFormat = new MediaFormat();
            outputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
            outputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
            outputFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, KEY_BIT_RATE);
            // KEY_IS_ADTS 1 tells the codec that each input buffer begins with an ADTS header.
            outputFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

            ByteBuffer csd0 = ByteBuffer.allocate(2);
            csd0.put(0, (byte) 0x15);
            csd0.put(1, (byte) 0x90);

            outputFormat.setByteBuffer("csd-0", csd0);
            mDecoder.configure(outputFormat, null, null, 0);


            if (mDecoder == null) {
                return;
            }

            mDecoder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
