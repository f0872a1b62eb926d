/*
 * Stand-in for MPAndroidChart 2.1.x data.BarData (com.github.PhilJay:MPAndroidChart, served only by
 * JitPack): the x labels and the bar set of a bar chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends BarLineScatterCandleData<BarDataSet> {

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, toList(dataSet));
    }
}
