/*
 * Stand-in for MPAndroidChart 2.1.x listener.OnChartValueSelectedListener
 * (com.github.PhilJay:MPAndroidChart, served only by JitPack): told when a tap or a call selects a
 * value or clears the selection.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
