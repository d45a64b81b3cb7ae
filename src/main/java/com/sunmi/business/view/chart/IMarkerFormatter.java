package com.sunmi.business.view.chart;

import android.content.Context;

/**
 * Texts a chart marker shows for the selected point.
 */
public interface IMarkerFormatter {

    CharSequence valueFormat(Context context, float value);

    CharSequence timeFormat(Context context, long timeMillis);

    CharSequence xAxisFormat(Context context, float value);
}
