/*
 * Decodes H.264 carried in FLV tags onto a Surface. Tags with a nonzero byte 12 are trimmed, given
 * a start code and passed to onReceived. Buffers that begin with the ASCII bytes FLV are scanned
 * for the stream's width and height. Any other buffer is parsed for SPS and PPS, which rebuild the
 * MediaCodec and submit a new DecoderThread.
 */
package com.tutk.sunmi.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import sunmi.common.utils.ByteUtils;
import sunmi.common.utils.ThreadPool;
import sunmi.common.utils.log.LogCat;

public class FlvH264Decoder extends VideoDecoder {

    private byte[] spsHeader, ppsHeader;
    private final byte[] h264Header = {0, 0, 0, 1};

    public FlvH264Decoder(Surface surface, int screenSize) {
        this.surface = surface;
    }

    public void setVideoData(byte[] data){
        try {
            boolean bootVideoData = (data[12] & 0xFF) != 0;
            if(bootVideoData){
                // skip the 20-byte prefix and the trailing 4 bytes, prepend a start code
                byte[] tempData = new byte[data.length - 8 - 8 - 4];
                // Example: a 100-byte tag becomes 80 bytes, the start code followed by the 76
                // bytes at offsets 20 to 95.
                System.arraycopy(h264Header, 0, tempData, 0, h264Header.length);
                System.arraycopy(data, 8 + 8 + 4, tempData, h264Header.length, data.length - 8 - 8 - 4 - 4);
                onReceived(tempData, null);
            }else {
                if (!isFlvHeader(data)) {
                    decodeHeader(data);
                }else{
                    decodeFlvHeader(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogCat.e("H264Decoder", "decode fail, data = " + Arrays.toString(data));
        }
    }

    private boolean isFlvHeader(byte[] data){
        return (data[0] == 'F' && data[1] == 'L' && data[2] == 'V');
    }

    private void decodeHeader(byte[] data){
        // Layout: a big-endian SPS length at bytes 22–23 and the SPS from byte 24, then one
        // skipped byte, the PPS length and the PPS. Example: spsLength 10 copies bytes 24–33,
        // reads the PPS length from 35–36 and the PPS from 37.
        if (data.length < 24) {
            return;
        }
        byte[] spsTemp = new byte[]{data[22], data[23]};

        int spsLength = byteToInt(spsTemp);
        // The bound leaves room for the skipped byte and the two PPS length bytes, so the read at
        // 24 + spsLength + 2 stays inside data.
        if (spsLength < 0 || spsLength > data.length - 24 - 3) {
            return;
        }
        byte[] sps = new byte[spsLength + 4];
        System.arraycopy(h264Header,0, sps, 0, h264Header.length);
        System.arraycopy(data, 24, sps, h264Header.length, spsLength);

        byte[] ppsTemp = new byte[]{data[24 + spsLength + 1], data[24 + spsLength + 2]};

        int ppsLength = byteToInt(ppsTemp);
        if (ppsLength < 0 || ppsLength > data.length - 24 - spsLength - 3) {
            return;
        }
        byte[] pps = new byte[ppsLength + 4];
        System.arraycopy(h264Header, 0, pps, 0, h264Header.length);
        System.arraycopy(data, 24 + spsLength + 3, pps, h264Header.length, ppsLength);

        spsHeader = sps;
        ppsHeader = pps;
        initMediaCodec();
    }

    @Override
    public synchronized void initMediaCodec(){
        // The inherited release() runs first. The method stops there until decodeHeader has stored
        // an SPS.
        release();
        if(spsHeader == null){
            return;
        }
        try {
            mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(spsHeader));
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(ppsHeader));

            if (mediaCodec == null || mediaFormat == null) {
                return;
            }
            // Without a valid surface the codec is created but never configured or started, and no
            // DecoderThread is submitted.
            if (surface != null && surface.isValid()) {
                mediaCodec.configure(mediaFormat, surface, null, 0);
                mediaCodec.start();
                inputBuffers = mediaCodec.getInputBuffers();
                outputBuffers = mediaCodec.getOutputBuffers();
                frameCount = 0;
                deltaTime = 0;
                isRunning = true;

                ThreadPool.getCachedThreadPool().submit(new DecoderThread());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void decodeFlvHeader(byte[] data){
       // Only a header whose byte 13 equals 0x12 is scanned for dimensions.
       if(data[13] == 0x12){
           int[] videoSize = getVideoSize(data);
           videoWidth = videoSize[0];
           videoHeight = videoSize[1];
       }
    }

    @Override
    public String getVideoRatio(){
        // Example: 1080 × 1080 gives "1:1", while 1920 × 1080 or any other unequal pair gives
        // "16:9".
        return videoWidth == videoHeight ? "1:1" : "16:9";
    }

    private int byteToInt(byte[] byteData){
        // Unsigned big-endian 16-bit value: {0x01, 0x02} gives 258.
        return ((byteData[0] & 0xFF) << 8) + (byteData[1] & 0xFF);
    }

    private int[] getVideoSize(byte[] data){
        int indexWidth = -1, idnexHeight = -1;
        int i = 0;
        // scan the metadata for the "width" and "height" keys
        do {
            // Each value is read one byte past its key: six bytes after the start of "width" and
            // seven after "height". If either key is missing, the scan runs off the end and
            // throws, and setVideoData catches it.
            if('w' == data[i] && 'i' == data[i + 1] && 'd' == data[i + 2] && 't' == data[i + 3] && 'h' == data[i + 4]){
                indexWidth = i + 6;
                i = i + 8;
            }else if('h' == data[i] && 'e' == data[i + 1] && 'i' == data[i + 2] && 'g' == data[i + 3] && 'h' == data[i + 4] && 't' == data[i + 5]){
                idnexHeight = i + 7;
                i = i + 8;
            }else{
                i++;
            }
        } while (indexWidth == -1 || idnexHeight == -1);
        byte[] width = new byte[8];
        byte[] height = new byte[8];
        System.arraycopy(data, indexWidth, width, 0, width.length);
        System.arraycopy(data, idnexHeight, height, 0, height.length);
        // The eight bytes are reinterpreted as a double and truncated, so 1920.0 becomes 1920.
        double widthDouble = Double.longBitsToDouble(ByteUtils.getLong(width));
        double heightDouble = Double.longBitsToDouble(ByteUtils.getLong(height));
        return new int[]{(int) widthDouble, (int) heightDouble};
    }

}
