/*
 * Repeats a Runnable on the main thread at a fixed interval, driven by one self-reposting Handler
 * message. A start call queues the first message, either at once or after a delay. Each handled
 * message runs the task and queues the next one. stop sets canceled and removes the pending
 * message, and canceled also makes a start call while already running do nothing.
 */
package sunmi.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 时间间隔定时器
 */

public class IntervalTimer {
    private final long interval;
    private Runnable runnable;
    /**
     * Starts as true so that the first start call is accepted.
     */
    private boolean canceled = true;

    private static final int MSG = 1;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (canceled || runnable == null) {
                return;
            }

            runnable.run();
            // The next message is queued after the run returns, so the gap between runs is the
            // interval plus the task's own running time.
            sendMessageDelayed(obtainMessage(MSG), interval);
        }
    };

    public IntervalTimer(long interval) {
        this.interval = interval;
    }

    public IntervalTimer(long interval, Runnable runnable) {
        this.interval = interval;
        this.runnable = runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public synchronized void start() {
        if (canceled) {
            canceled = false;
            handler.sendMessage(handler.obtainMessage(MSG));
        }
    }

    public synchronized void start(long delayMillis) {
        if (canceled) {
            canceled = false;
            handler.sendMessageDelayed(handler.obtainMessage(MSG), delayMillis);
        }
    }

    public synchronized void stop() {
        canceled = true;
        handler.removeMessages(MSG);
    }

    public void clear() {
        stop();
        // With the runnable cleared, a later start queues a message that returns without doing
        // anything until setRunnable supplies a task again.
        runnable = null;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
