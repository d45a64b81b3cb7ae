/*
 * Draws orange filled rectangles over a horizontal bar to mark time intervals on a video's
 * timeline. The bar rectangle comes from the view size, the padding and an optional requested bar
 * size. It is recomputed whenever the size changes or setSize is called. onDraw scales each
 * interval's start and end by the duration to get x positions across the bar, and nothing is drawn
 * until a nonzero duration is set.
 */
package sunmi.common.view.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.model.Interval;
import sunmi.common.utils.log.LogCat;

public class ProgressMark extends View {

    private static final String TAG = ProgressMark.class.getSimpleName();

    private Paint mMarkPaint;
    /**
     * setData replaces the contents of this list rather than the list itself, so later adds or
     * removals on the caller's list do not change what is drawn.
     */
    private List<Interval> mData = new ArrayList<>();

    /**
     * Bar area in view coordinates; calcSize sets it to null while either view dimension is zero.
     */
    private Rect mBarRect;

    private int mWidth;
    private int mHeight;
    /**
     * Requested bar size; zero means the bar fills the whole padded area in that direction.
     */
    private int mBarWidth;
    private int mBarHeight;
    private int mBarRadius;

    /**
     * Total time the bar spans, in the same units as the intervals' start and end.
     */
    private int mDuration;

    public ProgressMark(Context context) {
        this(context, null);
    }

    public ProgressMark(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressMark(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressMark(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mMarkPaint = new Paint();
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(ContextCompat.getColor(context, R.color.common_orange));
        mMarkPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Width and height are accepted only if they fit inside the padded area as measured at the
     * last size change; otherwise an error is logged and the previous value is kept. The radius is
     * stored as given.
     */
    public void setSize(int barWidth, int barHeight, int barRadius) {
        if ((mWidth - getPaddingLeft() - getPaddingRight()) >= barWidth) {
            mBarWidth = barWidth;
        } else {
            LogCat.e(TAG, "Progress bar width MUST be within the available limits of the view");
        }
        if ((mHeight - getPaddingTop() - getPaddingBottom()) >= barHeight) {
            mBarHeight = barHeight;
        } else {
            LogCat.e(TAG, "Progress bar height MUST be within the available limits of the view");
        }
        mBarRadius = barRadius;
        calcSize();
    }

    public void setData(List<Interval> data) {
        mData.clear();
        mData.addAll(data);
        invalidate();
    }

    public void setDuration(int duration) {
        mDuration = duration;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        mWidth = w;
        mHeight = h;
        calcSize();
    }

    private void calcSize() {
        if (mWidth == 0 || mHeight == 0) {
            mBarRect = null;
            return;
        }
        // Centers the bar inside the padded area. Example: view width 400, padding 20 on each
        // side, bar width 300: the free space is 400 - 300 - 40 = 60, halved by the shift to 30,
        // so left is 50 and right is 350.
        int barWidth = mBarWidth > 0 ? mBarWidth : mWidth - getPaddingLeft() - getPaddingRight();
        int barHeight = mBarHeight > 0 ? mBarHeight : mHeight - getPaddingTop() - getPaddingBottom();
        int barLeft = getPaddingLeft() + ((mWidth - barWidth - getPaddingLeft() - getPaddingRight()) >> 1);
        int barRight = barLeft + barWidth;
        int barTop = getPaddingTop() + ((mHeight - barHeight - getPaddingTop() - getPaddingBottom()) >> 1);
        int barBottom = barTop + barHeight;
        if (mBarRect == null) {
            mBarRect = new Rect(barLeft, barTop, barRight, barBottom);
        } else {
            mBarRect.set(barLeft, barTop, barRight, barBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero duration would divide by zero below, so nothing is drawn until setDuration gives
        // a nonzero value.
        if (mDuration == 0) {
            return;
        }
        float start;
        float end;
        for (Interval interval : mData) {
            // x = left + time × width / duration, with a float cast to keep fractional positions.
            // Example: left 50, width 300, duration 60000, interval 15000–30000 gives 125 to 200.
            // Only the end is clamped to the right edge, so an interval running past the duration
            // stops at the bar's end.
            start = mBarRect.left + (float) interval.start * mBarRect.width() / mDuration;
            end = Math.min(mBarRect.left + (float) interval.end * mBarRect.width() / mDuration, mBarRect.right);
            canvas.drawRect(start, mBarRect.top, end, mBarRect.bottom, mMarkPaint);
        }
    }
}
