/*
 * Checks the calendar helpers in DateTimeUtils against the real clock and the default time zone.
 * It covers week and month ranges, how remaining seconds round to days, and that parse and format
 * agree.
 */
package sunmi.common.utils;

import org.junit.Test;

import java.util.Calendar;

import sunmi.common.model.Interval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DateTimeUtilsTest {

    @Test
    public void weekRangesRunMondayToSundayAndFollowEachOther() {
        Interval current = DateTimeUtils.getCurrentWeek();
        Interval last = DateTimeUtils.getLastWeek();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(current.start);
        // Calendar reads the range bounds back in the default time zone, the same zone the ranges
        // are expected to be built in.
        assertEquals(Calendar.MONDAY, start.get(Calendar.DAY_OF_WEEK));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(current.end);
        assertEquals(Calendar.SUNDAY, end.get(Calendar.DAY_OF_WEEK));
        // The end lands in Sunday's last hour; minutes and milliseconds are not checked.
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
        // Last week ends one millisecond before this week starts, so consecutive ranges neither
        // gap nor overlap.
        assertEquals(current.start - 1, last.end);
        long now = System.currentTimeMillis();
        assertTrue(current.start <= now && now <= current.end);
    }

    @Test
    public void monthRangesCoverWholeMonths() {
        Interval current = DateTimeUtils.getCurrentMonth();
        Interval last = DateTimeUtils.getLastMonth();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(last.start);
        assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
        // The same adjacency holds for months as for weeks.
        assertEquals(current.start - 1, last.end);
        // Formatting the current month's start with dd must give 01, the first day.
        assertEquals("01", DateTimeUtils.format("dd", current.start));
    }

    @Test
    public void remainingDaysRoundUpPartDays() {
        // Seconds convert to days rounding up. 3600 is part of one day, 86400 is exactly one day,
        // 86401 spills into a second day, and 0 gives no days.
        assertEquals(1, DateTimeUtils.secondRemainingDays(3600));
        assertEquals(1, DateTimeUtils.secondRemainingDays(86400));
        assertEquals(2, DateTimeUtils.secondRemainingDays(86401));
        assertEquals(0, DateTimeUtils.secondRemainingDays(0));
    }

    @Test
    public void parseAndFormatRoundTripAndBadInputGivesZero() {
        long t = DateTimeUtils.parse("yyyy-MM-dd HH:mm:ss", "2021-03-04 05:06:07");
        // parse returns milliseconds while secondToDate takes seconds, hence the division by 1000.
        assertEquals("2021-03-04 05:06:07", DateTimeUtils.secondToDate(t / 1000, "yyyy-MM-dd HH:mm:ss"));
        // Text that does not match the pattern yields 0 instead of an exception.
        assertEquals(0, DateTimeUtils.parse("yyyy-MM-dd", "not a date"));
    }
}
