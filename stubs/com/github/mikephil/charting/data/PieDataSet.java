/*
 * Stand-in for MPAndroidChart 2.1.x data.PieDataSet (com.github.PhilJay:MPAndroidChart, served only
 * by JitPack): the slices of a pie, with the gap between slices and how far a selected slice grows.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    /**
     * Degrees left empty between slices.
     */
    private float mSliceSpace = 0f;

    /**
     * Pixels a selected slice reaches beyond the others.
     */
    private float mShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * At most 45 degrees.
     */
    public void setSliceSpace(float degrees) {
        mSliceSpace = Math.max(0f, Math.min(degrees, 45f));
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSelectionShift(float shift) {
        mShift = shift;
    }

    public float getSelectionShift() {
        return mShift;
    }
}
