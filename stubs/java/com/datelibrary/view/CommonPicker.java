// Stand-in for the datelibrary module's CommonPicker (com.datelibrary.view): one number wheel
// from min to max in steps, with a label after it; built in code.
package com.datelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class CommonPicker extends LinearLayout {

    private final NumberPicker mWheel;
    private final TextView mLabel;
    private int mMinValue;
    private int mMaxValue;
    private int mStep = 1;
    private int mValue;

    public CommonPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mWheel = new NumberPicker(context);
        mWheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mWheel.setWrapSelectorWheel(false);
        mLabel = new TextView(context);
        addView(mWheel);
        addView(mLabel);
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    public void setStep(int step) {
        mStep = step;
    }

    public void setValue(int value) {
        mValue = value;
    }

    public void setText(String text) {
        mLabel.setText(text);
    }

    /**
     * Applies the range, step and value set before; a value off the range or between steps
     * goes to the nearest step in range.
     */
    public void init() {
        int step = Math.max(1, mStep);
        int count = Math.max(0, (mMaxValue - mMinValue) / step) + 1;
        String[] shown = new String[count];
        for (int i = 0; i < count; i++) {
            shown[i] = String.valueOf(mMinValue + i * step);
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(count - 1);
        mWheel.setDisplayedValues(shown);
        int index = Math.round((mValue - mMinValue) / (float) step);
        mWheel.setValue(Math.max(0, Math.min(count - 1, index)));
    }

    public int getCurrentValue() {
        return mMinValue + mWheel.getValue() * Math.max(1, mStep);
    }
}
