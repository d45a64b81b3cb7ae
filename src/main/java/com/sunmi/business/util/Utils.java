/*
 * Static helpers for a statistics screen that works in one of four period types (realtime, one
 * day, 7 days, 30 days). They build date ranges for requests, as date strings or epoch seconds,
 * for the current period and for the period just before it. They also turn timestamps into chart X
 * values and summarise entry lists for axis ranges. The rest set up MPAndroidChart line and bar
 * charts and their data sets, and format numbers, percentages and frequencies with smaller-font
 * unit spans. The int timeType threads through almost every method, and the X-axis offsets are
 * shared by encodeChartXAxisFloat, getDataInfo and getStartOfX, so they must change together.
 */
package com.sunmi.business.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.sunmi.business.R;
import com.sunmi.business.view.chart.ChartDataInfo;
import com.sunmi.business.view.chart.ChartEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import sunmi.common.model.Interval;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.BaseRefreshCard;

/**
 * All members are static, and the class keeps no mutable state besides the shared DecimalFormat
 * instances. In every method here that takes timeType, any value other than TIME_7DAYS or
 * TIME_30DAYS falls into the hourly, one-day branch.
 */
public class Utils {

    public static final String TAG = "Business";

    /**
     * 实时
     */
    public static final int TIME_REALTIME = 0;
    /**
     * 1天
     */
    public static final int TIME_1Day = 1;
    /**
     * 7天
     */
    public static final int TIME_7DAYS = 2;
    /**
     * 30天
     */
    public static final int TIME_30DAYS = 3;

    /**
     * Used by getMaxEntryCount as the number of data points in the 7-day period.
     */
    private static final int DAYS_OF_WEEK = 7;

    /**
     * 日的毫秒数
     */
    public static final long MILLIS_OF_DAY = 24 * 60 * 60 * 1000L;
    /**
     * 周的毫秒数
     */
    public static final long MILLIS_OF_WEEK = 7 * MILLIS_OF_DAY;
    /**
     * 小时的毫秒数
     */
    public static final long MILLIS_OF_HOUR = 60 * 60 * 1000L;

    /**
     * 按小时分组
     */
    public static final String GROUP_HOUR = "hour";
    /**
     * 按天分组
     */
    public static final String GROUP_DAY = "day";

    /**
     * Pattern with seconds; the next pattern is the same without seconds.
     */
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_TIME_DIST = "yyyy-MM-dd HH:mm";

    /**
     * 图表X轴数据：按小时显示24个数据点，以小时为单位来计算，把所有x点降到同一标准，避免后续计算繁琐。
     */
    public static final float[] CHART_X_LABEL_DAY = new float[]{0, 4, 8, 12, 16, 20, 24};
    /**
     * 图表X轴数据：按天显示7个点
     */
    public static final float[] CHART_X_LABEL_7DAYS = new float[]{100, 101, 102, 103, 104, 105, 106};
    /**
     * 图表X轴数据：按天显示30个点，按5天为一个区间显示
     */
    public static final float[] CHART_X_LABEL_30DAYS = new float[]{10000, 10005, 10010, 10015, 10020,
            10025, 10030};

    /**
     * 图表X轴数据：7天
     */
    public static final int CHART_X_7DAYS_OFFSET = 100;

    /**
     * 图表X轴数据：30天
     */
    public static final int CHART_X_30DAYS_OFFSET = 10000;

    /**
     * 易于辨识的Number所用格式化器，整数时不显示小数，浮点数显示一位小数
     */
    private static final DecimalFormat FORMAT_MAX_SINGLE_DECIMAL = new DecimalFormat("#.#");
    /**
     * Google Play地区显示千分位两位小数的Number所用格式化器
     */
    private static final DecimalFormat FORMAT_THOUSANDS_DOUBLE_DECIMAL = new DecimalFormat(",###,##0.00");
    /**
     * Google Play地区显示千分位的Number所用格式化器
     */
    private static final DecimalFormat FORMAT_THOUSANDS = new DecimalFormat(",###,###");

    /**
     * Used by formatPercent to turn a ratio into a percent (×100) or a per-mille value (×1000).
     */
    private static final int MULTIPLIER_HUNDRED = 100;
    private static final int MULTIPLIER_THOUSAND = 1000;

    /**
     * 1万
     */
    public static final float THRESHOLD_10THOUSAND = 10000f;
    /**
     * 1百万
     */
    public static final float THRESHOLD_MILLION = 1000000f;
    /**
     * Used only in the non-Google-Play branch of formatNumber, where values strictly above it are
     * shown in hundred-million units.
     */
    public static final float THRESHOLD_100MILLION = 100000000f;

