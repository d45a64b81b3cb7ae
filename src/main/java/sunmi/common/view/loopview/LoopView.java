/*
 * The whole scroll position is one integer, totalScrollY, in pixels. Touch handling, drawing,
 * selection and the scroll tasks, which run on a single-thread scheduled executor, all read or
 * change it. A drag adds finger movement directly, while a fling or a release schedules a smooth
 * scroll by the pixels needed to land on a multiple of itemHeight. The main-thread handler redraws
 * on 1000, and on 3000 also posts the selection callback. The executor is shut down on detach and
 * rebuilt on the next attach.
 */
package sunmi.common.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Wheel picker: a vertical, endless list of texts; the one in the middle is selected. Flings and
 * the snap back to a whole item scroll through SmoothScrollTimerTask, which posts 1000 (redraw) and
 * finally 3000 (report the selection) to the handler.
 */
public class LoopView extends View {

    /**
     * Number of rows drawn: the selected one plus two above and two below. It is also the divisor
     * for the row height.
     */
    private static final int ITEMS_VISIBLE = 5;

    /**
     * Bound to the main looper, so messages sent from the executor thread run invalidate and the
     * listener on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 3000) {
                invalidate();
                if (onItemSelectedListener != null) {
                    post(new OnItemSelectedRunnable(LoopView.this));
                }
            }
        }
    };
    OnItemSelectedListener onItemSelectedListener;
    /**
     * Pixels scrolled from initPosition; positive values move toward later items. It is never
     * wrapped, and selection reduces it modulo the item count.
     */
    int totalScrollY;

    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int initPosition;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int itemHeight() {
        // Splits the view height into five rows. The minimum of 1 keeps the divisions below from
        // dividing by zero before layout, when getHeight is 0.
        return Math.max(1, getHeight() / ITEMS_VISIBLE);
    }

    public int getSelectedItem() {
        if (items.isEmpty()) {
            return 0;
        }
        // Height 500 gives rows of 100. totalScrollY 250 rounds to offset 3, since Math.round(2.5)
        // is 3, so with initPosition 0 and 4 items the result is 3. At -250 the offset rounds to
        // -2, and ((0 - 2) % 4 + 4) % 4 is 2; the double modulo keeps negative offsets inside
        // 0..size-1.
        int offset = Math.round((float) totalScrollY / itemHeight());
        return ((initPosition + offset) % items.size() + items.size()) % items.size();
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Scrolls by a fling of the given velocity, then snaps to a whole item.
     */
    void scrollBy(float velocityY) {
        // Velocity is divided by 10 and inverted, so velocityY -3000 adds 300 px. The target is
        // then rounded to a row boundary: with rows of 100 and totalScrollY 40, 340 rounds to 300,
        // and the scroll is 260.
        int distance = (int) (-velocityY / 10);
        int h = itemHeight();
        int target = Math.round((float) (totalScrollY + distance) / h) * h;
        smoothScroll(target - totalScrollY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // True only after a detach has shut the executor down. A fresh executor is made, and any
        // part-row offset left by the interrupted scroll is finished; totalScrollY 130 with rows
        // of 100 scrolls by -30.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
            int h = itemHeight();
            int offset = Math.round((float) totalScrollY / h) * h - totalScrollY;
            if (offset != 0) {
                smoothScroll(offset);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and then calling shutdownNow stops the scheduled scroll task from running
        // after the view leaves the window.
        cancelFuture();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    private void smoothScroll(int offset) {
        // Only one scroll runs at a time: the earlier task is cancelled, and the new one starts at
        // once and repeats every 10 ms.
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, 10,
                TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector consumes an event, the drag logic below does not see it.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running scroll, so the wheel halts under the finger.
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers rawY and raises totalScrollY, which advances to later
                // items.
                totalScrollY += (int) (lastY - event.getRawY());
                lastY = event.getRawY();
                invalidate();
                break;
            // Up, cancel and any other action snap to the nearest row; totalScrollY 170 with rows
            // of 100 scrolls by +30.
            default:
                int h = itemHeight();
                smoothScroll(Math.round((float) totalScrollY / h) * h - totalScrollY);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        int h = itemHeight();
        int selected = getSelectedItem();
        // How far the wheel sits past the nearest row boundary, within about half a row either
        // way. It moves every row so motion looks continuous between selections; totalScrollY 130
        // with rows of 100 gives a shift of 30, and all rows are drawn 30 px higher.
        float shift = totalScrollY - Math.round((float) totalScrollY / h) * h;
        for (int i = -ITEMS_VISIBLE / 2; i <= ITEMS_VISIBLE / 2; i++) {
            int index = ((selected + i) % items.size() + items.size()) % items.size();
            float y = getHeight() / 2f + i * h - shift;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // The baseline is lowered by a third of the text size to roughly centre the glyphs on
            // y.
            canvas.drawText(items.get(index), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }
}
