/*
 * Stand-in for MPAndroidChart 2.1.x data.BarEntry (com.github.PhilJay:MPAndroidChart, served only by
 * JitPack): the value of one bar.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }
}
