/*
 * Draws a speed gauge around the view's centre: three faint concentric arcs, a 270° track arc with
 * a progress arc on top, a rotating pointer, a hub dot and an optional label with "Mbps" appended.
 * Sizes are recorded in onSizeChanged, which also rebuilds the progress oval and gradient, so
 * drawing depends on that callback having run. setPercent starts a ValueAnimator that writes the
 * field percent and invalidates each frame, and onDraw turns it into a 0..1 fraction for the
 * progress arc and the pointer. oldPercent carries the last target into the next animation's start
 * value.
 */
package com.sunmi.apmanager.ui.view.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sunmi.apmanager.R;

import sunmi.common.utils.CommonHelper;

public class DashboardView extends View {

    private Context mContext;
    private ValueAnimator valueAnimator;

    private int startColor;
    private int endColor;
    private int progressColor;
    private int progressStrokeWidth;
    private int mWidth;
    private int mHeight;
    private int mMinCircleRadius;
    private int mTextSize;
    private int mTextColor;
    private String mText = "";

    private DashboardViewAttr dashboardViewattr;
    private Paint paintBackgroundCircle;
    private Paint paintProgress;
    private Paint paintProgressBackground;
    private Paint paintText;
    private Paint paintDialPlate;
    private Paint paintPointer;
    private Paint paintPointerLeft;
    private Paint paintPointerRight;
    private RectF rectF2;

    /**
     * Value being drawn, on a 0..100 scale; the spring animation can push it past its target, and
     * past 0 or 100.
     */
    float percent;

    // 默认边距
    private int OFFSET = 30;
    // 起始角度与扫过角度
    private int START_ARC = 135;
    private int DURING_ARC = 270;

    /**
     * Start value for the next animation, set to the previous target when that animation ends.
     */
    float oldPercent = 0F;

    TimeInterpolator interpolator = new SpringInterpolator();


    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dashboardViewattr = new DashboardViewAttr(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initAttr();
        initPaint();
    }

    private void initPaint() {
        paintProgressBackground = new Paint();
        paintProgressBackground.setAntiAlias(true);
        paintProgressBackground.setStrokeWidth(progressStrokeWidth);
        paintProgressBackground.setStyle(Paint.Style.STROKE);
        paintProgressBackground.setStrokeCap(Paint.Cap.ROUND);
        paintProgressBackground.setColor(getResources().getColor(R.color.white_20a));
        paintProgressBackground.setDither(true);

        paintProgress = new Paint();
        paintProgress.setAntiAlias(true);
        paintProgress.setStrokeWidth(progressStrokeWidth);
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setStrokeCap(Paint.Cap.ROUND);
        paintProgress.setColor(progressColor);
        paintProgress.setDither(true);

        paintBackgroundCircle = new Paint();
        paintBackgroundCircle.setAntiAlias(true);
        paintBackgroundCircle.setStyle(Paint.Style.STROKE);
        paintBackgroundCircle.setStrokeWidth(3);
        paintBackgroundCircle.setColor(getResources().getColor(R.color.white_5a));
        paintBackgroundCircle.setDither(true);

        paintDialPlate = new Paint();
        paintDialPlate.setAntiAlias(true);
        paintDialPlate.setStyle(Paint.Style.STROKE);
        paintDialPlate.setColor(getResources().getColor(R.color.c_white));
        paintDialPlate.setDither(true);

        paintPointerRight = new Paint();
        paintPointerRight.setAntiAlias(true);
        paintPointerRight.setColor(getResources().getColor(R.color.test_speed_dashboard_point));
        paintPointerRight.setStyle(Paint.Style.FILL_AND_STROKE);
        paintPointerRight.setDither(true);

        paintPointerLeft = new Paint();
        paintPointerLeft.setAntiAlias(true);
        paintPointerLeft.setColor(getResources().getColor(R.color.test_speed_dashboard_point));
        paintPointerLeft.setStyle(Paint.Style.FILL_AND_STROKE);
        paintPointerLeft.setDither(true);

        paintPointer = new Paint();
        paintPointer.setAntiAlias(true);
        paintPointer.setColor(getResources().getColor(R.color.text_disable));
        paintPointer.setStyle(Paint.Style.FILL_AND_STROKE);
        paintPointer.setDither(true);

        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setColor(mTextColor);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setDither(true);
    }

