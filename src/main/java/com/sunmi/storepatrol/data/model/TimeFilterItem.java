/*
 * A filter item that adds a start and end time to the shared FilterItem fields. A bound of zero or
 * less means unset: clear stores -1, isEmpty is true only when both bounds are unset, and toString
 * prints "None" for an unset bound. Parceling writes the superclass state first, then start and
 * end.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.Objects;

import sunmi.common.model.FilterItem;
import sunmi.common.model.Interval;
import sunmi.common.utils.DateTimeUtils;

public class TimeFilterItem extends FilterItem implements Parcelable {

    public static final Parcelable.Creator<TimeFilterItem> CREATOR = new Parcelable.Creator<TimeFilterItem>() {
        @Override
        public TimeFilterItem createFromParcel(Parcel source) {
            return new TimeFilterItem(source);
        }

        @Override
        public TimeFilterItem[] newArray(int size) {
            return new TimeFilterItem[size];
        }
    };
    private long start;
    private long end;

    /**
     * Sets the id to 5 and leaves start and end at 0, so a new instance is empty.
     */
    public TimeFilterItem() {
        super();
        id = 5;
    }

    public TimeFilterItem(int id, String name, Interval interval) {
        super(id, name);
        start = interval.start;
        end = interval.end;
    }

    public TimeFilterItem(int id, String name, String content, Interval interval) {
        super(id, name, content);
        start = interval.start;
        end = interval.end;
    }

    public void setTime(@IntRange(from = 1) long start, @IntRange(from = 1) long end) {

        this.start = start;
        this.end = end;
    }

    public void clear() {
        start = -1;
        end = -1;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Returns false when only one bound is set. For example, start 1 and end -1 is not empty.
     */
    public boolean isEmpty() {
        return start <= 0 && end <= 0;
    }

    /**
     * Only the superclass state and id are compared. Two items with different start or end times
     * can still be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        TimeFilterItem that = (TimeFilterItem) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Hashes only the superclass state, which matches equals ignoring start and end.
        return Objects.hash(super.hashCode());
    }

    @NonNull
    @Override
    public String toString() {
        return "FilterTime{" +
                "type=" + id + ", " +
                (start > 0 ? DateTimeUtils.format("yyyy-MM-dd", start) : "None") +
                " ~ " +
                (end > 0 ? DateTimeUtils.format("yyyy-MM-dd", end) : "None") +
                '}';
    }

    /**
     * The superclass must read its fields first, matching writeToParcel, before start and end are
     * read.
     */
    protected TimeFilterItem(Parcel in) {
        super(in);
        this.start = in.readLong();
        this.end = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.start);
        dest.writeLong(this.end);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
