package com.quamera.betalingsservice.model.entity;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;

/**
 * The aim of this entity is to collect {@link Legend}
 * styling parameters and provide mechanism to apply those parameters to the {@link Legend}
 */
public class LegendStyle {

    /**
     * The x entry space of the legend
     */
    private float xEntrySpace;

    /**
     * The y entry space of the legend
     */
    private float yEntrySpace;

    /**
     * The y offset of the legend
     */
    private float yOffset;

    /**
     * The text color of the legend
     */
    private int textColor;

    /**
     * The form/shape of the legend forms/shapes
     */
    private Legend.LegendPosition form;

    /**
     * The text size of the legend
     */
    private float textSize;

    /**
     * The Typeface used for the legend
     */
    private Typeface typeface;

    public void configure(final Legend legend) {
        legend.setPosition(getForm());
        legend.setXEntrySpace(getXEntrySpace());
        legend.setYEntrySpace(getYEntrySpace());
        legend.setYOffset(getYOffset());
        legend.setTextColor(getTextColor());
        legend.setTextSize(getTextSize());
        legend.setTypeface(getTypeface());
    }

    /**
     * Null until setForm is called, and configure passes that null through unchanged.
     */
    public Legend.LegendPosition getForm() {
        return form;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface()
    {
        return typeface;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setForm(final Legend.LegendPosition form) {
        this.form = form;
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(final float textSize) {
        this.textSize = textSize;
    }

    public void setTypeface(final Typeface typeface) {
        this.typeface = typeface;
    }

    public void setXEntrySpace(final float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }

    public void setYEntrySpace(final float yEntrySpace) {
        this.yEntrySpace = yEntrySpace;
    }

    public void setYOffset(final float yOffset) {
        this.yOffset = yOffset;
    }
}
