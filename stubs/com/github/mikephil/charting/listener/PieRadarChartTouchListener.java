/*
 * Stand-in for MPAndroidChart 2.1.x listener.PieRadarChartTouchListener
 * (com.github.PhilJay:MPAndroidChart, served only by JitPack): a tap on a slice highlights it as in
 * ChartTouchListener.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.charts.PieRadarChartBase;

public class PieRadarChartTouchListener extends ChartTouchListener<PieRadarChartBase<?>> {

    public PieRadarChartTouchListener(PieRadarChartBase<?> chart) {
        super(chart);
    }
}
