/*
 * Runs a receive loop on its own thread that pulls video frames from an AV channel and hands each
 * frame to an OnEventListener along with the frame-info bytes. Lost and incomplete frames are
 * skipped, and a not-ready channel is polled every 20 ms. A session that is closed, timed out or
 * invalid ends the loop. setAvIndex must be called before the thread starts, and setRunning(false)
 * stops the loop at its next check.
 */
package com.tutk.sunmi.task;

import com.tutk.IOTC.AVAPIs;

import sunmi.common.utils.log.LogCat;

public class VideoReceiveWorker implements Runnable {
    /**
     * About 2 MB, allocated once per run and reused for every frame; each delivered frame is
     * copied out of it.
     */
    private final int VIDEO_BUF_SIZE = 2000000;
    private final int FRAME_INFO_SIZE = 16;

    /**
     * Volatile, so setRunning called from another thread is seen by the loop.
     */
    private volatile boolean isRunning;
    private final OnEventListener onEventListener;
    private int avIndex;
    public VideoReceiveWorker(OnEventListener onEventListener) {
        this.isRunning = true;
        this.onEventListener = onEventListener;
    }


    public void setAvIndex(int avIndex) {
        this.avIndex = avIndex;
    }

    @Override
    public void run() {
        // These arrays live for the whole run. frameInfo is the same array passed to every
        // onVideoReceived call, while the video bytes are copied fresh each time.
        byte[] frameInfo = new byte[FRAME_INFO_SIZE];
        byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
        int[] outBufSize = new int[1];
        int[] outFrmSize = new int[1];
        int[] outFrmInfoBufSize = new int[1];

        while (isRunning) {
            int[] outFrmIndex = new int[1];
            int index;
            index = AVAPIs.avRecvFrameData2(avIndex, videoBuffer, VIDEO_BUF_SIZE, outBufSize,
                    outFrmSize, frameInfo, FRAME_INFO_SIZE, outFrmInfoBufSize,
                    outFrmIndex);

            if (index == AVAPIs.AV_ER_DATA_NOREADY) {
                // An interrupted sleep skips the continue and reaches the break, which ends the
                // loop.
                try {
                    Thread.sleep(20);
                    continue;
                } catch (InterruptedException e) {
                    LogCat.e("VideoReceiveWorker", e.getMessage());
                }
                break;
            } else if (index == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                LogCat.e("VideoReceiveWorker", "Lost video frame number[%d]" + outFrmIndex[0]);
                continue;
            } else if (index == AVAPIs.AV_ER_INCOMPLETE_FRAME) {
                LogCat.e("VideoReceiveWorker", "Incomplete video frame number = " + outFrmIndex[0]);
                continue;
            } else if (index == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
                LogCat.e("VideoReceiveWorker", "AV_ER_SESSION_CLOSE_BY_REMOTE");
                break;
            } else if (index == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
                LogCat.e("VideoReceiveWorker", "AV_ER_REMOTE_TIMEOUT_DISCONNECT");
                break;
            } else if (index == AVAPIs.AV_ER_INVALID_SID) {
                LogCat.e("VideoReceiveWorker", "Session cant be used anymore");
                break;
            }

            // Only a positive size is delivered, as a fresh copy. Zero and any unlisted negative
            // code deliver nothing; an unlisted negative code waits 20 ms before asking again.
            if (index > 0) {
                byte[] videoData = new byte[index];
                System.arraycopy(videoBuffer, 0, videoData, 0, index);

                if (onEventListener != null) {
                    onEventListener.onVideoReceived(frameInfo, videoData);
                }
            } else if (index < 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    LogCat.e("VideoReceiveWorker", e.getMessage());
                    break;
                }
            }
        }
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }
}
