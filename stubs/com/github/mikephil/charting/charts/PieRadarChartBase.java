/*
 * Stand-in for MPAndroidChart 2.1.x charts.PieRadarChartBase (com.github.PhilJay:MPAndroidChart,
 * served only by JitPack): a round chart with a rotation angle; a tap inside the circle selects the
 * slice at its angle.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.PieRadarChartTouchListener;

public abstract class PieRadarChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    /**
     * Degrees, clockwise from 3 o'clock, where the first slice starts.
     */
    protected float mRotationAngle;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mChartTouchListener = new PieRadarChartTouchListener(this);
        mRotationAngle = 270f;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        calcMinMax();
        calculateOffsets();
    }

    protected abstract void calcMinMax();

    /**
     * The content is the chart less its extra offsets and, for RIGHT_OF_CHART, the legend's width.
     */
    @Override
    protected void calculateOffsets() {
        float legendRight = 0f;
        float legendBottom = 0f;
        if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            legendRight = getLegendWidth();
        } else {
            legendBottom = getLegendHeight();
        }
        mViewPortHandler.restrainViewPort(mExtraLeftOffset, mExtraTopOffset,
                mExtraRightOffset + legendRight, mExtraBottomOffset + legendBottom);
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = normalizedAngle(angle);
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /**
     * The largest circle the content holds.
     */
    public float getDiameter() {
        RectF content = mViewPortHandler.getContentRect();
        return Math.min(content.width(), content.height());
    }

    public abstract float getRadius();

    /**
     * The slice at this angle (as given by getAngleForPoint), or -1.
     */
    public abstract int getIndexForAngle(float angle);

    /**
     * Degrees, clockwise from 3 o'clock, of the point seen from the centre.
     */
    public float getAngleForPoint(float x, float y) {
        PointF c = getCenterOffsets();
        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        return normalizedAngle((float) angle);
    }

    public float distanceToCenter(float x, float y) {
        PointF c = getCenterOffsets();
        return (float) Math.hypot(x - c.x, y - c.y);
    }

    protected static float normalizedAngle(float angle) {
        float normalized = angle % 360f;
        return normalized < 0f ? normalized + 360f : normalized;
    }
}
