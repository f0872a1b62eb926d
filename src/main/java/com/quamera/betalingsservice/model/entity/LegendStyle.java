package com.quamera.betalingsservice.model.entity;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;

/**
 * The aim of this entity is to collect {@link Legend}
 * styling parameters and provide mechanism to apply those parameters to the {@link Legend}
 */
public class LegendStyle {

    /**
     * The size of the legend form shape
     */
    private float formSize;

    /**
     * The x entry space of the legend
     */
    private float xEntrySpace;

    /**
     * The y entry space of the legend
     */
    private float yEntrySpace;

    /**
     * The text color of the legend
     */
    private int textColor;

    /**
     * The form/shape of the legend forms/shapes
     */
    private Legend.LegendPosition form;

    /**
     * The line width of a (line-) legend form
     */
    private float formLineWidth;

    /**
     * The Typeface used for the legend
     */
    private Typeface typeface;

    public void configure(final Legend legend) {
        legend.setPosition(getForm());
        legend.setXEntrySpace(getFormSize());
        legend.setYEntrySpace(getXEntrySpace());
        legend.setYOffset(getYEntrySpace());
        legend.setTextColor(getTextColor());
        legend.setTextSize(getFormLineWidth());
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

    public float getFormLineWidth() {
        return formLineWidth;
    }

    public Typeface getTypeface()
    {
        return typeface;
    }

    public float getFormSize() {
        return formSize;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setForm(final Legend.LegendPosition form) {
        this.form = form;
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
    }

    public void setFormLineWidth(final float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }

    public void setTypeface(final Typeface typeface) {
        this.typeface = typeface;
    }

    public void setFormSize(final float formSize) {
        this.formSize = formSize;
    }

    public void setXEntrySpace(final float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }

    public void setYEntrySpace(final float yEntrySpace) {
        this.yEntrySpace = yEntrySpace;
    }
}