    /**
     * 百分数显示二位小数的上限（不含）
     */
    private static final float THRESHOLD_PERCENT = 0.01f;
    /**
     * 百分数显示二位小数的下限
     */
    private static final float THRESHOLD_PERCENT_MIN = 5e-05f;
    /**
     * 千分数显示的上限（不含）
     */
    private static final float THRESHOLD_THOUSANDTH = 0.0001f;
    /**
     * 千分数显示的下限
     */
    private static final float THRESHOLD_THOUSANDTH_MIN = 5e-06f;

    /**
     * 图表X轴数据Float值编码
     */
    public static int encodeChartXAxisFloat(int timeType, long logTime) {
        // For the day-based periods, the X value is the offset constant plus whole days since
        // midnight at the start of the period, in the system zone. For 30 days, a log from any
        // hour of the first day (today minus 30) gives 10000, a log 2.5 days later gives 10002,
        // and today gives 10030. Integer division truncates, so only whole days count.
        LocalDate now = LocalDate.now();
        if (timeType == TIME_30DAYS) {
            int offset = (int) ((logTime - now.minusDays(30).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()) / MILLIS_OF_DAY);
            return CHART_X_30DAYS_OFFSET + offset;
        } else if (timeType == TIME_7DAYS) {
            int offset = (int) ((logTime - now.minusDays(7).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()) / MILLIS_OF_DAY);
            return CHART_X_7DAYS_OFFSET + offset;
        }
        // Hourly mode does not depend on today: it takes midnight of the log's own day and counts
        // whole hours since then, so a log at 14:35 gives X = 14, and any log falls in 0..23.
        long startDayMilli = LocalDateTime.ofInstant(Instant.ofEpochMilli(logTime), ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return (int) ((logTime - startDayMilli) / MILLIS_OF_HOUR);
    }

    /**
     * 获取图表数据集信息：X轴范围值，X轴最大值，Y轴范围值，Y轴最大值所在X值，Y轴均值，时间偏移值
     */
    public static ChartDataInfo getDataInfo(int timeType, List<? extends Entry> entries) {
        // timeOffset is the epoch millisecond of midnight that starts the period. beginX and endX
        // pad the visible X range past the data: 9996..10031 for 30 days, 99..107 for 7 days, and
        // -3..25 for the hourly modes.
        long timeOffset;
        float beginX, endX;
        if (timeType == TIME_30DAYS) {
            timeOffset = LocalDate.now().minusDays(30).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            beginX = CHART_X_30DAYS_OFFSET - 4f;
            endX = CHART_X_30DAYS_OFFSET + 31f;
        } else if (timeType == TIME_7DAYS) {
            timeOffset = LocalDate.now().minusDays(7).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            beginX = CHART_X_7DAYS_OFFSET - 1f;
            endX = CHART_X_7DAYS_OFFSET + 7f;
        } else if (timeType == TIME_1Day) {
            timeOffset = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            beginX = -3;
            endX = 25;
        } else {
            timeOffset = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            beginX = -3;
            endX = 25;
        }

        // maxX, maxY and minY start at 0, so the ranges always include 0. With all-positive Y,
        // minY stays 0; with all-negative Y, maxY and maxYX stay 0.
        float maxX = 0;
        float sumY = 0;
        float maxY = 0;
        float maxYX = 0;
        int count = 0;
        float minY = 0;

        for (Entry e : entries) {
            count++;
            sumY += e.getY();
            if (e.getX() > maxX) {
                maxX = e.getX();
            }
            // minY is floored and maxY is ceiled to whole numbers. Y values of -1.2 and 5.3 give
            // minY -2 and maxY 6.
            if (e.getY() < minY) {
                minY = (float) Math.floor(e.getY());
            }
            // The test compares against the already-ceiled maximum. After 5.2 sets maxY to 6, a
            // later 5.6 is not greater than 6, so maxYX keeps the X of the 5.2 entry.
            if (e.getY() > maxY) {
                maxYX = e.getX();
                maxY = (float) Math.ceil(e.getY());
            }
        }
        // The average is sumY / count in float; for an empty list this is 0f / 0, which gives NaN.
        return new ChartDataInfo(beginX, endX, maxX, minY, maxYX, maxY, sumY / count, timeOffset);
    }

    /**
     * 多次请求数据出现接口访问失败时自动隐藏异常UI展示
     */
    public static boolean isMultiResultFailed(
            BaseRefreshCard.Presenter presenter, BaseRefreshCard.CardCallback callback, boolean... args) {
        // Each vararg is read with a negation. alwaysFaild stays true only when every argument is
        // false, and also when none are passed. someOneSuccess is set when at least one argument
        // is false.
        boolean alwaysFaild = true;
        boolean someOneSuccess = false;
        for (boolean result : args) {
            someOneSuccess |= !result;
            alwaysFaild &= !result;
        }
        // When every argument is false, onFail is called and true is returned.
        if (alwaysFaild) {
            callback.onFail();
            return true;
        }
        // With a mix of true and false values, the presenter shows the failed tip and false is
        // returned. When every argument is true, neither callback runs and false is returned.
        if (someOneSuccess) {
            presenter.showFailedTip();
        }
        return false;
    }

    /**
     * 获取昨日对应的请求接口所用字符串时间段
     *
     * @return 格式yyyy-mm-dd，含开始与结束日期的一对字符串
     */
    public static Pair<String, String> getStrIntervalOfPass1Day() {
        // ISO_DATE on a LocalDate yields yyyy-MM-dd. Start and end are the same day, yesterday in
        // the device's default zone.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        String date = yesterday.format(DateTimeFormatter.ISO_DATE);
        return new Pair<>(date, date);
    }

    /**
     * 获取前天对应的请求接口所用字符串时间段
     */
    public static Pair<String, String> getStrIntervalOfLastPass1Day() {
        // Same shape as the yesterday range, but for two days ago, the day before the yesterday
        // range.
        LocalDate estaerday = LocalDate.now().minusDays(2);
        String date = estaerday.format(DateTimeFormatter.ISO_DATE);
        return new Pair<>(date, date);
    }

    /**
     * 获取过去7天对应的请求接口所用字符串时间段
     *
     * @return 格式yyyy-mm-dd，含开始与结束日期的一对字符串
     */
    public static Pair<String, String> getStrIntervalOfPass7Days() {
        // Both ends are inclusive. If today is day D, the range runs from D-7 to D-1 (start plus
        // 6), so today is excluded.
        LocalDate past7days = LocalDate.now().minusDays(7);
        String startDate = past7days.format(DateTimeFormatter.ISO_DATE);
        String endDate = past7days.plusDays(6).format(DateTimeFormatter.ISO_DATE);
        return new Pair<>(startDate, endDate);
    }

    /**
     * 获取上一个过去7天对应的请求接口所用字符串时间段
     */
    public static Pair<String, String> getStrIntervalOfLastPass7Days() {
        // Covers D-14 to D-8, the seven days just before getStrIntervalOfPass7Days, with no
        // overlap.
        LocalDate past7days = LocalDate.now().minusDays(14);
        String startDate = past7days.format(DateTimeFormatter.ISO_DATE);
        String endDate = past7days.plusDays(6).format(DateTimeFormatter.ISO_DATE);
        return new Pair<>(startDate, endDate);
    }

    /**
     * 获取过去30天对应的请求接口所用字符串时间段
     *
     * @return 格式yyyy-mm-dd，含开始与结束日期的一对字符串
     */
    public static Pair<String, String> getStrIntervalOfPass30Days() {
        // Covers D-30 to D-1 inclusive, thirty days in total, excluding today.
        LocalDate past30Days = LocalDate.now().minusDays(30);
        String startDate = past30Days.format(DateTimeFormatter.ISO_DATE);
        String endDate = past30Days.plusDays(29).format(DateTimeFormatter.ISO_DATE);
        return new Pair<>(startDate, endDate);
    }

    /**
     * 获取上一个过去30天对应的请求接口所用字符串时间段
     */
    public static Pair<String, String> getStrIntervalOfLastPass30Days() {
        // Covers D-60 to D-31, the thirty days just before getStrIntervalOfPass30Days.
        LocalDate past30Days = LocalDate.now().minusDays(60);
        String startDate = past30Days.format(DateTimeFormatter.ISO_DATE);
        String endDate = past30Days.plusDays(29).format(DateTimeFormatter.ISO_DATE);
        return new Pair<>(startDate, endDate);
    }

    /**
     * 获取昨日对应的请求接口所用时间段
     *
     * @return 包含开始与结束时间戳的包装类
     */
    public static Interval getIntervalOfPass1Day() {
        // Values are epoch seconds, not milliseconds. Start and end are both midnight that begins
        // yesterday in the system zone, so the day is given by its start instant alone.
        LocalDate past1Day = LocalDate.now().minusDays(1);
        long startDate = past1Day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return new Interval(startDate, startDate);
    }

    /**
     * 获取前天对应的请求接口所用时间段
     *
     * @return 包含开始与结束时间戳的包装类
     */
    public static Interval getIntervalOfLastPass1Day() {
        // Same as getIntervalOfPass1Day, moved back one more day.
        LocalDate estaerday = LocalDate.now().minusDays(2);
        long derkate = estaerday.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return new Interval(derkate, derkate);
    }

    /**
     * 获取过去7天对应的请求接口所用时间段
     *
     * @return 包含开始与结束时间戳的包装类
     */
    public static Interval getIntervalOfPass7Days() {
        LocalDate past7days = LocalDate.now().minusDays(7);
        long startDate = past7days.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // The end value is the midnight that begins the last day (D-1), not the end of that day.
        // Callers relying on an inclusive end must treat it as a day marker.
        long endDate = past7days.plusDays(6).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return new Interval(startDate, endDate);
    }

    /**
     * 获取上一个过去7天对应的请求接口所用时间段
     */
    public static Interval getIntervalOfLastPass7Days() {
        // Epoch-second version of getStrIntervalOfLastPass7Days: midnights of D-14 and D-8.
        LocalDate past7days = LocalDate.now().minusDays(14);
        long startDate = past7days.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long endDate = past7days.plusDays(6).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return new Interval(startDate, endDate);
    }

    /**
     * 获取过去30天对应的请求接口所用时间段
     *
     * @return 包含开始与结束时间戳的包装类
     */
    public static Interval getIntervalOfPass30Days() {
        LocalDate past30Days = LocalDate.now().minusDays(30);
        long startDate = past30Days.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // The end is midnight of D-1, the first instant of the last day in the 30-day range.
        long endDate = past30Days.plusDays(29).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return new Interval(startDate, endDate);
    }

    /**
     * 获取上一个过去30天对应的请求接口所用时间段
     */
    public static Interval getIntervalOfLastPass30Days() {
        // Midnights of D-60 and D-31, the period before getIntervalOfPass30Days.
        LocalDate past30Days = LocalDate.now().minusDays(60);
        long startDate = past30Days.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long endDate = past30Days.plusDays(29).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return new Interval(startDate, endDate);
    }

    /**
     * 获取当前时间对应的请求接口所用字符串时间段
     *
     * @return 格式yyyy-mm-dd，含开始与结束日期的一对字符串
     */
    public static Pair<String, String> getStrPassInterval(
            int timeType) {
        // TIME_REALTIME and TIME_1Day both fall through to the yesterday range.
        if (timeType == TIME_30DAYS) {
            return getStrIntervalOfPass30Days();
        } else if (timeType == TIME_7DAYS) {
            return getStrIntervalOfPass7Days();
        } else {
            return getStrIntervalOfPass1Day();
        }
    }

    /**
     * 获取当前时间段的上一个时间段对应的请求接口所用字符串时间段
     */
    public static Pair<String, String> getStrLastPassInterval(
            int timeType) {
        // Each branch returns the range of the same length just before the range that
        // getStrPassInterval gives for that timeType.
        if (timeType == TIME_30DAYS) {
            return getStrIntervalOfLastPass30Days();
        } else if (timeType == TIME_7DAYS) {
            return getStrIntervalOfLastPass7Days();
        } else {
            return getStrIntervalOfLastPass1Day();
        }
    }

    /**
     * 获取当前时间对应的请求接口所用时间段
     *
     * @return 包含开始与结束时间戳的包装类
     */
    public static Interval getPassInterval(
            int timeType) {
        // Epoch-second counterpart of getStrPassInterval, with the same branch rules.
        if (timeType == TIME_30DAYS) {
            return getIntervalOfPass30Days();
        } else if (timeType == TIME_7DAYS) {
            return getIntervalOfPass7Days();
        } else {
            return getIntervalOfPass1Day();
        }
    }

    /**
     * 获取当前时间段的上一个时间段对应的请求接口所用时间段
     *
     * @return 包含开始与结束时间戳的包装类
     */
    public static Interval getLastPassInterval(
            int timeType) {
        // Epoch-second counterpart of getStrLastPassInterval.
        if (timeType == TIME_30DAYS) {
            return getIntervalOfLastPass30Days();
        } else if (timeType == TIME_7DAYS) {
            return getIntervalOfLastPass7Days();
        } else {
            return getIntervalOfLastPass1Day();
        }
    }

    /**
     * 获取数据请求分组方式
     *
     * @param timeType 时间段
     * @return 返回GROUP_xxx，可分为按天OR按小时 GROUP
     */
    public static String getGroupBy(int timeType) {
        // Day grouping for 7 and 30 days, hour grouping for realtime and one day, which matches
        // the X encoding in encodeChartXAxisFloat.
        return isGroupByDay(timeType) ? GROUP_DAY : GROUP_HOUR;
    }

    /**
     * 设置LineChart的默认样式
     *
     * @param chart 图表
     */
    public static void setupLineChart(LineChart chart) {
        Context context = chart.getContext();
        // Resource dimensions come back in pixels. Dividing by density brings them back to
        // dp-scale values, because the chart library scales text sizes and axis offsets by density
        // itself.
        float midValue = context.getResources().getDisplayMetrics().density;
        float textSize = context.getResources().getDimension(R.dimen.sp_10) / midValue + 0.5f;
        float extraTopOffset = context.getResources().getDimension(R.dimen.dp_15) / midValue + 0.5f;
        // The 0.5f is added after negation, so the negative offsets move half a unit toward zero
        // rather than being rounded.
        float xOffsetDP = -context.getResources().getDimension(R.dimen.dp_1) / midValue + 0.5f;
        float yOffsetDP = -context.getResources().getDimension(R.dimen.dp_5) / midValue + 0.5f;

        // Touch stays enabled so a tap can highlight a value, while drag, scaling and zoom are off
        // so the viewport set from getDataInfo stays fixed.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);

        // Only the left Y axis is drawn.
        chart.getAxisRight().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(textSize);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_disable));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        // Granularity 1 keeps Y labels at whole-number steps, which fits the floored and ceiled
        // bounds from getDataInfo.
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        leftAxis.setTextSize(textSize);
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.text_disable));
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(ContextCompat.getColor(context, R.color.black_10));
        // Labels are drawn inside the plot area; the negative offsets computed above pull them
        // toward the axis line.
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setXOffset(xOffsetDP);
        leftAxis.setYOffset(yOffsetDP);

        // Extra room above the plot so the top of the data and the highlight are not clipped.
        chart.setExtraTopOffset(extraTopOffset);
    }

    /**
     * 设置BarChart的默认样式
     *
     * @param chart 图表
     */
    public static void setupBarChart(BarChart chart) {
        // Same size conversions and axis setup as setupLineChart; only the bar-specific calls
        // differ.
        Context context = chart.getContext();
        float midValue = context.getResources().getDisplayMetrics().density;
        float textSize = context.getResources().getDimension(R.dimen.sp_10) / midValue + 0.5f;
        float extraTopOffset = context.getResources().getDimension(R.dimen.dp_15) / midValue + 0.5f;
        float xOffsetDP = -context.getResources().getDimension(R.dimen.dp_1) / midValue + 0.5f;
        float yOffsetDP = -context.getResources().getDimension(R.dimen.dp_5) / midValue + 0.5f;

        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);

        chart.getAxisRight().setEnabled(false);

        // Widens the X range by half a bar at each end so edge bars are drawn whole, and draws no
        // grey shadow behind bars.
        chart.setFitBars(true);
        chart.setDrawBarShadow(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(textSize);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_disable));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        leftAxis.setTextSize(textSize);
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.text_disable));
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(ContextCompat.getColor(context, R.color.black_10));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setXOffset(xOffsetDP);
        leftAxis.setYOffset(yOffsetDP);

        chart.setExtraTopOffset(extraTopOffset);
    }

    /**
     * 设置折线图的数据线颜色
     *
     * @param color 数据线颜色
     * @param set   数据集
     */
    public static void setupLineChartDataSet(
            Context context, LineDataSet set, @ColorInt int color) {
        // Dash and gap lengths are given in dp and converted to pixels for the dashed highlight
        // line set below.
        float dashLength = CommonHelper.dp2px(context, 4f);
        float spaceLength = CommonHelper.dp2px(context, 2f);
        set.setColor(color);
        set.setHighLightColor(color);
        set.setDrawValues(false);
        // Values and point circles are hidden, and only the vertical highlight line is drawn when
        // an entry is tapped.
        set.setDrawCircles(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setLineWidth(2f);
        set.setHighlightLineWidth(1f);
        // 点击后高亮位置的竖虚线
        set.enableDashedHighlightLine(dashLength, spaceLength, 0f);
        set.setLineContinuous(false);
        set.setLinePhase(1f);
    }

    /**
     * 添加渐变至底部填充，并同数据线颜色渐变为透明
     *
     * @param set   数据集
     * @param color 填充覆盖色，一般与数据线颜色一致
     */
    public static void setupLineChartFillColor(LineDataSet set, @ColorInt int color) {
        set.setDrawFilled(true);
        // ANDing with 0x4dffffff keeps the RGB bits and limits alpha to bits of 0x4d, so an opaque
        // color gets alpha 0x4d (about 30%). The fill fades from that to fully transparent at the
        // bottom.
        set.setFillDrawable(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color & 0x4dffffff, 0}
        ));
    }

    /**
     * 设置柱状图的默认样式
     *
     * @param set        数据集
     * @param color      填充覆盖色
     * @param clickColor 高亮色
     */
    public static void setupBarChartDataSet(BarDataSet set, int color, int clickColor) {
        // The set is drawn in color and switches to clickColor for the highlighted bar; value
        // labels are hidden.
        set.setColor(color);
        set.setHighLightColor(clickColor);
        set.setDrawValues(false);
    }

    /**
     * 获取某个指定索引的Entry，若无则新建，有则更新Y值
     */
    public static void getAndUpdateEntry(
            ChartEntry[] logEntries, int index, float x, float y, long logTime) {
        // Merges several records that fall into the same slot. The first creates the entry with
        // its x and logTime, and later ones only add their y, so the first record's x and logTime
        // are kept. index must be within the array's bounds.
        if (logEntries[index] == null) {
            logEntries[index] = new ChartEntry(x, y, logTime);
        } else {
            logEntries[index].setY(logEntries[index].getY() + y);
        }
    }

    /**
     * 创建省略空数据节点的列表集合
     *
     * @param entries 按坐标轴坐标排序的集合，空白位置为null，null项不加入结果
     */
    public static <T> List<T> asNonNullList(T... entries) {
        // Keeps the order of the non-null items, which are expected to be sorted by X already, and
        // sizes the list to the full input.
        List<T> list = new ArrayList<>(entries.length);
        for (T e : entries) {
            if (e != null) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * 格式化带计量单位的数值
     *
     * @param context   {@link Context}
     * @param value     源数值
     * @param longValue 是否显示小数点后两位
     * @return 格式化后的数值
     */
    public static CharSequence formatNumber(
            Context context, double value, boolean longValue) {
        // Delegates with no unit and dimenRes 0, so a plain String is returned.
        return formatNumber(context, value, null, longValue, 0);
    }

    /**
     * 格式化带计量单位的数值
     *
     * @param context   {@link Context}
     * @param value     源数值
     * @param unit      数值单位后缀
     * @param longValue 是否显示小数点后两位
     * @return 格式化后的数值
     */
    public static CharSequence formatNumber(
            Context context, double value, String unit, boolean longValue) {
        // Delegates with dimenRes 0, so no font-size span is applied.
        return formatNumber(context, value, unit, longValue, 0);
    }


    /**
     * 格式化带计量单位的数值
     *
     * @param context   {@link Context}
     * @param value     源数值
     * @param longValue 是否显示小数点后两位
     * @param dimenRes  单位字体大小
     * @return 格式化后的数值
     */
    public static CharSequence formatNumber(
            Context context, double value, boolean longValue, @DimenRes int dimenRes) {
        // Delegates with no unit; a span is applied only in the scaled branches, where unitLength
        // becomes 1.
        return formatNumber(context, value, null, longValue, dimenRes);
    }

    /**
     * 格式化带计量单位的数值
     *
     * @param context   {@link Context}
     * @param value     源数值
     * @param unit      数值单位后缀
     * @param longValue 是否显示小数点后两位
     * @param dimenRes  单位字体大小，为0时不设置
     * @return 格式化后的数值
     */
    public static CharSequence formatNumber(
            Context context, double value, @Nullable String unit, boolean longValue, @DimenRes int dimenRes) {
        // A null unit is treated as empty, so unitLength starts at 0.
        if (unit == null) {
            unit = "";
        }
        int unitLength = unit.length();
        String res;
        // In the scaled branches below, unitLength grows by one so the size span also covers the
        // last character of the resource-formatted text, before unit is appended.
        if (!CommonHelper.isGooglePlay()) {
            // Thresholds are strict: exactly 10000 is printed plainly, while 25000 is passed to
            // the ten-thousand resource as 2.5.
            if (value > THRESHOLD_100MILLION) {
                unitLength++;
                res = context.getString(R.string.str_num_100_million, value / THRESHOLD_100MILLION);
            } else if (value > THRESHOLD_10THOUSAND) {
                unitLength++;
                res = context.getString(
                        R.string.str_num_10_thousands, value / THRESHOLD_10THOUSAND);
            } else {
                // The default locale may use a comma as the decimal separator, and %.0f rounds, so
                // 1234.6 becomes 1235.
                res = String.format(Locale.getDefault(), longValue ? "%.2f" : "%.0f", value);
            }
        } else {
            // Above one million, the value is divided and suffixed with "m", so 1234567 becomes
            // "1.23m". The "m" is not counted in unitLength and keeps the normal font size.
            if (value > THRESHOLD_MILLION) {
                res = FORMAT_THOUSANDS_DOUBLE_DECIMAL.format(value / THRESHOLD_MILLION) + "m";
            } else if (longValue) {
                res = FORMAT_THOUSANDS_DOUBLE_DECIMAL.format(value);
            } else {
                res = FORMAT_THOUSANDS.format(value);
            }
        }
        res = res + unit;
        // The span covers the last unitLength characters. The pixel size from dimenRes is rounded
        // half up by adding 0.5 and casting to int.
        if (dimenRes != 0 && unitLength > 0) {
            int unitSizeDimen = (int) (context.getResources().getDimension(dimenRes) + 0.5f);
            int resLength = res.length();
            SpannableString context2SS = new SpannableString(res);
            context2SS.setSpan(new AbsoluteSizeSpan(unitSizeDimen),
                    resLength - unitLength, resLength, 0);
            return context2SS;
        } else {
            return res;
        }
    }

    /**
     * 格式化百分比
     *
     * @param context {@link Context}
     * @param value   源数值
     * @param longVal 是否显示小数点后两位的值
     * @return 格式化后的数值，负数显示为 "--"
     */
    public static CharSequence formatPercent(
            Context context, float value, boolean longVal) {
        return formatPercent(context, value, longVal, 0);
    }

    /**
     * 格式化百分比
     *
     * @param context  {@link Context}
     * @param value    源数值
     * @param longVal  是否显示小数点后两位的值
     * @param dimenRes 单位字体大小，为0时不设置
     * @return 格式化后的数值，负数显示为 "--"
     */
    public static CharSequence formatPercent(
            Context context, float value, boolean longVal, @DimenRes int dimenRes) {
        String res;
        // Negative values mean there is no data and are shown as "--".
        if (value < 0) {
            res = "--";
        } else {
            if (longVal) {
                // In long mode, ratios in [5e-6, 1e-4) are shown per mille, so 0.00005 becomes
                // "0.05‰". Everything else is a two-decimal percent, so 0.1234 becomes "12.34%".
                if (value >= THRESHOLD_THOUSANDTH_MIN && value < THRESHOLD_THOUSANDTH) {
                    res = String.format(Locale.getDefault(), "%.2f‰", value * MULTIPLIER_THOUSAND);
                } else {
                    res = String.format(Locale.getDefault(), "%.2f%%", value * MULTIPLIER_HUNDRED);
                }
            } else {
                // In short mode, ratios in [5e-5, 0.01) keep two decimals, so 0.005 becomes
                // "0.50%". Others are rounded to a whole percent, so 0.256 becomes "26%" and
                // 0.00001 becomes "0%".
                if (value >= THRESHOLD_PERCENT_MIN && value < THRESHOLD_PERCENT) {
                    res = String.format(Locale.getDefault(), "%.2f%%", value * MULTIPLIER_HUNDRED);
                } else {
                    res = String.format(Locale.getDefault(), "%.0f%%", value * MULTIPLIER_HUNDRED);
                }
            }
        }
        if (dimenRes == 0) {
            return res;
        } else {
            // Only the last character gets the size span: the % or ‰ sign, or the second dash of
            // "--".
            int unitSizeDimen = (int) (context.getResources().getDimension(dimenRes) + 0.5f);
            int resLength = res.length();
            SpannableString context2SS = new SpannableString(res);
            context2SS.setSpan(
                    new AbsoluteSizeSpan(unitSizeDimen), resLength - 1, resLength, 0);
            return context2SS;
        }
    }

    /**
     * 格式化频率，负数显示为 "--"
     *
     * @param context  {@link Context}
     * @param value    源数值
     * @param timeType 时间段
     * @param sBigger  是否设置频率单位部分的字体大小
     * @param dimenRes 频率单位部分字体大小dimen资源ID
     */
    public static CharSequence formatFrequency(
            Context context, float value, int timeType, boolean sBigger, @DimenRes int dimenRes) {
        // The template chosen by period must contain a %s placeholder for the number. Its text
        // around that placeholder is treated as the unit.
        final String unitDefFormat;
        if (timeType == TIME_30DAYS) {
            unitDefFormat = context.getString(R.string.business_unit_frequency_data_month);
        } else if (timeType == TIME_7DAYS) {
            unitDefFormat = context.getString(R.string.business_unit_frequency_data_week);
        } else {
            unitDefFormat = context.getString(R.string.business_unit_frequency_data_day);
        }
        String res;
        if (value < 0) {
            res = "--";
        } else {
            // The number keeps at most one decimal and drops a zero fraction, so 3.0 becomes "3"
            // and 3.46 becomes "3.5".
            res = String.format(Locale.getDefault(), unitDefFormat, FORMAT_MAX_SINGLE_DECIMAL.format(value));
        }
        // Negative values and calls with sBigger false return the plain string with no spans.
        if (!sBigger || value < 0) {
            return res;
        }
        // The prefix before %s has the same length in the template and the output, so it spans [0,
        // unitStart). The suffix length is what follows the two-character placeholder, so it is
        // applied to the output's tail. The template must contain %s, or unitStart is -1 and the
        // first span range is invalid.
        int unitStart = unitDefFormat.indexOf("%s");
        int unitLength = unitDefFormat.length() - unitStart - 2;
        SpannableString context2SS = new SpannableString(res);
        int unitSizeDimen = (int) (context.getResources().getDimension(dimenRes) + 0.5f);
        context2SS.setSpan(new AbsoluteSizeSpan(unitSizeDimen), 0, unitStart, 0);
        context2SS.setSpan(
                new AbsoluteSizeSpan(unitSizeDimen), context2SS.length() - unitLength, context2SS.length(), 0);
        return context2SS;
    }

    /**
     * 三原色颜色渐变算法
     *
     * @param startColor       起始色
     * @param endColor         结束色
     * @param interpolateRatio 渐变比例，0表示显示起始色，1表示显示结束色
     * @return 渐变过程中的拟合颜色近似取值
     */
    public static int getGradientColor(
            @ColorInt int startColor, @ColorInt int endColor, float interpolateRatio) {
        // The ratio is clamped to [0, 1], so values outside that range return the start or end
        // color exactly.
        if (interpolateRatio > 1f) {
            interpolateRatio = 1f;
        } else if (interpolateRatio < 0) {
            interpolateRatio = 0;
        }

        // The unsigned shift extracts each ARGB channel as 0..255, including alpha on colors with
        // the high bit set.
        int sA = (startColor & 0xff000000) >>> 24;
        int sR = (startColor & 0x00ff0000) >>> 16;
        int sG = (startColor & 0x0000ff00) >>> 8;
        int sB = (startColor & 0x000000ff);

        int eA = (endColor & 0xff000000) >>> 24;
        int eR = (endColor & 0x00ff0000) >>> 16;
        int eG = (endColor & 0x0000ff00) >>> 8;
        int eB = (endColor & 0x000000ff);

        // Each channel is a linear blend truncated toward zero. Red 0x00 to 0xff at ratio 0.5
        // gives 127.5, which becomes 127 (0x7f). The end variables are reused to hold the result.
        eA = (int) (sA + (eA - sA) * interpolateRatio) & 0xff;
        eR = (int) (sR + (eR - sR) * interpolateRatio) & 0xff;
        eG = (int) (sG + (eG - sG) * interpolateRatio) & 0xff;
        eB = (int) (sB + (eB - sB) * interpolateRatio) & 0xff;
        // The four blended channels are packed back into one ARGB int.
        return (eA << 24) | (eR << 16) | (eG << 8) | eB;
    }

    /**
     * 获取各时间段最大数据点数目
     *
     * @param timeType 时间段
     * @return 获取最大数据点数目
     */
    public static int getMaxEntryCount(int timeType) {
        // One point per day for the day-based periods, and 24 hourly points for realtime and one
        // day.
        if (timeType == TIME_30DAYS) {
            return 30;
        } else if (timeType == TIME_7DAYS) {
            return DAYS_OF_WEEK;
        } else {
            return 24;
        }
    }

    /**
     * 获取各时间段起始数据点X轴数值
     *
     * @param timeType 时间段
     * @return 获取起始数据点X轴数值
     */
    public static int getStartOfX(int timeType) {
        // Returns the X value of the first day or hour, using the same offsets
        // encodeChartXAxisFloat adds and the CHART_X_LABEL arrays start from.
        if (timeType == TIME_30DAYS) {
            return CHART_X_30DAYS_OFFSET;
        } else if (timeType == TIME_7DAYS) {
            return CHART_X_7DAYS_OFFSET;
        } else {
            return 0;
        }
    }

    /**
     * 是否按天分组
     */
    public static boolean isGroupByDay(int timeType) {
        // The same test picks day grouping in getGroupBy and the day branches elsewhere; every
        // other timeType is treated as hourly.
        return timeType == TIME_30DAYS || timeType == TIME_7DAYS;
    }
}
