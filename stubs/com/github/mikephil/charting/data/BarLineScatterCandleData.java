/*
 * Stand-in for MPAndroidChart 2.1.x data.BarLineScatterCandleData (com.github.PhilJay:MPAndroidChart,
 * served only by JitPack): the data of a chart with x and y axes.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class BarLineScatterCandleData<T extends BarLineScatterCandleDataSet<? extends Entry>>
        extends ChartData<T> {

    public BarLineScatterCandleData(List<String> xVals, List<T> sets) {
        super(xVals, sets);
    }
}
