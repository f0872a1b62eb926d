/*
 * Gathers pie chart display options through setters and pushes all of them onto an MPAndroidChart
 * PieChart in one configure call. The object keeps no reference to the chart, so setter changes
 * made after configure reach a chart only when configure runs again. The same config can be
 * applied to several charts.
 */
package com.quamera.betalingsservice.model.entity;

import com.github.mikephil.charting.charts.PieChart;

/**
 * A bag of settings for a PieChart that does nothing until configure is called. Fields never set keep
 * Java defaults: false, 0, 0f and a null description.
 */
public class PieChartConfig {


    private boolean drawHoleEnabled;
    private boolean drawCenterText;
    private boolean highlightPerTapEnabled;
    private boolean usePercentValues;
    private boolean drawSliceText;

    private boolean holeColorTransparent;

    private String description;
    private float offsetLeft;
    private float offsetRight;
    private float offsetTop;
    private float offsetBottom;
    private float dragDecelerationFriction;
    /**
     * Used twice in configure, as the hole radius and as the transparent circle radius, so both
     * rings always have the same size.
     */
    private float holeRadius;
    private float rotationAngle;

    /**
     * Stays 0 unless setAnimationDuration is called, and that 0 is still passed on configure.
     */
    private int animationDuration;


    public void setOffsetBottom(float offsetBottom) {
        this.offsetBottom = offsetBottom;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(float offsetRight) {
        this.offsetRight = offsetRight;
    }

    public void setOffsetTop(float offsetTop) {
        this.offsetTop = offsetTop;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    /**
     * The chart must be non-null, because the first call here already dereferences it. Every field
     * is applied on every call, including ones never set, so an unset value resets the chart's
     * option to the Java default rather than leaving it alone.
     */
    public void configure(PieChart pieChart){

        pieChart.setUsePercentValues(isUsePercentValues());
        pieChart.setDescription(getDescription());
        // The four offsets go to setExtraOffsets in left, top, right, bottom order, which is not
        // the order the fields are declared in.
        pieChart.setExtraOffsets(getOffsetLeft(),getOffsetTop(), getOffsetRight(), getOffsetBottom());
        pieChart.setDragDecelerationFrictionCoef(getDragDecelerationFriction());
        pieChart.setDrawHoleEnabled(isDrawHoleEnabled());
        pieChart.setHoleColorTransparent(isHoleColorTransparent());
        pieChart.setHoleRadius(getHoleRadius());
        pieChart.setDrawCenterText(isDrawCenterText());
        pieChart.setRotationAngle(getRotationAngle());
        pieChart.setDrawSliceText(isDrawSliceText());
        // There is no separate setting for the transparent circle; it reuses holeRadius.
        pieChart.setTransparentCircleRadius(getHoleRadius());
        pieChart.setHighlightPerTapEnabled(isHighlightPerTapEnabled());
        // The animation is started last so it runs with every setting above already applied. The
        // easing curve is fixed here and can't be set through this class.
        pieChart.animateY(getAnimationDuration(), com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);

    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public float getDragDecelerationFriction() {
        return dragDecelerationFriction;
    }

    public String getDescription() {
        return description;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public float getOffsetBottom() {
        return offsetBottom;
    }

    public float getOffsetLeft() {
        return offsetLeft;
    }

    public float getOffsetRight() {
        return offsetRight;
    }

    public float getOffsetTop() {
        return offsetTop;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public boolean isHoleColorTransparent() {
        return holeColorTransparent;
    }

    public boolean isDrawHoleEnabled() {
        return drawHoleEnabled;
    }

    public boolean isDrawCenterText() {
        return drawCenterText;
    }

    public boolean isUsePercentValues() {
        return usePercentValues;
    }

    public boolean isDrawSliceText() {
        return drawSliceText;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setDragDecelerationFriction(float dragDecelerationFriction) {
        this.dragDecelerationFriction = dragDecelerationFriction;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setHighlightPerTapEnabled(boolean highlightPerTapEnabled) {
        this.highlightPerTapEnabled = highlightPerTapEnabled;
    }

    public void setHoleColorTransparent(boolean holeColorTransparent) {
        this.holeColorTransparent = holeColorTransparent;
    }

    public void setDrawHoleEnabled(boolean drawHoleEnabled) {
        this.drawHoleEnabled = drawHoleEnabled;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDrawSliceText(boolean drawSliceText) {
        this.drawSliceText = drawSliceText;
    }
}