    // 起止色值均不为0时 设置渐变渲染
    private void initShader() {
        updateOval();
        // Without both colours the progress paint keeps its solid progressColor.
        if (startColor != 0 && endColor != 0) {
            SweepGradient sweepGradient = new SweepGradient(0, 0, new int[]{startColor, endColor}, null);
            Matrix matrix = new Matrix();
            // A SweepGradient starts at 3 o'clock; turning it 90° puts its seam at 6 o'clock,
            // inside the gap between the arc's end (45°) and start (135°), so the colour change
            // never shows within the arc.
            matrix.preRotate(90F,0,0);
            sweepGradient.setLocalMatrix(matrix);
            paintProgress.setShader(sweepGradient);
        }
    }

    // 读取自定义属性
    private void initAttr() {
        // mWidth is still 0 while the constructor runs, so this gives 0; drawPointer and
        // drawDialPlate set their own radius before use.
        mMinCircleRadius = mWidth / 10;
        mTextSize = dashboardViewattr.getTextSize();
        mTextColor = dashboardViewattr.getTextColor();
        progressStrokeWidth = dashboardViewattr.getProgressStrokeWidth();
        startColor = dashboardViewattr.getStartColor();
        endColor = dashboardViewattr.getEndColor();
        progressColor = dashboardViewattr.getProgressColor();
        // Half the stroke width keeps the thick round-capped arc inside the view; e.g. stroke 20
        // and padding 10 give OFFSET 10 + 10 = 20.
        OFFSET = progressStrokeWidth >> 1;
        if (dashboardViewattr.getPadding() > 0) {
            OFFSET += dashboardViewattr.getPadding();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        initShader();
    }

    //定义控件大小 wrap_content模式下
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(startMeasure(widthMeasureSpec), startMeasure(heightMeasureSpec));
    }

    private int startMeasure(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // AT_MOST and UNSPECIFIED both fall back to a fixed 200dp, whatever bound the parent
        // gives.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return CommonHelper.dp2px(mContext,200);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float drawPercent = percent / 100;
        // Every draw call below uses coordinates centred on the origin.
        canvas.translate(mWidth / 2, mHeight / 2);
        // 1.绘制背景圆
        drawBackgroundCircle(canvas, (float) (mWidth * 0.18));
        drawBackgroundCircle(canvas, (float) (mWidth * 0.27));
        drawBackgroundCircle(canvas, (float) (mWidth * 0.36));
        // 2.绘制progress
        drawProgress(canvas, drawPercent);
        // 3.绘制指针
        drawPointer(canvas, drawPercent);
        // 5.绘制指针小圆点
        drawDialPlate(canvas);
        // 4.绘制文字
        if (!TextUtils.isEmpty(mText)) {
            drawText(canvas, mText);
        }
    }

    private void drawText(Canvas canvas, String tempText) {
        paintText.setTextSize(mTextSize);
        String text = tempText + "Mbps";
        //文字居中绘制
        canvas.drawText(text, -(paintText.measureText(text)/2), mHeight / 2 - 50, paintText);
    }

    private void drawPointer(Canvas canvas, float percent) {
        mMinCircleRadius = mWidth / 22;
        RectF rectF = new RectF(-mMinCircleRadius, -mMinCircleRadius, mMinCircleRadius, mMinCircleRadius);
        canvas.save();
        // The needle points straight down before rotation. At 0 the angle is -315° (45°
        // clockwise), aiming at 135°, the arc's start; at 0.5 it is -180°, pointing up; at 1 it is
        // -45°, aiming at 45°, the arc's end.
        float angle = (DURING_ARC * (percent - 0.5f)) - 180;
        canvas.rotate(angle, 0, 0);
        // The needle is built from two mirrored halves. Each runs along a quarter of the hub
        // circle, of radius mWidth/22, to a shared tip that stops short of the progress stroke.
        Path pathRight = new Path();
        pathRight.moveTo(0, mMinCircleRadius);
        pathRight.arcTo(rectF, 270, -90);
        pathRight.lineTo(0, mHeight / 2 - OFFSET - progressStrokeWidth);
        pathRight.lineTo(0, mMinCircleRadius);
        pathRight.close();

        Path pathLeft = new Path();
        pathLeft.moveTo(0, mMinCircleRadius);
        pathLeft.arcTo(rectF, 270, 90);
        pathLeft.lineTo(0, mHeight / 2 - OFFSET - progressStrokeWidth);
        pathLeft.lineTo(0, mMinCircleRadius);
        pathLeft.close();
        canvas.drawPath(pathLeft, paintPointerLeft);
        canvas.drawPath(pathRight, paintPointerRight);
        canvas.restore();
    }


    private void drawBackgroundCircle(Canvas canvas, float radius) {
        float x1 = -radius;
        float y1 = -radius;
        float x2 = radius;
        float y2 = radius;
        RectF RectF = new RectF(x1, y1, x2, y2);
        canvas.drawArc(RectF, START_ARC, DURING_ARC, false, paintBackgroundCircle);
    }

