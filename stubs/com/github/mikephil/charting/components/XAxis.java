/*
 * Stand-in for MPAndroidChart 2.1.x components.XAxis (com.github.PhilJay:MPAndroidChart, served only
 * by JitPack): the x axis, whose labels are the data's x values, above or below the chart.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
