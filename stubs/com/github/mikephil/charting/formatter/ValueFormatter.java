/*
 * Stand-in for MPAndroidChart 2.1.x formatter.ValueFormatter (com.github.PhilJay:MPAndroidChart,
 * served only by JitPack): turns a drawn value into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
