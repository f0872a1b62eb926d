/*
 * Stand-in for MPAndroidChart 2.1.x data.BarDataSet (com.github.PhilJay:MPAndroidChart, served only
 * by JitPack): the bars of one series, with the space between bars and the shadow colour.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet extends BarLineScatterCandleDataSet<BarEntry> {

    /**
     * The share (0..1) of each bar's slot left empty.
     */
    private float mBarSpace = 0.15f;

    private int mBarShadowColor = Color.rgb(215, 215, 215);

    /**
     * The alpha of the highlight drawn over a selected bar.
     */
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    public float getBarSpace() {
        return mBarSpace;
    }

    public void setBarShadowColor(int color) {
        mBarShadowColor = color;
    }

    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }
}
