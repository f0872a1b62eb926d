package com.quamera.betalingsservice.model.entity;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.c_2;

/**
 * The aim of this entity is to collect {@link c_2}
 * styling parameters and provide mechanism to apply those parameters to the {@link c_2}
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
    private c_2.c_3 form;

    /**
     * The line width of a (line-) legend form
     */
    private float formLineWidth;

    /**
     * The Typeface used for the legend
     */
    private Typeface typeface;

    public void applyTo(final c_2 legend) {
        legend.J(getForm());
        legend.K(getFormSize());
        legend.L(getXEntrySpace());
        legend.k(getYEntrySpace());
        legend.h(getTextColor());
        legend.i(getFormLineWidth());
        legend.j(getTypeface());
    }

    /**
     * Null until setForm is called, and applyTo passes that null through unchanged.
     */
    public c_2.c_3 getForm() {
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

    public void setForm(final c_2.c_3 form) {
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
