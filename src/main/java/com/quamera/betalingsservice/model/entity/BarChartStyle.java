/*
 * Holds bar chart display settings in plain fields and pushes them onto a chart in one applyTo
 * call. Callers fill the fields through the setters, then call applyTo once the chart exists. The
 * getters only read the fields back, and applyTo reads every value through them. Nothing is
 * validated here, so each value reaches the chart as stored, with Java defaults (false, 0, 0f,
 * null) for anything never set.
 */
package com.quamera.betalingsservice.model.entity;

import com.github.mikephil.charting.charts.BarChart;
import com.quamera.betalingsservice.ui.view.chart.CustomBarChart;

/**
 * The aim of this entity is to collect {@link BarChart} styling parameters
 * and provide mechanism to apply those parameters to the {@link BarChart}
 */
public class BarChartStyle {

    private boolean gridBackgroundEnabled;

    private boolean barShadowEnabled;

    private boolean scaleEnabled;

    /**
     * Passed as the duration of the Y-axis animation that applyTo starts; it stays 0 until
     * setAnimationDuration is called.
     */
    private int animationDuration;

    private boolean legendEnabled;

    private String descriptionText;

    private boolean xAxisEnabled;

    private boolean axisRightEnabled;

    private boolean axisLeftEnabled;

    /**
     * The four view-port offsets are declared in the order top, right, left, bottom, but applyTo
     * passes them to setViewPortOffsets as left, top, right, bottom, so any change to that call
     * must keep its own argument order.
     */
    private float viewPortTop;
    private float viewPortRight;
    private float viewPortLeft;
    private float viewPortBottom;

    /**
     * Applied not to the BarChart itself but to the renderer obtained from CustomBarChart, which
     * is why applyTo needs that subclass.
     */
    private int highlightColor;

    /**
     * Applies each stored setting to the chart and starts the Y animation as part of the call. The
     * last step casts the argument to CustomBarChart to reach its renderer, so the chart passed in
     * must be a CustomBarChart; otherwise the cast throws ClassCastException after the earlier
     * settings have already been applied.
     */
    public void applyTo(final BarChart barChart) {
        barChart.setDrawBarShadow(getBarShadowEnabled());
        barChart.setDrawGridBackground(getGridBackgroundEnabled());
        barChart.setScaleEnabled(getScaleEnabled());
        barChart.animateY(getAnimationDuration());
        barChart.getLegend().setEnabled(getLegendEnabled());
        // The description text goes in as stored, so a descriptionText that was never set reaches
        // setDescription as null.
        barChart.setDescription(getDescriptionText());
        barChart.getXAxis().setEnabled(getXAxisEnabled());
        barChart.getAxisRight().setEnabled(getAxisRightEnabled());
        barChart.getAxisLeft().setEnabled(getAxisLeftEnabled());
        barChart.setViewPortOffsets(getViewPortLeft(), getViewPortTop(), getViewPortRight(), getViewPortBottom());
        ((CustomBarChart) barChart).getRenderer().setHighlightColor(getHighlightColor());
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public float getViewPortBottom() {
        return viewPortBottom;
    }

    public float getViewPortLeft() {
        return viewPortLeft;
    }

    public float getViewPortRight() {
        return viewPortRight;
    }

    public float getViewPortTop() {
        return viewPortTop;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public boolean getAxisLeftEnabled() {
        return axisLeftEnabled;
    }

    public boolean getAxisRightEnabled() {
        return axisRightEnabled;
    }

    public boolean getLegendEnabled() {
        return legendEnabled;
    }

    public boolean getGridBackgroundEnabled() {
        return gridBackgroundEnabled;
    }

    public boolean getBarShadowEnabled() {
        return barShadowEnabled;
    }

    public boolean getScaleEnabled() {
        return scaleEnabled;
    }

    public boolean getXAxisEnabled() {
        return xAxisEnabled;
    }

    public void setAnimationDuration(final int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setDescriptionText(final String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setBarShadowEnabled(final boolean barShadowEnabled) {
        this.barShadowEnabled = barShadowEnabled;
    }

    public void setXAxisEnabled(final boolean XAxisEnabled) {
        this.xAxisEnabled = XAxisEnabled;
    }

    public void setViewPortBottom(final float viewPortBottom) {
        this.viewPortBottom = viewPortBottom;
    }

    public void setViewPortLeft(final float viewPortLeft) {
        this.viewPortLeft = viewPortLeft;
    }

    public void setViewPortRight(final float viewPortRight) {
        this.viewPortRight = viewPortRight;
    }

    public void setViewPortTop(final float viewPortTop) {
        this.viewPortTop = viewPortTop;
    }

    public void setHighlightColor(final int highlightColor) {
        this.highlightColor = highlightColor;
    }
}
