/*
 * Stand-in for MPAndroidChart 2.1.x highlight.Highlight (com.github.PhilJay:MPAndroidChart, served
 * only by JitPack): which value is selected, by x-index and data set.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int mXIndex;

    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    /**
     * True when the other highlight selects the same value; false for null.
     */
    public boolean equalTo(Highlight h) {
        return h != null && mXIndex == h.mXIndex && mDataSetIndex == h.mDataSetIndex;
    }

    @Override
    public String toString() {
        return "Highlight, xIndex: " + mXIndex + ", dataSetIndex: " + mDataSetIndex;
    }
}
