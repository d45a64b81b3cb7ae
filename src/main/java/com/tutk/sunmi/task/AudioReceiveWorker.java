/*
 * Runs a receive loop on its own thread that pulls audio frames from an AV channel and hands each
 * one to an OnEventListener as a fresh byte array. setAvIndex picks the channel and must be called
 * before the thread starts; otherwise the loop uses index 0. setRunning(false) ends the loop at
 * its next check. The loop also ends by itself when the session is closed by the remote, times
 * out, is invalid, or returns any other unlisted negative code.
 */
package com.tutk.sunmi.task;

import com.tutk.IOTC.AVAPIs;

import sunmi.common.utils.log.LogCat;

public class AudioReceiveWorker implements Runnable {

    /**
     * Volatile, so a stop requested from another thread is seen by the loop.
     */
    private volatile boolean isRunning;
    /**
     * A 4096-byte buffer reused by every receive; each delivered frame is copied out of it.
     */
    private final static int AUDIO_BUF_SIZE = 1024 * 4;
    private final static int FRAME_INFO_SIZE = 16;
    private final OnEventListener onEventListener;
    private int avIndex;

    public void setAvIndex(int avIndex) {
        this.avIndex = avIndex;
    }

    /**
     * 音频接收线程
     */
    public AudioReceiveWorker(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
        this.isRunning = true;
    }

    @Override
    public void run() {
        byte[] frameInfo = new byte[FRAME_INFO_SIZE];
        byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];

        while (isRunning) {
            int[] outBufSize = new int[1];
            //接收音频帧数据
            int outSid = AVAPIs.avRecvAudioData(avIndex, audioBuffer, AUDIO_BUF_SIZE, frameInfo,
                    FRAME_INFO_SIZE, outBufSize);
            //接收帧数据出错
            if (outSid == AVAPIs.AV_ER_DATA_NOREADY) {
                // If this sleep is interrupted, control falls through to the size check below,
                // where the negative not-ready code ends the loop.
                try {
                    Thread.sleep(10);
                    continue;
                } catch (InterruptedException e) {
                    LogCat.e("AudioReceiveWorker", e.getMessage());
                }
            } else if (outSid == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
                LogCat.e("AudioReceiveWorker", "AudioThread - AV_ER_SESSION_CLOSE_BY_REMOTE");
                break;
            } else if (outSid == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
                LogCat.e("AudioReceiveWorker", "AudioThread - AV_ER_REMOTE_TIMEOUT_DISCONNECT");
                break;
            } else if (outSid == AVAPIs.AV_ER_INVALID_SID) {
                LogCat.e("AudioReceiveWorker", "AudioThread - AV_ER_INVALID_SID");
                break;
            } else if (outSid == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                LogCat.e("AudioReceiveWorker", "AudioThread - AV_ER_LOSED_THIS_FRAME");
                continue;
            }
            // A zero size is still delivered, as an empty array.
            if (outSid >= 0) {
                //回调接收到的音频数据
                byte[] audioData = new byte[outSid];
                System.arraycopy(audioBuffer, 0, audioData, 0, outSid);
                if (onEventListener != null) {
                    onEventListener.onAudioReceived(audioData);
                }
            } else {
                break;
            }
        }
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }
}
