// Stands in for MPAndroidChart (com.github.mikephil.charting): one point of a data set, with optional attached data.
package com.github.mikephil.charting.data;

public class Entry {
    private final float mX;
    private float mY;
    private Object mData;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }
}
