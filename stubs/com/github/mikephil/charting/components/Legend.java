/*
 * Stand-in for MPAndroidChart 2.1.x components.Legend (com.github.PhilJay:MPAndroidChart, served only
 * by JitPack): where the chart lists its labels with their colours, and the spacing of that list.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, BELOW_CHART_LEFT
    }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;

    /**
     * Space between two entries side by side.
     */
    private float mXEntrySpace = 6f;

    /**
     * Space between two entries one above the other.
     */
    private float mYEntrySpace = 0f;

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }
}
