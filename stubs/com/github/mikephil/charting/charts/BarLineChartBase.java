/*
 * Stand-in for MPAndroidChart 2.1.x charts.BarLineChartBase (com.github.PhilJay:MPAndroidChart, served
 * only by JitPack): a chart with an x axis of labelled slots and left/right value axes. It draws the
 * grid background, the data through its renderer, the x labels, the left axis's limit lines, the
 * value labels and the legend; it can show part of the x range and scroll to a value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleData;
import com.github.mikephil.charting.data.BarLineScatterCandleDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

public abstract class BarLineChartBase<T extends BarLineScatterCandleData<? extends BarLineScatterCandleDataSet<? extends Entry>>>
        extends Chart<T> {

    /**
     * Space left above the highest value, as a share of the value range.
     */
    private static final float SPACE_TOP = 0.1f;

    protected YAxis mAxisLeft;

    protected YAxis mAxisRight;

    protected XAxis mXAxis;

    protected Transformer mLeftAxisTransformer;

    protected Transformer mRightAxisTransformer;

    protected boolean mDrawGridBackground;

    protected boolean mScaleEnabled;

    /**
     * True once setViewPortOffsets fixed the offsets.
     */
    protected boolean mCustomViewPortEnabled;

    protected float mCustomOffsetLeft;

    protected float mCustomOffsetTop;

    protected float mCustomOffsetRight;

    protected float mCustomOffsetBottom;

    /**
     * The x range, in slots.
     */
    protected float mXChartMin;

    protected float mXChartMax;

    protected float mDeltaX;

    protected Paint mGridBackgroundPaint;

    protected Paint mAxisLabelPaint;

    protected Paint mAxisLinePaint;

    protected Paint mLimitLinePaint;

    protected Paint mLimitLabelPaint;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mXAxis = new XAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mChartTouchListener = new BarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch());

        mDrawGridBackground = true;
        mScaleEnabled = true;

        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));

        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);

        mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint.setColor(Color.GRAY);
        mAxisLinePaint.setStrokeWidth(1f);

        mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);

        mLimitLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mRenderer != null) {
            mRenderer.initBuffers();
        }
        calcMinMax();
        calculateOffsets();
    }

    /**
     * The x range covers one slot per x value; each axis covers its sets' values, from zero when
     * it starts at zero, with space above the highest.
     */
    protected void calcMinMax() {
        mXChartMin = 0f;
        // MPAndroidChart sets the x maximum to one less than the x-value count. This stub uses the
        // count itself, so each x value takes one whole unit, from its index to the next.
        mXChartMax = mData.getXValCount();
        mDeltaX = mXChartMax - mXChartMin;

        computeAxisRange(mAxisLeft, mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        computeAxisRange(mAxisRight, mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    private static void computeAxisRange(YAxis axis, float min, float max) {
        if (axis.isStartAtZeroEnabled()) {
            if (min < 0f && max < 0f) {
                max = 0f;
            } else if (min >= 0f) {
                min = 0f;
            }
        }
        if (max == min) {
            max = min + 1f;
        }
        float range = max - min;
        axis.mAxisMinimum = axis.isStartAtZeroEnabled() && min == 0f ? 0f : min - range * SPACE_TOP;
        axis.mAxisMaximum = max + range * SPACE_TOP;
        axis.mAxisRange = axis.mAxisMaximum - axis.mAxisMinimum;
    }

    @Override
    protected void calculateOffsets() {
        if (mCustomViewPortEnabled) {
            mViewPortHandler.restrainViewPort(mCustomOffsetLeft, mCustomOffsetTop, mCustomOffsetRight, mCustomOffsetBottom);
        } else {
            // These are 10 raw pixels, where MPAndroidChart converts its minimum offset from dp.
            // No room is kept here for y-axis labels, which MPAndroidChart adds to the left and
            // right offsets.
            float minOffset = 10f;
            float offsetTop = minOffset;
            float offsetBottom = minOffset;
            float offsetRight = minOffset;
            if (mXAxis.isEnabled()) {
                float labelHeight = mXAxis.getTextSize() * 1.2f + mXAxis.getYOffset();
                if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                    offsetBottom += labelHeight;
                } else {
                    offsetTop += labelHeight;
                }
            }
            if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
                offsetRight += getLegendWidth();
            } else {
                offsetBottom += getLegendHeight();
            }
            mViewPortHandler.restrainViewPort(mExtraLeftOffset + minOffset, mExtraTopOffset + offsetTop,
                    mExtraRightOffset + offsetRight, mExtraBottomOffset + offsetBottom);
        }

        mLeftAxisTransformer.prepareMatrixOffset();
        mRightAxisTransformer.prepareMatrixOffset();
        mLeftAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        // Keeps the scroll within the new content width.
        mViewPortHandler.refresh(mViewPortHandler.getMatrixTouch(), this, false);
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * Pinch zoom is not part of this stand-in; the flag is kept.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Fixes the content's distances from the chart's edges, in pixels.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mCustomOffsetLeft = left;
        mCustomOffsetTop = top;
        mCustomOffsetRight = right;
        mCustomOffsetBottom = bottom;
        // The offsets apply at once when data is set, or else at the next calculateOffsets.
        // MPAndroidChart instead posts them to the view's queue.
        if (mData != null) {
            calculateOffsets();
        }
        invalidate();
    }

    /**
     * Zooms in so at most this many x slots show at once (the rest are reached by dragging).
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mViewPortHandler.setMinimumScaleX(mDeltaX / maxXRange);
    }

    /**
     * Scrolls so the given x-index comes to the left edge of the content, as far as the data
     * reaches.
     */
    public void moveViewTo(final float xIndex, final float yValue, final YAxis.AxisDependency axis) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                // This uses half the whole axis range. MPAndroidChart first divides that range by
                // the vertical zoom, so the two agree only while the chart is not zoomed
                // vertically.
                float[] pts = {xIndex, yValue + getAxis(axis).mAxisRange / 2f};
                getTransformer(axis).pointValuesToPixel(pts);
                mViewPortHandler.centerViewPort(pts, BarLineChartBase.this);
            }
        };
        // The job runs at once when the chart has its size and its data, so the scroll is done
        // before moveViewTo returns. MPAndroidChart posts the job to the view's queue instead.
        if (mViewPortHandler.hasChartDimens() && mData != null) {
            job.run();
        } else {
            mJobs.add(job);
        }
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    protected YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /**
     * The stand-in's axes always grow upwards.
     */
    public boolean isInverted(YAxis.AxisDependency axis) {
        // MPAndroidChart returns the axis's own inverted setting here. Marking an axis inverted
        // therefore does not reach the renderers through this method.
        return false;
    }

    /**
     * The slot under the pixel, in the data set whose bar fills that part of the slot.
     */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSetCount() == 0) {
            return null;
        }
        float[] pts = {x, y};
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pts);
        if (pts[0] < mXChartMin || pts[0] >= mXChartMax) {
            return null;
        }
        int setCount = mData.getDataSetCount();
        int slot = (int) pts[0];
        int xIndex = slot / setCount;
        int dataSetIndex = slot % setCount;
        if (xIndex < 0 || xIndex >= mData.getXValCount()) {
            return null;
        }
        return new Highlight(xIndex, dataSetIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }

        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }

        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
        }
        canvas.restoreToCount(clip);

        // This method draws no y-axis labels and no horizontal grid lines. MPAndroidChart draws
        // both in its onDraw through its axis renderers.
        drawXAxis(canvas);
        drawLimitLines(canvas, mAxisLeft);
        drawLimitLines(canvas, mAxisRight);

        if (mRenderer != null) {
            mRenderer.drawValues(canvas);
        }
        drawLegend(canvas);
        drawDescription(canvas);
    }

    /**
     * The x labels centred under (or over) their slots, with the axis line and the grid lines when
     * enabled.
     */
    protected void drawXAxis(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();

        if (mXAxis.isDrawAxisLineEnabled()) {
            c.drawLine(mViewPortHandler.contentLeft(), axisY, mViewPortHandler.contentRight(), axisY, mAxisLinePaint);
        }

        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        float labelY = bottom ? axisY + mXAxis.getYOffset() + mXAxis.getTextSize() : axisY - mXAxis.getYOffset();

        List<String> xVals = mData.getXVals();
        int setCount = Math.max(1, mData.getDataSetCount());
        // Every label whose centre is inside the content is drawn. MPAndroidChart steps through
        // the labels by a modulus so that wide ones skip neighbours, so long labels can overlap
        // here.
        for (int i = 0; i < xVals.size(); i++) {
            float[] pts = {i * setCount + setCount / 2f, 0f, i * setCount, 0f};
            getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
            if (mXAxis.isDrawGridLinesEnabled() && pts[2] >= mViewPortHandler.contentLeft()
                    && pts[2] <= mViewPortHandler.contentRight()) {
                c.drawLine(pts[2], mViewPortHandler.contentTop(), pts[2], mViewPortHandler.contentBottom(), mAxisLinePaint);
            }
            if (pts[0] >= mViewPortHandler.contentLeft() && pts[0] <= mViewPortHandler.contentRight()) {
                c.drawText(xVals.get(i), pts[0], labelY, mAxisLabelPaint);
            }
        }
    }

    /**
     * Each enabled limit line across the content, with its label above it.
     */
    protected void drawLimitLines(Canvas c, YAxis axis) {
        for (LimitLine limitLine : axis.getLimitLines()) {
            if (!limitLine.isEnabled()) {
                continue;
            }
            float[] pts = {0f, limitLine.getLimit()};
            getTransformer(axis.getAxisDependency()).pointValuesToPixel(pts);
            float y = pts[1];

            mLimitLinePaint.setColor(limitLine.getLineColor());
            mLimitLinePaint.setStrokeWidth(limitLine.getLineWidth());
            mLimitLinePaint.setPathEffect(limitLine.getDashPathEffect());
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLimitLinePaint);

            String label = limitLine.getLabel();
            if (label == null || label.length() == 0) {
                continue;
            }
            mLimitLabelPaint.setColor(limitLine.getTextColor());
            mLimitLabelPaint.setTextSize(limitLine.getTextSize());
            mLimitLabelPaint.setTypeface(limitLine.getTypeface());
            float labelY = y - limitLine.getLineWidth() - limitLine.getYOffset();
            if (limitLine.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP) {
                mLimitLabelPaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label, mViewPortHandler.contentLeft() + limitLine.getXOffset(), labelY, mLimitLabelPaint);
            } else {
                mLimitLabelPaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, mViewPortHandler.contentRight() - limitLine.getXOffset(), labelY, mLimitLabelPaint);
            }
        }
    }
}
