/*
 * Mutable time span with value equality, so two intervals with the same start and end are equal
 * and hash alike.
 */
package sunmi.common.model;

/**
 * A time span [start, end].
 */
public class Interval {

    public long start;
    public long end;

    public Interval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Overwrites both ends in place; other is only read, not kept.
     */
    public void copyFrom(Interval other) {
        this.start = other.start;
        this.end = other.end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Interval)) {
            return false;
        }
        Interval that = (Interval) o;
        return start == that.start && end == that.end;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal intervals get equal
        // hashes.
        return 31 * Long.hashCode(start) + Long.hashCode(end);
    }
}
