/*
 * Stand-in for MPAndroidChart 2.1.x data.Entry (com.github.PhilJay:MPAndroidChart, served only by
 * JitPack): one value at an x-index, with an optional object the app attaches.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float mVal;

    private int mXIndex;

    private Object mData;

    public Entry(float val, int xIndex, Object data) {
        mVal = val;
        mXIndex = xIndex;
        mData = data;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + mXIndex + " val: " + mVal;
    }
}
