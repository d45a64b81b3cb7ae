/*
 * A date range used to filter snapshots and to serve as a DropdownMenuNew model. start and end are
 * epoch milliseconds, and 0 or less means unset. Callers set the ends, call update to put them in
 * order and fill a missing side, then call align to widen the range to whole local days. getTitle
 * and the string getters format the result for display. equals and hashCode compare only start and
 * end.
 */
package com.sunmi.storepatrol.data.model;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.sunmi.storepatrol.R;

import java.util.Objects;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.DropdownMenuNew;

public class SnapshotFilterTime extends DropdownMenuNew.Model {
    private long start;
    private long end;

    public void copy(SnapshotFilterTime time) {
        this.start = time.start;
        this.end = time.end;
    }

    public void setStart(@IntRange(from = 1) long start) {
        this.start = start;
    }

    public void setEnd(@IntRange(from = 1) long end) {
        this.end = end;
    }

    /**
     * Swaps reversed ends; for example, start 200 and end 100 become 100 and 200. If only one side
     * is set, it is copied to the other side. If both are unset, they stay unset.
     */
    public void update() {
        if (start > 0 && end > 0) {
            if (start > end) {
                long temp = start;
                start = end;
                end = temp;
            }
        } else if (start > 0) {
            end = start;
        } else if (end > 0) {
            start = end;
        }
    }

    /**
     * Moves start back to local midnight and end forward to the last millisecond of its local day,
     * using the system zone. Call this after update: if align ran first with only start set,
     * update would copy the midnight start into end, and the range would cover a single
     * millisecond.
     */
    public void align() {
        if (start > 0) {
            ZoneId zoneId = ZoneId.systemDefault();
            start = Instant.ofEpochMilli(start)
                    .atZone(zoneId)
                    .toLocalDate()
                    .atStartOfDay(zoneId)
                    .toInstant()
                    .toEpochMilli();
        }
        if (end > 0) {
            ZoneId zoneId = ZoneId.systemDefault();
            // Taking the next date's start of day and subtracting 1 ms gives an inclusive end that
            // stays correct on days that are not 24 hours long. For example, in UTC an end of
            // 10:00 becomes 23:59:59.999 of the same day.
            end = Instant.ofEpochMilli(end)
                    .atZone(zoneId)
                    .toLocalDate()
                    .plusDays(1)
                    .atStartOfDay(zoneId)
                    .toInstant()
                    .toEpochMilli() - 1;
        }
    }

    public void clear() {
        this.start = 0;
        this.end = 0;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public boolean isEmpty() {
        return start <= 0 && end <= 0;
    }

    /**
     * Both dates are worked out before the empty check. An empty range returns the "all" string.
     * If start and end fall on the same local date, one date is shown; otherwise the two dates are
     * shown on separate lines, joined by the system line separator.
     */
    public String getTitle(Context context) {
        ZoneId zoneId = ZoneId.systemDefault();
        LocalDate startDate = Instant.ofEpochMilli(start).atZone(zoneId).toLocalDate();
        LocalDate endDate = Instant.ofEpochMilli(end).atZone(zoneId).toLocalDate();
        if (isEmpty()) {
            return context.getString(R.string.snapshot_filter_time_all);
        } else if (startDate.isEqual(endDate)) {
            return DateTimeUtils.format("yyyy-MM-dd", start);
        } else {
            return DateTimeUtils.format("yyyy-MM-dd", start)
                    + System.lineSeparator()
                    + DateTimeUtils.format("yyyy-MM-dd", end);
        }
    }

    /**
     * Returns an empty string when start is unset. getEndStr does the same for end.
     */
    public String getStartStr() {
        return start > 0
                ? DateTimeUtils.format("yyyy-MM-dd", start)
                : "";
    }

    public String getEndStr() {
        return end > 0
                ? DateTimeUtils.format("yyyy-MM-dd", end)
                : "";
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SnapshotFilterTime that = (SnapshotFilterTime) o;
        return start == that.start && end == that.end;
    }

    @Override public int hashCode() {
        return Objects.hash(start, end);
    }

    /**
     * Unset ends print as "None". The label reads "FilterTime", not the class name.
     */
    @NonNull @Override public String toString() {
        return "FilterTime{" +
                (start > 0 ? getStartStr() : "None") +
                " ~ " +
                (end > 0 ? getEndStr() : "None") +
                '}';
    }
}