    private void drawDialPlate(Canvas canvas) {
        // Width 600 and stroke 20 give radius 29, and a stroke of 29/2 + 3 = 17 drawn around it.
        mMinCircleRadius = (mWidth - progressStrokeWidth) / 20;
        RectF RectF = new RectF(-mMinCircleRadius, -mMinCircleRadius, mMinCircleRadius, mMinCircleRadius);
        paintDialPlate.setStrokeWidth((mMinCircleRadius >> 1) + 3);
        canvas.drawArc(RectF, 0, 360, true, paintDialPlate);
    }

    /**
     * Returns 0 for a null or empty string, otherwise the paint's measured width.
     */
    private float getTextViewLength(Paint paint, String text) {
        float length = 0;
        if (TextUtils.isEmpty(text)) {
            return length;
        } else {
            length = paint.measureText(text);
            return length;
        }
    }

    // 绘制进度条
    private void drawProgress(Canvas canvas, float percent) {
        // 绘制两条弧线：第一条为底层背景弧线，第二条为进度弧线
        canvas.drawArc(rectF2, START_ARC, DURING_ARC, false, paintProgressBackground);
        // Spring overshoot can push the fraction past 1 or below 0. It is capped at a full sweep
        // here, and a fraction of 0 or less draws only the track.
        percent = percent > 1 ? 1 : percent;
        if (percent > 0) {
            canvas.drawArc(rectF2, START_ARC, DURING_ARC * percent, false, paintProgress);
        }
    }

    private void updateOval() {
        // The bounds are centred like the canvas and inset by OFFSET plus padding on each side; a
        // 600x600 view with OFFSET 20 and no padding gives (-280, -280, 280, 280).
        rectF2 = new RectF(-mWidth / 2 + OFFSET + getPaddingLeft(),
                getPaddingTop() - mHeight / 2 + OFFSET,
                mWidth / 2 - getPaddingRight() - OFFSET,
                mHeight / 2 - getPaddingBottom() - OFFSET);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Shows the last completed target again when visibility changes, instead of a value left
        // partway through a frame.
        percent = oldPercent;
    }

    public void setPercent(int percent) {
        // Only the top is capped, e.g. 150 becomes 99; negative values pass through unchanged.
        if (percent > 99) {
            percent = 99;
        }
        setAnimator(percent);
    }

    // 指针进度动画
    private void setAnimator(final float percent) {
        // ValueAnimator also calls onAnimationEnd on cancel, so the target of the cancelled run
        // becomes oldPercent before the new animator is built.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(oldPercent, percent).setDuration(1000);
        valueAnimator.setInterpolator(interpolator);
        // Inside this lambda, this.percent is the view field, while the plain percent is the
        // method's target parameter.
        valueAnimator.addUpdateListener(animation -> {
            this.percent = (float) animation.getAnimatedValue();
            invalidate();
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Here percent is the final target, not the last animated value.
                oldPercent = percent;
                // The interpolator ends slightly past 1, so an animation can settle just outside
                // its target; the view is clamped to 0..100 and redrawn.
                if (DashboardView.this.percent < 0) {
                    DashboardView.this.percent = 0F;
                    invalidate();
                }
                if (DashboardView.this.percent > 100) {
                    DashboardView.this.percent = 100F;
                    invalidate();
                }
            }
        });
        valueAnimator.start();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setProgressStroke(int progressStrokeWidth) {
        // The argument is in dp. OFFSET is rebuilt as in initAttr and the oval updated; the
        // centred gradient needs no rebuild.
        this.progressStrokeWidth = CommonHelper.dp2px(mContext,progressStrokeWidth);
        paintProgress.setStrokeWidth(this.progressStrokeWidth);
        paintProgressBackground.setStrokeWidth(this.progressStrokeWidth);
        OFFSET = (this.progressStrokeWidth >> 1) + Math.max(dashboardViewattr.getPadding(), 0);
        updateOval();
        invalidate();
    }

    // 设动画变化速率
    public void setInterpolator(TimeInterpolator interpolator) {
        // Each setPercent builds a new animator, so this only affects later animations.
        this.interpolator = interpolator;
    }

    public void setProgressColor(int startColor, int endColor) {
        if(this.startColor == startColor && this.endColor == endColor) { return;}
        this.startColor = startColor;
        this.endColor = endColor;
        // Rebuilds oval and gradient but does not invalidate, so the new colours show at the next
        // redraw.
        initShader();
    }
}
