// Stand-in for the datelibrary module's DatePicker (com.datelibrary.view): number wheels for
// year/month/day or hour/minute, built in code, reporting each change to a listener.
package com.datelibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.datelibrary.bean.DateType;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker extends LinearLayout {

    /** Years offered before the end date (or around today when there is none). */
    private static final int YEAR_SPAN = 10;

    private final DateType mType;
    private final Calendar mSelected = Calendar.getInstance();
    private Date mDateEnd;
    private OnChangeListener mListener;
    private NumberPicker[] mWheels;
    private boolean mUpdating;

    public DatePicker(Context context, DateType type) {
        super(context);
        mType = type;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Latest date that can be picked. */
    public void setDateEnd(Date dateEnd) {
        mDateEnd = dateEnd;
    }

    /** Date shown when the picker opens; may be called again after init. */
    public void setStartDate(Date date) {
        mSelected.setTime(date);
        if (mWheels != null) {
            clampAndShow();
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    public Date getSelectDate() {
        return mSelected.getTime();
    }

    public void init() {
        removeAllViews();
        int count = mType == DateType.TYPE_YMD ? 3 : 2;
        mWheels = new NumberPicker[count];
        for (int i = 0; i < count; i++) {
            NumberPicker wheel = new NumberPicker(getContext());
            wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            wheel.setFormatter(value -> String.format(Locale.US, "%02d", value));
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
            mWheels[i] = wheel;
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        clampAndShow();
    }

    private void onWheelChanged() {
        if (mUpdating) {
            return;
        }
        if (mType == DateType.TYPE_YMD) {
            int year = mWheels[0].getValue();
            int month = mWheels[1].getValue() - 1;
            mSelected.set(Calendar.DAY_OF_MONTH, 1);
            mSelected.set(Calendar.YEAR, year);
            mSelected.set(Calendar.MONTH, month);
            int maxDay = mSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
            mSelected.set(Calendar.DAY_OF_MONTH, Math.min(mWheels[2].getValue(), maxDay));
        } else {
            mSelected.set(Calendar.HOUR_OF_DAY, mWheels[0].getValue());
            mSelected.set(Calendar.MINUTE, mWheels[1].getValue());
        }
        clampAndShow();
        if (mListener != null) {
            mListener.onChanged(mSelected.getTime());
        }
    }

    /** Keeps the selection in range and sets each wheel's range and value from it. */
    private void clampAndShow() {
        mUpdating = true;
        if (mType == DateType.TYPE_HM) {
            setWheel(mWheels[0], 0, 23, mSelected.get(Calendar.HOUR_OF_DAY));
            setWheel(mWheels[1], 0, 59, mSelected.get(Calendar.MINUTE));
            mUpdating = false;
            return;
        }
        Calendar end = Calendar.getInstance();
        if (mDateEnd != null) {
            end.setTime(mDateEnd);
        }
        int maxYear = mDateEnd != null ? end.get(Calendar.YEAR) : end.get(Calendar.YEAR) + YEAR_SPAN;
        int minYear = end.get(Calendar.YEAR) - YEAR_SPAN;
        if (mDateEnd != null && mSelected.after(end)) {
            mSelected.setTime(mDateEnd);
        }
        if (mSelected.get(Calendar.YEAR) < minYear) {
            mSelected.set(minYear, Calendar.JANUARY, 1);
        }
        int year = mSelected.get(Calendar.YEAR);
        boolean endYear = mDateEnd != null && year == end.get(Calendar.YEAR);
        int maxMonth = endYear ? end.get(Calendar.MONTH) + 1 : 12;
        boolean endMonth = endYear && mSelected.get(Calendar.MONTH) == end.get(Calendar.MONTH);
        int maxDay = endMonth ? end.get(Calendar.DAY_OF_MONTH)
                : mSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
        setWheel(mWheels[0], minYear, maxYear, year);
        setWheel(mWheels[1], 1, maxMonth, mSelected.get(Calendar.MONTH) + 1);
        setWheel(mWheels[2], 1, maxDay, mSelected.get(Calendar.DAY_OF_MONTH));
        mUpdating = false;
    }

    private static void setWheel(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    public interface OnChangeListener {
        void onChanged(Date date);
    }
}
