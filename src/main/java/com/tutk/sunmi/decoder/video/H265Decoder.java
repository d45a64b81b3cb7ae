/*
 * Decodes an H.265 byte stream onto a Surface. A buffer whose fifth byte is 64 is searched for its
 * VPS, SPS and PPS. That run becomes csd-0, the remaining bytes are passed on as a frame, and the
 * codec and a DecoderThread start unless isRunning is already set. Every other buffer goes
 * straight to onReceived.
 */
package com.tutk.sunmi.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import sunmi.common.utils.ThreadPool;

public class H265Decoder extends VideoDecoder {
    private static String TAG = "H265Decoder";
    private byte[] header = null;

    public H265Decoder(Surface surface){
        this.surface = surface;
    }

    public void setVideoData(byte[] buffer){
        if (isHeader(buffer[4])) {
            decodeHeader(buffer);
        }else {
            onReceived(buffer, null);
        }
    }

    private void decodeHeader(byte[] buffer){
        // 可能包含多帧
        header = getVpsSpsPps(buffer, buffer.length);
        // With the header byte at index 4, the VPS start code begins at index 0, so skipping
        // header.length bytes leaves only what follows the PPS. That frame is passed on before the
        // codec starts.
        if (header != null) {
            byte[] frame = new byte[buffer.length - header.length];
            System.arraycopy(buffer, header.length, frame, 0, frame.length);
            onReceived(frame, null);
            initMediaCodec();
        }
    }

    @Override
    public synchronized void initMediaCodec(){
        // While running, later headers overwrite header but do not rebuild the codec.
        if (isRunning) {
            return;
        }
        try {
            // The format size is fixed at 1080 × 1080, and csd-0 carries the VPS, SPS and PPS
            // together with their start codes.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1080, 1080);
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(header));
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);

            mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            mediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mediaCodec.configure(mediaFormat, surface, null, 0);
            mediaCodec.start();
            frameCount = 0;
            deltaTime = 0;
            isRunning = true;

            ThreadPool.getCachedThreadPool().submit(new DecoderThread());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * Returns the bytes from the VPS start code up to the start code following the PPS,
     * or null when they cannot be found.
     */
    private byte[] getVpsSpsPps(byte[] data, int containerSize) {
        int dataSize = Math.min(containerSize, data.length);
        int start = 0;
        int vpsIndex = -1;
        int spsIndex = -1;
        int ppsIndex = -1;
        int end = dataSize - 4;

        // search index
        do {
            int current = start;
            // Each pass stops at the first VPS (32), SPS (33) or PPS (34). The VPS and SPS move
            // start past themselves and the PPS does not, and the outer loop repeats until all
            // three are set. Other start codes are passed over.
            while (current < end) {
                if (data[current] == 0
                        && data[current + 1] == 0
                        && 1 == data[current + 2]) {
                    // The type is bits 1–6 of the first header byte: 0x40 gives 32, 0x42 gives 33
                    // and 0x44 gives 34.
                    int type = data[current + 3] >> 1 & 0x3F;
                    if (type == 32) {
                        // include the leading zero of a 4-byte start code
                        vpsIndex = current - 1;
                        if (data[vpsIndex] != 0) vpsIndex = current;
                        start = vpsIndex + 4;
                        break;
                    }
                    if (type == 33) {
                        spsIndex = current - 1;
                        if (data[spsIndex] != 0) spsIndex = current;
                        start = spsIndex + 4;
                        break;
                    }
                    if (type == 34) {
                        ppsIndex = current - 1;
                        if (data[ppsIndex] != 0) ppsIndex = current;
                        break;
                    }
                }
                current++;
            }
            if (current >= end) { // no further start code
                return null;
            }
        } while (vpsIndex == -1 || spsIndex == -1 || ppsIndex == -1);

        // search the start code after pps
        int ppsEnd = -1;
        int next = ppsIndex + 4;
        // Without a start code after the PPS before end, null is returned and no codec is built.
        while (next < end) {
            if (data[next] == 0
                    && data[next + 1] == 0
                    && 1 == data[next + 2]) {
                ppsEnd = next - 1;
                if (data[ppsEnd] != 0) ppsEnd = next;
                break;
            }
            next++;
        }

        // Example: a VPS at 0 and the start code after the PPS at 60 give a 60-byte result.
        if (ppsEnd != -1 && ppsEnd >= vpsIndex) {
            byte[] vspsPps = new byte[ppsEnd - vpsIndex];
            System.arraycopy(data, vpsIndex, vspsPps, 0, vspsPps.length);
            return vspsPps;
        }
        return null;
    }

    private boolean isHeader(byte type) {
        // 64 is the byte whose type, computed as in getVpsSpsPps, is (64 >> 1) & 0x3F = 32.
        return type == 64;
    }

}
