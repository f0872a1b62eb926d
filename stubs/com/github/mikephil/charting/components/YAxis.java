/*
 * Stand-in for MPAndroidChart 2.1.x components.YAxis (com.github.PhilJay:MPAndroidChart, served only
 * by JitPack): a value axis on the left or right, with the value range the chart computes for it.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    private boolean mStartAtZero = true;

    /**
     * The range shown, set by the chart from its data.
     */
    public float mAxisMinimum = 0f;

    public float mAxisMaximum = 0f;

    public float mAxisRange = 0f;

    public YAxis(AxisDependency axis) {
        mAxisDependency = axis;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }
}
