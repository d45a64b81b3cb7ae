/*
 * Shared base for AAC playback. Producers queue encoded buffers, and one worker thread started by
 * init() takes them in order, feeds each to the MediaCodec in mDecoder and writes every decoded
 * PCM chunk to a MusicAudioTrack. Subclasses create and configure mDecoder, and they may change
 * channelCount and sampleRate before doing so. release() clears the running flag, which ends the
 * worker, and then frees the track and the codec.
 */
package com.tutk.sunmi.decoder.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;

import com.tutk.sunmi.MusicAudioTrack;
import com.tutk.sunmi.decoder.Decoder;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import sunmi.common.utils.ThreadPool;
import sunmi.common.utils.log.LogCat;

public abstract class AudioDecoder implements Decoder {

    private final static String TAG = "AudioDecoder";

    static final int DEFAULT_SAMPLE_RATE = 4000;
    int channelCount = 2;
    int sampleRate = 8000;
    static final int KEY_BIT_RATE = 128000;

    /**
     * Volatile because init() and release() write it on the caller's thread while the worker loop
     * reads it.
     */
    private volatile boolean isRunning = false;
    private MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int count = 0;
    private MusicAudioTrack audioTrack;
    private final BlockingQueue<byte[]> audioDataQueue = new ArrayBlockingQueue<>(10000);
    MediaCodec mDecoder;

    public abstract void decodeInit();

    @Override
    public void init(){
        isRunning = true;
        // Example: with the default two channels this gives 4000 × 2 = 8000; FlvAACDecoder applies
        // the same formula after it reads the channel count from a header.
        sampleRate = DEFAULT_SAMPLE_RATE * channelCount;
        initAudioTrack();
        ThreadPool.getCachedThreadPool().submit(new DecodeAACWorker());
    }

    public void setAudioData(byte[] data){
        onReceived(data, null);
    }

    @Override
    public void onReceived(byte[] buffer, byte[] datas){
        try {
            audioDataQueue.put(buffer);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRunning() {
        audioDataQueue.clear();
    }

    @Override
    public void release() {
        isRunning = false;
        stopRunning();
        try {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes one encoded buffer with a zero timeout, so if no input slot is free the buffer is
     * dropped. It then drains every output buffer that is ready, copying info.size bytes into a
     * new array for the track. Any negative index, including the codec's format-change or
     * buffer-change signals, ends the drain.
     */
    public void decode(byte[] buffer, int sampleOffset, int size) {
        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();
        try {
            int inputIndex = mDecoder.dequeueInputBuffer(0);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                inputBuffer.clear();
                inputBuffer.put(buffer, sampleOffset, size);
                mDecoder.queueInputBuffer(inputIndex, 0, size, 0, 0);
            }
            int outIndex = mDecoder.dequeueOutputBuffer(info, 0);
            if (outIndex < 0) {
                count++;
            }
            while (outIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outIndex];
                byte[] outData = new byte[info.size];
                outputBuffer.get(outData);
                outputBuffer.clear();
                audioTrack.playAudioTrack(outData, 0, info.size);
                mDecoder.releaseOutputBuffer(outIndex, false);
                outIndex = mDecoder.dequeueOutputBuffer(info, 0);
            }
        } catch (Exception e) {
            LogCat.e("TAG", e.toString());
            e.printStackTrace();
        }
    }

    protected void initAudioTrack(){
        if (audioTrack != null) {
            audioTrack.release();
        }
        // The track is always stereo 16-bit PCM at the current sampleRate, whatever channelCount
        // holds.
        audioTrack = new MusicAudioTrack(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack.init();
    }

    class DecodeAACWorker implements Runnable {
        @Override
        public void run() {
            try {
                while (isRunning) {
                    // Checking isEmpty() before take() keeps the loop re-testing isRunning instead
                    // of blocking on an empty queue. An exception that escapes decode(), for
                    // example when mDecoder is null, ends the worker.
                    if (!audioDataQueue.isEmpty()) {
                        byte[] temp = audioDataQueue.take();
                        decode(temp, 0, temp.length);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
