/*
 * Holds three on/off flags for SaaS, import and FS as a mutable value object. It compares by all
 * three flags and can be passed between Android components as a Parcelable. The copy constructor
 * yields a separate object with the same flags.
 */
package com.sunmi.business.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

public class Condition implements Parcelable {
    public boolean hasSaas;

    public boolean hasImport;

    public boolean hasFs;

    public Condition(boolean hasSaas, boolean hasImport, boolean hasFs) {
        this.hasSaas = hasSaas;
        this.hasImport = hasImport;
        this.hasFs = hasFs;
    }

    /**
     * Copies field by field; a null argument throws NullPointerException.
     */
    public Condition(Condition condition) {
        this.hasSaas = condition.hasSaas;
        this.hasImport = condition.hasImport;
        this.hasFs = condition.hasFs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Condition condition = (Condition) o;
        return hasSaas == condition.hasSaas && hasImport == condition.hasImport && hasFs == condition.hasFs;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hasSaas, hasImport, hasFs);
    }

    @Override @NonNull public String toString() {
        return "Condition{" + "hasSaas=" + hasSaas + ", hasImport=" + hasImport + ", hasFs="
                + hasFs + '}';
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes each flag as one byte, 1 for true and 0 for false, in the order hasSaas, hasImport,
     * hasFs. The Parcel constructor must read them in this same order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasSaas ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasImport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasFs ? (byte) 1 : (byte) 0);
    }

    /**
     * Any nonzero byte reads as true, so a parcel written by writeToParcel restores the same three
     * flags.
     */
    protected Condition(Parcel in) {
        this.hasSaas = in.readByte() != 0;
        this.hasImport = in.readByte() != 0;
        this.hasFs = in.readByte() != 0;
    }

    /**
     * Parcelable needs this so the framework can rebuild Condition objects and arrays from a
     * Parcel.
     */
    public static final Creator<Condition> CREATOR = new Creator<Condition>() {
        @Override
        public Condition createFromParcel(Parcel source) {
            return new Condition(source);
        }

        @Override
        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    };
}
