/*
 * Stand-in for MPAndroidChart 2.1.x interfaces.BarDataProvider (com.github.PhilJay:MPAndroidChart,
 * served only by JitPack): what a bar renderer asks of its chart.
 */
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarDataProvider {

    BarData getBarData();

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isDrawBarShadowEnabled();

    boolean isInverted(YAxis.AxisDependency axis);
}
