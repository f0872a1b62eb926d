/*
 * Stand-in for MPAndroidChart 2.1.x charts.PieChart (com.github.PhilJay:MPAndroidChart, served only by
 * JitPack): draws each entry as a slice (a ring segment when the hole is on), the selected slice grown
 * by the set's selection shift, the value labels (as percentages when asked), the x labels on the
 * slices when asked, and the legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends PieRadarChartBase<PieData> {

    /**
     * The box of the unselected circle.
     */
    private RectF mCircleBox;

    /**
     * Each slice's sweep, and where each slice ends, in degrees from the rotation angle.
     */
    private float[] mDrawAngles;

    private float[] mAbsoluteAngles;

    private boolean mDrawHole;

    private boolean mHoleTransparent;

    private boolean mDrawCenterText;

    private boolean mDrawXLabels;

    private boolean mUsePercentValues;

    /**
     * Hole and translucent circle radii, in percent of the pie's radius.
     */
    private float mHoleRadiusPercent;

    private float mTransparentCircleRadiusPercent;

    private Paint mSlicePaint;

    private Paint mHolePaint;

    private Paint mTransparentCirclePaint;

    private Paint mSliceValuePaint;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * No renderer is set here, so getRenderer() stays null for a pie and onDraw paints the slices,
     * hole, labels and legend itself, unlike MPAndroidChart, whose PieChart creates a
     * PieChartRenderer in init and draws through it.
     */
    @Override
    protected void init() {
        super.init();
        mCircleBox = new RectF();
        mDrawAngles = new float[0];
        mAbsoluteAngles = new float[0];
        mDrawHole = true;
        mHoleTransparent = false;
        mDrawCenterText = true;
        mDrawXLabels = true;
        mUsePercentValues = false;
        mHoleRadiusPercent = 50f;
        mTransparentCircleRadiusPercent = 55f;

        mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSlicePaint.setStyle(Paint.Style.FILL);

        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mHolePaint.setStyle(Paint.Style.FILL);

        mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setAlpha(105);
        mTransparentCirclePaint.setStyle(Paint.Style.FILL);

        mSliceValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSliceValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Each slice's share of 360 degrees.
     */
    @Override
    protected void calcMinMax() {
        List<Entry> entries = mData.getDataSet().getYVals();
        float sum = mData.getYValueSum();
        mDrawAngles = new float[entries.size()];
        mAbsoluteAngles = new float[entries.size()];
        float end = 0f;
        for (int i = 0; i < entries.size(); i++) {
            mDrawAngles[i] = sum == 0f ? 0f : Math.abs(entries.get(i).getVal()) / sum * 360f;
            end += mDrawAngles[i];
            mAbsoluteAngles[i] = end;
        }
    }

    /**
     * The circle of the content's diameter around getCenterOffsets(), less the selection shift.
     */
    @Override
    protected void calculateOffsets() {
        super.calculateOffsets();
        if (mData == null) {
            return;
        }
        float radius = getDiameter() / 2f;
        PointF c = getCenterOffsets();
        float shift = mData.getDataSet().getSelectionShift();
        mCircleBox.set(c.x - radius + shift, c.y - radius + shift, c.x + radius - shift, c.y + radius - shift);
    }

    @Override
    public float getRadius() {
        return mCircleBox.width() / 2f;
    }

    @Override
    public int getIndexForAngle(float angle) {
        float a = normalizedAngle(angle - mRotationAngle);
        for (int i = 0; i < mAbsoluteAngles.length; i++) {
            if (mAbsoluteAngles[i] > a) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The slice under the pixel, grown slices included; null outside the pie or inside the hole.
     */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        float distance = distanceToCenter(x, y);
        float radius = getRadius();
        if (distance > radius + mData.getDataSet().getSelectionShift()
                || (mDrawHole && distance < radius * mHoleRadiusPercent / 100f)) {
            return null;
        }
        int index = getIndexForAngle(getAngleForPoint(x, y));
        if (index < 0) {
            return null;
        }
        return new Highlight(mData.getDataSet().getYVals().get(index).getXIndex(), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getYVals();
        PointF center = new PointF(mCircleBox.centerX(), mCircleBox.centerY());
        float radius = getRadius();
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        float shift = set.getSelectionShift();
        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        float angle = mRotationAngle;
        for (int j = 0; j < entries.size() && j < mDrawAngles.length; j++) {
            float sweep = mDrawAngles[j];
            if (Math.abs(entries.get(j).getVal()) > 0.000001f) {
                float outer = needsHighlight(entries.get(j).getXIndex(), 0) ? radius + shift : radius;
                mSlicePaint.setColor(set.getColor(j));
                drawRingSegment(canvas, center, outer, holeRadius, (angle + set.getSliceSpace() / 2f) * phaseY,
                        Math.max(0f, sweep * phaseY - set.getSliceSpace() / 2f), mSlicePaint);
            }
            angle += sweep * phaseX;
        }

        if (mDrawHole) {
            float transparentRadius = radius * mTransparentCircleRadiusPercent / 100f;
            if (transparentRadius > holeRadius) {
                drawRingSegment(canvas, center, transparentRadius, holeRadius, 0f, 359.99f, mTransparentCirclePaint);
            }
            if (!mHoleTransparent) {
                canvas.drawCircle(center.x, center.y, holeRadius, mHolePaint);
            }
        }

        drawSliceLabels(canvas, set, center, radius, holeRadius);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    /**
     * A slice between two radii (a full wedge when the inner radius is 0).
     */
    private void drawRingSegment(Canvas c, PointF center, float outer, float inner, float start, float sweep,
            Paint paint) {
        RectF outerBox = new RectF(center.x - outer, center.y - outer, center.x + outer, center.y + outer);
        if (inner <= 0f) {
            c.drawArc(outerBox, start, sweep, true, paint);
            return;
        }
        RectF innerBox = new RectF(center.x - inner, center.y - inner, center.x + inner, center.y + inner);
        Path path = new Path();
        path.arcTo(outerBox, start, sweep);
        path.arcTo(innerBox, start + sweep, -sweep);
        path.close();
        c.drawPath(path, paint);
    }

    /**
     * Each slice's value (its percentage when asked) and, when asked, its x label, in the middle of
     * the slice.
     */
    private void drawSliceLabels(Canvas c, PieDataSet set, PointF center, float radius, float holeRadius) {
        if (!set.isDrawValuesEnabled() && !mDrawXLabels) {
            return;
        }
        List<Entry> entries = set.getYVals();
        List<String> xVals = mData.getXVals();
        float sum = mData.getYValueSum();
        float labelRadius = holeRadius > 0f ? (radius + holeRadius) / 2f : radius * 0.64f;

        mSliceValuePaint.setTextSize(set.getValueTextSize());
        mSliceValuePaint.setColor(set.getValueTextColor());
        mSliceValuePaint.setTypeface(set.getValueTypeface());

        float angle = mRotationAngle;
        for (int j = 0; j < entries.size() && j < mDrawAngles.length; j++) {
            Entry entry = entries.get(j);
            double middle = Math.toRadians(angle + mDrawAngles[j] / 2f);
            angle += mDrawAngles[j];
            if (mDrawAngles[j] == 0f) {
                continue;
            }
            float x = (float) (center.x + labelRadius * Math.cos(middle));
            float y = (float) (center.y + labelRadius * Math.sin(middle));
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues && sum != 0f ? entry.getVal() / sum * 100f : entry.getVal();
                c.drawText(set.getValueFormatter().getFormattedValue(value, entry, 0, mViewPortHandler), x, y,
                        mSliceValuePaint);
                y += mSliceValuePaint.getTextSize();
            }
            if (mDrawXLabels && entry.getXIndex() >= 0 && entry.getXIndex() < xVals.size()) {
                c.drawText(xVals.get(entry.getXIndex()), x, y, mSliceValuePaint);
            }
        }
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        mHoleTransparent = enabled;
    }

    /**
     * In percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /**
     * In percent of the pie's radius.
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    /**
     * The stand-in has no centre text to draw; the flag is kept.
     */
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /**
     * Draws each slice's x label on it.
     */
    public void setDrawSliceText(boolean enabled) {
        mDrawXLabels = enabled;
    }
}
