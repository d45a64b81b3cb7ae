/*
 * Maps time to pixels with one scale, secondsPerPixel, used both for drawing and for dragging, so
 * a bar stays under the finger while it moves. onTouchEvent shifts currentTime by each move's
 * distance and tells the listener only on release. moveTo and setVideoData just store their value
 * and redraw; they never call the listener.
 */
package com.sunmi.ipc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.sunmi.model.VideoTimeSlotBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline of one day's recordings: the recorded slots are drawn as bars, the centre line marks
 * the current time (seconds since epoch). Dragging moves the time; on release the listener gets
 * the time under the centre line. Four hours span the view's width.
 */
public class ZFTimeLine extends View {

    /**
     * 14400 seconds across the width: on a 1080-pixel view that is about 13.3 seconds per pixel.
     */
    private static final long SPAN_SECONDS = 4 * 3600;

    public interface OnZFTimeLineListener {
        void didMoveToDate(long timeSeconds);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<VideoTimeSlotBean> slots = new ArrayList<>();
    private long currentTime;
    private float lastX;
    private OnZFTimeLineListener listener;

    public ZFTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnZFTimeLineListener listener) {
        this.listener = listener;
    }

    public void setVideoData(List<VideoTimeSlotBean> slots) {
        this.slots = slots;
        invalidate();
    }

    public void moveTo(long timeSeconds) {
        currentTime = timeSeconds;
        invalidate();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    private float secondsPerPixel() {
        // A width of 0, before layout, gives 1 so that onDraw never divides by zero.
        return getWidth() == 0 ? 1 : (float) SPAN_SECONDS / getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging right moves time back: 30 px to the right at 13.3 s/px lowers
                // currentTime by 400 s, so the bars slide right with the finger.
                currentTime -= (long) ((event.getX() - lastX) * secondsPerPixel());
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // Only ACTION_UP reports; a cancelled gesture falls to the default branch, and
                    // the moved time is not reported.
                    listener.didMoveToDate(currentTime);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float spp = secondsPerPixel();
        paint.setColor(Color.rgb(0xff, 0xa1, 0x00));
        for (VideoTimeSlotBean slot : slots) {
            // Example: a slot starting 600 s after currentTime, at 13.3 s/px, begins 45 px right
            // of the centre; bars past the edges are clipped by the canvas.
            float left = center + (slot.getStartTime() - currentTime) / spp;
            float right = center + (slot.getEndTime() - currentTime) / spp;
            canvas.drawRect(left, getHeight() / 3f, right, getHeight(), paint);
        }
        paint.setColor(Color.BLUE);
        // Drawn after the bars so that the 2-px centre line stays on top.
        canvas.drawRect(center - 1, 0, center + 1, getHeight(), paint);
    }
}
