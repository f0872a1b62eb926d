/*
 * Stand-in for MPAndroidChart 2.1.x data.DataSet (com.github.PhilJay:MPAndroidChart, served only by
 * JitPack): the entries of one series with their colours and value-label style.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    protected List<T> mYVals;

    protected List<Integer> mColors;

    protected float mYMax;

    protected float mYMin;

    private String mLabel;

    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    protected boolean mDrawValues = true;

    protected boolean mHighlightEnabled = true;

    protected ValueFormatter mValueFormatter;

    protected int mValueColor = Color.BLACK;

    protected Typeface mValueTypeface;

    protected float mValueTextSize = 17f;

    public DataSet(List<T> yVals, String label) {
        mLabel = label;
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mColors = new ArrayList<>();
        mColors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    protected void calcMinMax() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T entry : mYVals) {
            mYMin = Math.min(mYMin, entry.getVal());
            mYMax = Math.max(mYMax, entry.getVal());
        }
        if (mYVals.isEmpty()) {
            mYMin = 0f;
            mYMax = 0f;
        }
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    /**
     * The entry at exactly this x-index, or null.
     */
    public T getEntryForXIndex(int xIndex) {
        // Only an exact x-index matches here, found by a linear scan; the library's DataSet uses a
        // binary search and falls back to the entry at the closest x-index.
        for (T entry : mYVals) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public String getLabel() {
        return mLabel;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /**
     * The colours repeat when there are fewer colours than entries.
     */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    /**
     * The size is stored as given, while the library converts it from dp to pixels.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public int getValueTextColor() {
        return mValueColor;
    }

    /**
     * Package-private here, whereas the library makes this setter public, so code outside the
     * package reaches it only through ChartData.
     */
    void setValueTextColor(int color) {
        mValueColor = color;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }

    void setValueTypeface(Typeface typeface) {
        mValueTypeface = typeface;
    }

    /**
     * Without a formatter of its own, a value shows with one decimal.
     */
    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            mValueFormatter = new ValueFormatter() {
                private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                        ViewPortHandler viewPortHandler) {
                    return format.format(value);
                }
            };
        }
        return mValueFormatter;
    }

    void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
