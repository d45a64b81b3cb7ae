/*
 * Decodes AAC carried in FLV audio tags. The constructor starts only the track and the worker. The
 * codec is built when a header tag arrives, using the channel count read from that tag, and every
 * other tag is cut down to its AAC payload and queued.
 */
package com.tutk.sunmi.decoder.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FlvAACDecoder extends AudioDecoder {

    public FlvAACDecoder(){
        init();
    }

    @Override
    public void setAudioData(byte[] data){
        int dataLength = data.length;
        // Example: a 50-byte tag yields 33 bytes, copied from offsets 13 to 45.
        if (!isHeader(data)) {
            byte[] out = new byte[dataLength - 9 - 4 - 4]; // skip the 13-byte prefix and the trailing 4 bytes
            System.arraycopy(data, 9 + 4, out, 0, out.length);
            onReceived(out,null);
        }else{
            // Example: byte 14 = 0x10 gives (16 >> 3) & 0x0F = 2 channels and a sample rate of 2 ×
            // 4000 = 8000. The mask also removes the sign-extended bits of a negative byte.
            channelCount = (data[14] >> 3) & 0x0F;
            sampleRate = channelCount * DEFAULT_SAMPLE_RATE;
            decodeInit();
        }
    }

    private boolean isHeader(byte[] data){
        // A tag counts as a header when byte 12 is zero.
        int type = data[4 + 8] & 0xFF;
        return (type == 0);
    }

    public void decodeInit() {
        // Rebuilds the track first so it plays at the new sampleRate, then replaces any earlier
        // codec. KEY_IS_ADTS 0 means the queued frames carry no ADTS header.
        initAudioTrack();
        try {
            if (mDecoder != null) {
                mDecoder.release();
            }
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat outputFormat = new MediaFormat();
            outputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
            outputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
            outputFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, KEY_BIT_RATE);
            outputFormat.setInteger(MediaFormat.KEY_IS_ADTS, 0);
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
