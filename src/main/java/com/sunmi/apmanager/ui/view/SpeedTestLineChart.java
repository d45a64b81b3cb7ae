/*
 * Draws a line chart of float samples with an optional fill drawable under the line and five
 * horizontal guide lines. setPoints or addPoint store samples and trigger a redraw. On each draw,
 * calcLineAxis packs the newest maxCount samples into lineBuffer as segment endpoints and converts
 * them in place to pixels; drawFill and drawLine then read that buffer and the shared count. The
 * line and fill appear only once maxCount is at least 2 and two samples exist.
 */
package com.sunmi.apmanager.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SpeedTestLineChart extends View {

    private Rect viewport = new Rect();
    private Paint linePaint;
    private Paint indicatorPaint;
    private int maxCount;
    private List<Float> points = new ArrayList<>();
    /**
     * lineBuffer holds four floats per segment (x0, y0, x1, y1), so 120 floats cap the chart at 30
     * segments, that is 31 points, whatever maxCount is.
     */
    private static final int BUFFER_MAX_LENGTH = 120;
    private float[] lineBuffer = new float[BUFFER_MAX_LENGTH];
    private Path fillPath = new Path();
    private Drawable fillDrawable;
    /**
     * Number of points drawn in the current frame, set by calcLineAxis and read by drawFill and
     * drawLine; at most 1 means only the guides appear.
     */
    private int count;
    private int fractionHeight;
    private int centerHeight;

    public SpeedTestLineChart(Context context) {
        this(context, null);
    }

    public SpeedTestLineChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedTestLineChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SpeedTestLineChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param maxCount 最大绘制的点数量
     */
    public void setMaxPointCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setPoints(List<Float> p) {
        if (p != null) {
            points.clear();
            points.addAll(p);
            invalidate();
        }
    }

    public void addPoint(float v) {
        points.add(v);
        invalidate();
    }

    public void clear() {
        points.clear();
        invalidate();
    }

    public void setLineColor(@ColorInt int color) {
        this.linePaint.setColor(color);
    }

    public void setLineWidth(float w) {
        this.linePaint.setStrokeWidth(w);
    }

    public void setIndicatorColor(@ColorInt int color) {
        this.indicatorPaint.setColor(color);
    }

    public void setFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewport.set(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight(), h - getPaddingBottom());
        // Guides sit at the centre and one and two quarters of the height above and below it; a
        // 200-pixel viewport with no padding puts them at y 0, 50, 100, 150 and 200.
        centerHeight = getPaddingTop() + viewport.height() / 2;
        fractionHeight = viewport.height() / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // calcLineAxis must run first because fill and line both read the pixel coordinates it
        // writes; the fill is painted first so the guides and line stay on top of it.
        calcLineAxis();
        drawFill(canvas);
        drawIndicator(canvas);
        drawLine(canvas);
    }

    private void calcLineAxis() {
        // Only the last maxCount points are drawn, so the line moves on as points are added.
        count = Math.min(maxCount, points.size());
        int start = points.size() - count;
        if (count <= 1) { // 需至少存在2点
            return;
        }

        // The peak is taken from every point, including those before the drawn ones, and maps to
        // the full viewport height.
        float top = 0;
        for (Float point : points) {
            if (point > top) {
                top = point;
            }
        }
        float pre;
        int next;
        int index = 0;
        // For points [5, 8, 3] with maxCount 3, start is 0 and the buffer becomes [0, 5, 1, 8, 1,
        // 8, 2, 3]: x values are indexes within the drawn window, y values the raw samples.
        for (int i = 0; i < count - 1 && index < BUFFER_MAX_LENGTH; i++) {
            pre = points.get(start + i);
            next = i + 1;
            float nextPoint = points.get(start + next);
            lineBuffer[index++] = i;
            lineBuffer[index++] = pre;
            lineBuffer[index++] = next;
            lineBuffer[index++] = nextPoint;
        }
        calcLinePointAxis(lineBuffer, top);
    }

    private void calcLinePointAxis(final float[] buffer, float top) {
        int count = Math.min((this.count - 1) * 4, buffer.length);
        float startX = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            float axis = Math.max(0, buffer[i]);
            if (i % 2 == 0) {
                // Even slots are x, placed at index / (maxCount - 1) of the width: with maxCount
                // 11 and width 500, index 5 lands 250 pixels right of the left padding, so until
                // maxCount points exist the line covers only part of the width.
                buffer[i] = startX + (axis / (maxCount - 1)) * viewport.width();
            } else {
                float value = Math.min(axis, top);
                // Odd slots are y, scaled so the peak touches the top: a sample of 4 with peak 8
                // and a 200-pixel viewport from the top gives y 100; a peak of 0 puts every point
                // on the bottom.
                buffer[i] = viewport.bottom - ((top > 0 ? value / top : 0) * viewport.height());
            }
        }
    }

    private void drawFill(Canvas canvas) {
        if (fillDrawable == null || count <= 1) {
            return;
        }
        int count = canvas.save();

        generateFilledPath(lineBuffer);
        // The drawable covers the whole viewport, but the clip keeps only the area under the line;
        // restoreToCount then removes the clip before the guides and line.
        canvas.clipPath(fillPath);

        fillDrawable.setBounds(viewport);
        fillDrawable.draw(canvas);

        canvas.restoreToCount(count);
    }

    private void drawIndicator(Canvas canvas) {
        int count = canvas.save();

        canvas.drawLine(viewport.left, centerHeight, viewport.right, centerHeight, indicatorPaint);
        canvas.drawLine(viewport.left, centerHeight + fractionHeight, viewport.right, centerHeight + fractionHeight, indicatorPaint);
        canvas.drawLine(viewport.left, centerHeight + fractionHeight * 2, viewport.right, centerHeight + fractionHeight * 2, indicatorPaint);
        canvas.drawLine(viewport.left, centerHeight - fractionHeight, viewport.right, centerHeight - fractionHeight, indicatorPaint);
        canvas.drawLine(viewport.left, centerHeight - fractionHeight * 2, viewport.right, centerHeight - fractionHeight * 2, indicatorPaint);

        canvas.restoreToCount(count);
    }

    private void drawLine(Canvas canvas) {
        if (count <= 1) { // 需至少存在2点
            return;
        }
        int count = canvas.save();
        int length = Math.min((this.count - 1) * 4, lineBuffer.length);
        canvas.drawLines(lineBuffer, 0, length, this.linePaint);
        canvas.restoreToCount(count);
    }

    /**
     * 为曲线下方区域生成闭合路径，起止于视图底部。
     *
     * @param buffer
     */
    private void generateFilledPath(final float[] buffer) {
        int count = Math.min((this.count - 1) * 4, buffer.length);

        fillPath.reset();
        float firstX = buffer[0];
        float firstY = buffer[1];
        float lastX = firstX;

        fillPath.moveTo(firstX, viewport.bottom);
        fillPath.lineTo(firstX, firstY);

        // Stepping by 2 visits both ends of each segment; each segment's end equals the next one's
        // start, so points repeat without changing the shape. With 8 floats, i takes 2, 4 and 6.
        for (int i = 0 + 2; i < (count - 1); i += 2) {
            final float px = buffer[i];
            final float py = buffer[i + 1];
            lastX = px;
            fillPath.lineTo(px, py);
        }

        // Drops to the bottom under the last point and closes, so the shape is bounded by the
        // line, the two verticals and the bottom edge.
        fillPath.lineTo(lastX, viewport.bottom);
        fillPath.close();
    }
}
