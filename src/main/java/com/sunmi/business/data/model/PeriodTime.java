/*
 * Bundles a period code with an Interval; equality and hashing use both.
 */
package com.sunmi.business.data.model;

import java.util.Objects;

import sunmi.common.model.Interval;

/**
 * <p>Description: 时间类型及时间区间</p>
 */
public class PeriodTime {
    private int period;
    private final Interval interval;

    public PeriodTime(int period, Interval interval) {
        this.period = period;
        this.interval = interval;
    }

    public int getPeriod() {
        return period;
    }

    public Interval getInterval() {
        return interval;
    }

    /**
     * The interval field is final, so the same Interval object is kept and handed the new one
     * through its copyFrom, while period is replaced directly. Equality and hash then follow
     * whatever copyFrom leaves in that object.
     */
    public void setPeriodTime(int period, Interval interval) {
        this.period = period;
        this.interval.copyFrom(interval);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PeriodTime that = (PeriodTime) o;
        return period == that.period && Objects.equals(interval, that.interval);
    }

    @Override
    public int hashCode() {
        return Objects.hash(period, interval);
    }
}
