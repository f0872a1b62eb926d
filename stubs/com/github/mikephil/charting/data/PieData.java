/*
 * Stand-in for MPAndroidChart 2.1.x data.PieData (com.github.PhilJay:MPAndroidChart, served only by
 * JitPack): the slice labels and the one slice set of a pie chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    public PieDataSet getDataSet() {
        return mDataSets.get(0);
    }

    /**
     * The sum of the slices' absolute values.
     */
    public float getYValueSum() {
        float sum = 0f;
        for (Entry entry : getDataSet().getYVals()) {
            sum += Math.abs(entry.getVal());
        }
        return sum;
    }
}
