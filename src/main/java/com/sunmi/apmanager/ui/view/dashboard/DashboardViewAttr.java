/*
 * Reads the DashboardView styleable once in the constructor and exposes each value through a
 * getter, with no way to change it afterwards. Unset attributes fall back to 14dp text, a 10dp
 * stroke, white text and progress, and 0 for both end colours and the padding.
 */
package com.sunmi.apmanager.ui.view.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.sunmi.apmanager.R;

import sunmi.common.utils.CommonHelper;

/**
 * The DashboardView attributes of the speed-test gauge, read once from the layout; sizes in px.
 */
public class DashboardViewAttr {
    private int textSize;
    private int textColor;
    private int progressStrokeWidth;
    private int startColor;
    private int endColor;
    private int progressColor;
    private int padding;

    public DashboardViewAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr lets a theme attribute supply values; the 0 means no fallback style
        // resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashboardView, defStyleAttr, 0);
        // getDimensionPixelSize returns whole pixels, and the fallback goes through dp2px, so both
        // branches give px.
        textSize = a.getDimensionPixelSize(R.styleable.DashboardView_dvTextSize, CommonHelper.dp2px(context, 14));
        textColor = a.getColor(R.styleable.DashboardView_dvTextColor, Color.WHITE);
        progressStrokeWidth = a.getDimensionPixelSize(R.styleable.DashboardView_dvProgressStrokeWidth,
                CommonHelper.dp2px(context, 10));
        // 0 is the ARGB int for fully transparent, so an unset start or end colour is transparent
        // rather than white.
        startColor = a.getColor(R.styleable.DashboardView_dvStartColor, 0);
        endColor = a.getColor(R.styleable.DashboardView_dvEndColor, 0);
        progressColor = a.getColor(R.styleable.DashboardView_dvProgressColor, Color.WHITE);
        padding = a.getDimensionPixelSize(R.styleable.DashboardView_dvPadding, 0);
        // Recycling returns the array to the framework's pool; it must come after the last read,
        // because reading a recycled TypedArray is invalid.
        a.recycle();
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getProgressStrokeWidth() {
        return progressStrokeWidth;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getPadding() {
        return padding;
    }
}
