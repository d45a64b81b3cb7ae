/*
 * Formats the marker text for a chart point: the value as an integer, a decimal or a percentage
 * through Utils, and the time as a localized label followed by an hour, hour span, span from
 * midnight, weekday, date or week range. The value style and time style are chosen with setters
 * before formatting, and they default to integer and hour. A single Calendar is reused and changed
 * by every timeFormat call.
 */
package com.sunmi.business.view.chart;

import android.content.Context;

import com.sunmi.business.R;
import com.sunmi.business.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public class TimeMarkerFormatter implements IMarkerFormatter {
    public static final int VALUE_TYPE_INTEGER = 0;
    public static final int VALUE_TYPE_FLOAT = 1;
    public static final int VALUE_TYPE_RATE = 2;

    public static final int TIME_TYPE_HOUR = 1;
    public static final int TIME_TYPE_HOUR_SPAN = 2;
    /**
     * Formats as a range from midnight to the end of the marked hour.
     */
    public static final int TIME_TYPE_HOUR_TOTAL_SPAN = 21;
    public static final int TIME_TYPE_WEEK = 3;
    public static final int TIME_TYPE_DATE = 4;
    public static final int TIME_TYPE_DATE_SPAN = 5;

    private final String[] weekName;
    private final String timeLabel;
    private int valueType = VALUE_TYPE_INTEGER;
    private int timeType = TIME_TYPE_HOUR;
    /**
     * Reset by setTimeInMillis at the start of each timeFormat call, because the week-range case
     * moves it forward.
     */
    private final Calendar temp = Calendar.getInstance();
    /**
     * Null until setUnit is called; passed unchanged to Utils.formatNumber and ignored for rates.
     */
    private String unit;

    public TimeMarkerFormatter(Context context) {
        weekName = context.getResources().getStringArray(R.array.week_name);
        timeLabel = context.getString(R.string.business_var_time);
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public CharSequence valueFormat(Context context, float value) {
        // An unrecognised value type yields an empty string.
        switch (valueType) {
            case VALUE_TYPE_INTEGER:
                return Utils.formatNumber(context, value, unit, false, R.dimen.sp_12);
            case VALUE_TYPE_FLOAT:
                return Utils.formatNumber(context, value, unit, true, R.dimen.sp_12);
            case VALUE_TYPE_RATE:
                return Utils.formatPercent(context, value, true, R.dimen.sp_12);
            default:
                return "";
        }
    }

    @Override
    public CharSequence timeFormat(Context context, long timeMillis) {
        String time = "";
        temp.setTimeInMillis(timeMillis);

        switch (timeType) {
            case TIME_TYPE_HOUR_TOTAL_SPAN: {
                int hour = temp.get(Calendar.HOUR_OF_DAY);
                // Hour 14 gives "00:00-15:00"; hour 23 gives "00:00-24:00".
                time = String.format(Locale.getDefault(), "00:00-%02d:00", hour + 1);
                break;
            }
            case TIME_TYPE_HOUR_SPAN: {
                int hour = temp.get(Calendar.HOUR_OF_DAY);
                time = String.format(Locale.getDefault(), "%02d:00-%02d:00", hour, hour + 1);
                break;
            }
            case TIME_TYPE_HOUR: {
                int hour = temp.get(Calendar.HOUR_OF_DAY);
                time = String.format(Locale.getDefault(), "%02d:00", hour);
                break;
            }
            case TIME_TYPE_WEEK: {
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index is 0 to 6 and
                // weekName needs seven entries starting with Sunday.
                int weekIndex = temp.get(Calendar.DAY_OF_WEEK) - 1;
                time = weekName[weekIndex];
                break;
            }
            case TIME_TYPE_DATE_SPAN: { // 查询周起止时间
                int startMonth = temp.get(Calendar.MONTH) + 1;
                int startDay = temp.get(Calendar.DAY_OF_MONTH);
                // Days left until Sunday: Wednesday (4) gives (8-4)%7 = 4, Monday (2) gives 6, and
                // Sunday (1) gives 0, so a Sunday start ends on the same day.
                int day = (8 - temp.get(Calendar.DAY_OF_WEEK)) % 7;
                // Calendar.add carries over month and year ends, so the end month can differ from
                // the start month.
                temp.add(Calendar.DAY_OF_MONTH, day);
                int endMonth = temp.get(Calendar.MONTH) + 1;
                int endDay = temp.get(Calendar.DAY_OF_MONTH);
                time = String.format(Locale.getDefault(), "%02d.%02d-%02d.%02d",
                        startMonth, startDay, endMonth, endDay);
                break;
            }
            case TIME_TYPE_DATE: {
                int month = temp.get(Calendar.MONTH) + 1;
                int day = temp.get(Calendar.DAY_OF_MONTH);
                time = String.format(Locale.getDefault(), "%02d.%02d", month, day);
                break;
            }
        }

        // An unrecognised time type leaves time empty, so only the label and a space are returned.
        return timeLabel + " " + time;
    }

    @Override
    public CharSequence xAxisFormat(Context context, float value) {
        return "";
    }
}
