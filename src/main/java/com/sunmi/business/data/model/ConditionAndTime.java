/*
 * Adds an int period to the three Condition flags, giving a mutable value object that equals and
 * hashes on all four fields and travels as a Parcelable. It is built from a Condition, with period
 * 0 when none is given, or cloned from another instance through copy().
 */
package com.sunmi.business.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ConditionAndTime implements Parcelable {
    public boolean hasSaas;
    public boolean hasImport;
    public boolean hasFs;
    public int period;


    public ConditionAndTime(ConditionAndTime conditionAndTime) {
        this.hasSaas = conditionAndTime.hasSaas;
        this.hasImport = conditionAndTime.hasImport;
        this.hasFs = conditionAndTime.hasFs;
        this.period = conditionAndTime.period;
    }

    /**
     * Passes period 0 along, so new ConditionAndTime(c) equals new ConditionAndTime(c, 0).
     */
    public ConditionAndTime(Condition  condition) {
        this(condition,0);
    }

    public ConditionAndTime(Condition  condition, int period) {
        this.hasSaas = condition.hasSaas;
        this.hasImport = condition.hasImport;
        this.hasFs = condition.hasFs;
        this.period = period;
    }

    public ConditionAndTime copy(){
        return new ConditionAndTime(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConditionAndTime that = (ConditionAndTime) o;
        // Two instances with the same flags but different periods are not equal, unlike two
        // Conditions with those flags.
        return hasSaas == that.hasSaas && hasImport == that.hasImport && hasFs == that.hasFs && period == that.period;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hasSaas, hasImport, hasFs, period);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The layout is three flag bytes (1 or 0) followed by the int period. The Parcel constructor
     * reads in exactly this order, so adding a field means changing both sides.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasSaas ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasImport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasFs ? (byte) 1 : (byte) 0);
        dest.writeInt(this.period);
    }

    protected ConditionAndTime(Parcel in) {
        this.hasSaas = in.readByte() != 0;
        this.hasImport = in.readByte() != 0;
        this.hasFs = in.readByte() != 0;
        this.period = in.readInt();
    }

    public static final Creator<ConditionAndTime> CREATOR = new Creator<ConditionAndTime>() {
        @Override
        public ConditionAndTime createFromParcel(Parcel source) {
            return new ConditionAndTime(source);
        }

        @Override
        public ConditionAndTime[] newArray(int size) {
            return new ConditionAndTime[size];
        }
    };
}
