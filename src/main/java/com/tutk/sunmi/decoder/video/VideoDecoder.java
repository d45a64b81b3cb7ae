/*
 * Buffers encoded video frames and feeds them through an Android MediaCodec, rendering each
 * decoded frame to a Surface. Callers push frames with onReceived into a bounded queue, and
 * DecoderThread drains it on its own thread, copying one frame per free input buffer and releasing
 * each ready output buffer for display. Subclasses supply initMediaCodec, which startDecode and
 * changeSurface call. isRunning, shared between the caller and the decode thread, controls the
 * loop, and release clears the queue, ends the loop and stops and releases the codec.
 */
package com.tutk.sunmi.decoder.video;

import android.media.MediaCodec;
import android.util.Log;
import android.view.Surface;

import com.tutk.sunmi.decoder.Decoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 视频解码播放器
 */
public abstract class VideoDecoder implements Decoder {
    /**
     * Default decode size of 1920x1080, used as the starting value of videoWidth and videoHeight.
     */
    static final int VIDEO_WIDTH = 1920, VIDEO_HEIGHT = 1080;
    int videoWidth = VIDEO_WIDTH, videoHeight = VIDEO_HEIGHT;

    ByteBuffer[] inputBuffers;
    /**
     * Replaced with the codec's current output buffers when dequeueOutputBuffer reports
     * INFO_OUTPUT_BUFFERS_CHANGED.
     */
    ByteBuffer[] outputBuffers;
    private MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    MediaCodec mediaCodec;
    Surface surface;
    /**
     * Volatile because the decode thread reads it in its loop while release clears it from another
     * thread; a failed dequeueInputBuffer also clears it.
     */
    volatile boolean isRunning = false;
    /**
     * Becomes true on the first rendered frame and stays true until release.
     */
    private boolean isPlaying;
    /**
     * Holds up to 10000 whole frames; once full, onReceived blocks in put until the decode thread
     * takes one.
     */
    private final BlockingQueue<byte[]> videoDataQueue = new ArrayBlockingQueue<>(10000);
    /**
     * Frame counter, timer and fps value, updated only by the decode thread.
     */
    int frameCount = 0;
    long deltaTime = 0;
    long counterTime = System.currentTimeMillis();
    int fps = 30;


    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void init() {

    }


    /**
     * 解码器数据遍历查询和解码循环
     */
    class DecoderThread implements Runnable {
        @Override
        public void run() {
            while (isRunning) {
                //在指定的时间内获取可用的输入缓冲区
                int index = -1;
                try {
                    //1.加入超时机制，在指定时间拿不到缓冲区时返回负值
                    index = mediaCodec.dequeueInputBuffer(50000);
                } catch (Exception e) {
                    // A failing dequeue, such as on a stopped or released codec, ends the loop for
                    // good.
                    isRunning = false;
                    return;
                }

                try {
                    //2.设置输入的数据
                    if (index >= 0) {
                        //1.准备填充器
                        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);
                        ((Buffer) inputBuffer).clear();
                        //2.准备需要解码的数据
                        if (!videoDataQueue.isEmpty()) {
                            // The isEmpty check keeps take from blocking the loop while no frame
                            // is queued.
                            byte[] data = videoDataQueue.take();
                            inputBuffer.put(data);

                            // Each queue element is one whole access unit, submitted with
                            // presentation time 0 and no flags.
                            mediaCodec.queueInputBuffer(index, 0, data.length, 0, 0);
                        } else {
                            // The dequeued buffer has to go back to the codec, so an empty
                            // zero-length input is queued with a 10000 microsecond timestamp.
                            mediaCodec.queueInputBuffer(index, 0, 0, 1000 * 10, 0);
                        }
                    } else {
                        // 没有可用的输入缓冲区，直接处理输出
                    }

                    /*3.将解码好的数据放到对应的surface上，并进行渲染 */
                    //返回负值表示状态码，成功则返回输出缓冲区索引
                    index = mediaCodec.dequeueOutputBuffer(info, 0);
                    // A zero timeout makes this poll without waiting; a negative result is a
                    // status code and a non-negative one is a buffer index.
                    switch (index) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            outputBuffers = mediaCodec.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            // 暂无可用的输出数据
                            break;
                        default:
                            isPlaying = true;
                            // Passing true renders the buffer to the configured surface as it is
                            // returned to the codec.
                            mediaCodec.releaseOutputBuffer(index, true);
                            //calculate fps
                            frameCount++;
                            deltaTime = System.currentTimeMillis() - counterTime;
                            if (deltaTime > 1000) {
                                // The rate is recomputed once more than a second has passed; for
                                // example, 45 frames over 1500 ms gives 45 / 1500 * 1000 = 30.
                                fps = (int) (frameCount / (float) deltaTime * 1000);
                                counterTime = System.currentTimeMillis();
                                frameCount = 0;
                            }
                            break;
                    }
                    // Checks the flags of the last dequeued output; end of stream is only logged
                    // and the loop keeps going.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // 到达流的末尾
                        Log.e("H264Decoder", "BUFFER_FLAG_END_OF_STREAM");
                    }
                } catch (Exception e) {
                    // Any other decode error is printed and the loop goes on with the next
                    // iteration.
                    e.printStackTrace();
                }

            }
        }
    }

    public abstract void initMediaCodec();

    /**
     * 将数据存放到队列中，进行解码
     * @param data 视频数据
     */
    @Override
    public void onReceived(byte[] data, byte[] bData) {
        try {
            // The second array is not used; only the first is queued for decoding.
            videoDataQueue.put(data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "decode fail, data = " + Arrays.toString(data));
        }
    }

    public abstract void setVideoData(byte[] data);

    @Override
    public void release() {
        // The queue is cleared first so no pending frame is fed in after the loop flag drops; the
        // codec is then stopped, released and nulled.
        stopRunning();
        isRunning = false;
        isPlaying = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
                mediaCodec = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopRunning() {
        videoDataQueue.clear();
    }

    /**
     * Synchronized with changeSurface so two codec setups cannot run at once.
     */
    public synchronized void startDecode() {
        // initMediaCodec submits the decode thread once the codec is running.
        initMediaCodec();
    }

    /**
     * The new surface is stored before initMediaCodec runs, so that call sees the updated field.
     */
    public synchronized void changeSurface(Surface surface) {
        this.surface = surface;
        initMediaCodec();
    }


    public String getVideoRatio() {
        // Only equal width and height give "1:1"; any other pair, such as 1280x720 or 640x480,
        // reports "16:9".
        return videoWidth == videoHeight ? "1:1" : "16:9";
    }
}
