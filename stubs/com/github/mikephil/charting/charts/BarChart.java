/*
 * Stand-in for MPAndroidChart 2.1.x charts.BarChart (com.github.PhilJay:MPAndroidChart, served only by
 * JitPack): a bar chart drawn by a BarChartRenderer. A tap anywhere in a bar's slot selects that bar.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {

    protected boolean mDrawBarShadow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
        mDrawBarShadow = false;
    }

    /**
     * One slot per bar of every set: x value i of set s fills slot i * setCount + s.
     */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        mXChartMax = mData.getXValCount() * Math.max(1, mData.getDataSetCount());
        mDeltaX = mXChartMax - mXChartMin;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    /**
     * Draws a full-height shadow behind each bar.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }
}
