/*
 * Converts between timestamps, strings and Calendar ranges in the device's default time zone and
 * locale. Each helper builds a fresh SimpleDateFormat, so no formatter is shared between threads.
 * Range helpers start from getDayStart, move to Monday or the first of the month, add a week or a
 * month, and subtract 1 ms to get an inclusive end. The second-based display methods multiply by
 * 1000 and compare against the current calendar day.
 */
package sunmi.common.utils;

import android.content.Context;

import com.commonlibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sunmi.common.model.Interval;

/**
 * 日期时间工具。
 * 参数名带 second 的为秒级时间戳, 其余为毫秒; 区间（Interval）以毫秒表示,
 * 从起始日 00:00:00.000 到结束日 23:59:59.999; 一周从周一开始。
 */
public class DateTimeUtils {

    /**
     * This is 86,400 seconds; the product is computed in int, well inside range, before widening
     * to long.
     */
    private static final long SECONDS_OF_DAY = 24 * 60 * 60;

    public static long currentTimeSecond() {
        // Integer division drops the milliseconds: 12,345,678 ms gives 12,345 s.
        return System.currentTimeMillis() / 1000;
    }

    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * 解析时间字符串为毫秒时间戳, 格式不符时返回 0
     */
    public static long parse(String pattern, String time) {
        try {
            // A null time makes parse throw NullPointerException, which is caught below, so null
            // input also gives 0.
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 时分, 如 08:30
     */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    public static String secondToDate(long second, String pattern) {
        // The 1000 multiplier is applied in long arithmetic, so large second timestamps do not
        // overflow.
        return format(pattern, second * 1000);
    }

    /**
     * 当天零点（返回新的 Calendar, 不修改入参）
     */
    public static Calendar getDayStart(Calendar calendar) {
        // Cloning also carries over the caller's time zone and first-day-of-week setting.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * 今天零点
     */
    public static Date getToday() {
        return getDayStart(Calendar.getInstance()).getTime();
    }

    /**
     * 明天零点
     */
    public static Date getTomorrow() {
        Calendar c = getDayStart(Calendar.getInstance());
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }

    public static boolean isToday(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        // Compares both year and day-of-year with now, so the same calendar date in another year
        // is not today.
        return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    private static Calendar getWeekStart() {
        Calendar c = getDayStart(Calendar.getInstance());
        // 周一为一周的第一天: 周日往前推 6 天
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DATE, -offset);
        return c;
    }

    private static Calendar getMonthStart() {
        Calendar c = getDayStart(Calendar.getInstance());
        // Setting day 1 after the time is cleared gives the first of the month at 00:00:00.000.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    public static Interval getCurrentWeek() {
        Calendar start = getWeekStart();
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 7);
        // end is next Monday at midnight, so subtracting 1 ms ends the interval at Sunday
        // 23:59:59.999.
        return new Interval(start.getTimeInMillis(), end.getTimeInMillis() - 1);
    }

    public static Interval getLastWeek() {
        // This week's Monday is last week's exclusive end, and the start is 7 days earlier.
        Calendar end = getWeekStart();
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.DATE, -7);
        return new Interval(start.getTimeInMillis(), end.getTimeInMillis() - 1);
    }

    public static Interval getCurrentMonth() {
        Calendar start = getMonthStart();
        Calendar end = (Calendar) start.clone();
        // Adding one month to the 1st lands on next month's 1st, so months of 28 to 31 days all
        // give the right end.
        end.add(Calendar.MONTH, 1);
        return new Interval(start.getTimeInMillis(), end.getTimeInMillis() - 1);
    }

    public static Interval getLastMonth() {
        Calendar end = getMonthStart();
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.MONTH, -1);
        return new Interval(start.getTimeInMillis(), end.getTimeInMillis() - 1);
    }

    /**
     * 剩余秒数换算为剩余天数, 不足一天按一天计; 0 或负数原样按天换算（不会大于 0）
     */
    public static long secondRemainingDays(long second) {
        if (second <= 0) {
            // For zero or negative input, integer division truncates toward zero: -90,000 s gives
            // -1, and -3,600 s gives 0.
            return second / SECONDS_OF_DAY;
        }
        // Ceiling division: 1 s gives 1 day, 86,400 s gives 1, and 86,401 s gives 2.
        return (second + SECONDS_OF_DAY - 1) / SECONDS_OF_DAY;
    }

    /**
     * 消息时间: 今天显示时分, 今年显示月日时分, 更早显示年月日
     */
    public static String secondToDateMsg(long second) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(second * 1000);
        if (isToday(c)) {
            return secondToDate(second, "HH:mm");
        } else if (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return secondToDate(second, "MM-dd HH:mm");
        }
        return secondToDate(second, "yyyy-MM-dd");
    }

    /**
     * 巡店记录时间: 今天 / 昨天 + 时分, 更早显示完整日期时间
     */
    public static String secondToDatePatrol(Context context, long second) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(second * 1000);
        String hm = secondToDate(second, "HH:mm");
        if (isToday(c)) {
            return context.getString(R.string.str_date_today_format, hm);
        }
        // If moving the record one day forward makes it today, it was yesterday; c is not used
        // after this check.
        c.add(Calendar.DATE, 1);
        if (isToday(c)) {
            return context.getString(R.string.str_date_yesterday_format, hm);
        }
        return secondToDate(second, "yyyy-MM-dd HH:mm");
    }

    /**
     * 耗时: 如 1h 5min 3s, 省略为 0 的时、分
     */
    public static String secondToTimeConsuming(Context context, long second) {
        long h = second / 3600;
        // Minutes are what remains after whole hours: 3,903 s gives 1 h, 5 min, 3 s.
        long m = second % 3600 / 60;
        long s = second % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(context.getString(R.string.str_time_hour_format, h)).append(' ');
        }
        // Minutes are still shown as 0 when there are hours, so 3,603 s gives 1 h, 0 min, 3 s;
        // seconds are always shown.
        if (h > 0 || m > 0) {
            sb.append(context.getString(R.string.str_time_minute_format, m)).append(' ');
        }
        sb.append(context.getString(R.string.str_time_second_format, s));
        return sb.toString();
    }
}
