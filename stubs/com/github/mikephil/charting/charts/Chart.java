/*
 * Stand-in for MPAndroidChart 2.1.x charts.Chart (com.github.PhilJay:MPAndroidChart, served only by
 * JitPack): a view that keeps its data, its highlighted values and its styling, draws itself in
 * onDraw (the subclasses draw the data) and passes touches to its ChartTouchListener, which turns a
 * tap into a highlight for the OnChartValueSelectedListener.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {

    /**
     * Null until setData.
     */
    protected T mData;

    protected boolean mHighLightPerTapEnabled;

    protected ChartTouchListener mChartTouchListener;

    protected DataRenderer mRenderer;

    protected ViewPortHandler mViewPortHandler;

    protected ChartAnimator mAnimator;

    protected Legend mLegend;

    protected OnChartValueSelectedListener mSelectionListener;

    /**
     * The highlighted values; null when none.
     */
    protected Highlight[] mIndicesToHighlight;

    protected String mDescription;

    protected String mNoDataText;

    protected float mDragDecelerationFrictionCoef;

    protected float mExtraLeftOffset;

    protected float mExtraTopOffset;

    protected float mExtraRightOffset;

    protected float mExtraBottomOffset;

    protected boolean mOffsetsCalculated;

    protected Paint mDescPaint;

    protected Paint mInfoPaint;

    protected Paint mLegendLabelPaint;

    protected Paint mLegendFormPaint;

    /**
     * Work that needs the chart's size, run once it is known.
     */
    protected List<Runnable> mJobs;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from the constructors; subclasses set up their parts here, after super.init().
     */
    protected void init() {
        setWillNotDraw(false);

        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mViewPortHandler = new ViewPortHandler();
        mLegend = new Legend();
        mJobs = new ArrayList<>();

        mHighLightPerTapEnabled = true;
        mDescription = "Description";
        mNoDataText = "No chart data available.";
        mDragDecelerationFrictionCoef = 0.9f;

        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(9f * getResources().getDisplayMetrics().density);

        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);

        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(T data) {
        if (data == null) {
            return;
        }
        mData = data;
        mOffsetsCalculated = false;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Recomputes ranges and offsets after the data changed.
     */
    public abstract void notifyDataSetChanged();

    /**
     * Places the content rectangle inside the chart.
     */
    protected abstract void calculateOffsets();

    /**
     * The value under a pixel, or null when none is.
     */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setRenderer(DataRenderer renderer) {
        mRenderer = renderer;
        if (renderer != null && mData != null) {
            renderer.initBuffers();
        }
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Drawn at the bottom right; null or empty draws none.
     */
    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    /**
     * Drawn in the middle while there is no data.
     */
    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * Extra space around the content, in pixels.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left;
        mExtraTopOffset = top;
        mExtraRightOffset = right;
        mExtraBottomOffset = bottom;
        mOffsetsCalculated = false;
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(newValue, 0.999f));
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighLightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimator.animateXY(durationMillisX, durationMillisY);
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    /**
     * Highlights the value at this x-index of this data set without telling the listener; indices
     * outside the data clear the highlight.
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        if (mData == null || xIndex < 0 || dataSetIndex < 0 || xIndex >= mData.getXValCount()
                || dataSetIndex >= mData.getDataSetCount()) {
            highlightValue(null, false);
        } else {
            highlightValue(new Highlight(xIndex, dataSetIndex), false);
        }
    }

    /**
     * Highlights a value without telling the listener; null clears the highlight.
     */
    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, false);
    }

    /**
     * Highlights a value (null, or one without an entry, clears the highlight) and, if asked, tells
     * the listener: onValueSelected with the entry, or onNothingSelected.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high == null || mData == null) {
            mIndicesToHighlight = null;
            high = null;
        } else {
            e = mData.getEntryForHighlight(high);
            if (e == null || e.getXIndex() != high.getXIndex()) {
                mIndicesToHighlight = null;
                high = null;
            } else {
                mIndicesToHighlight = new Highlight[] {high};
            }
        }

        if (callListener && mSelectionListener != null) {
            if (high == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
            }
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /**
     * True when a value at this x-index of this data set is highlighted.
     */
    protected boolean needsHighlight(int xIndex, int dataSetIndex) {
        if (!valuesToHighlight()) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * The centre of the content rectangle.
     */
    public PointF getCenterOffsets() {
        return mViewPortHandler.getContentCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mChartTouchListener == null || mData == null) {
            return false;
        }
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (50f * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
                Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            mViewPortHandler.setChartDimens(w, h);
        }
        mOffsetsCalculated = false;
        notifyDataSetChanged();
        if (mViewPortHandler.hasChartDimens()) {
            for (Runnable job : mJobs) {
                job.run();
            }
            mJobs.clear();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Draws the no-data text while there is no data; subclasses then draw the data.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        if (!mOffsetsCalculated) {
            calculateOffsets();
            mOffsetsCalculated = true;
        }
    }

    protected void drawDescription(Canvas c) {
        if (mDescription != null && mDescription.length() > 0) {
            c.drawText(mDescription, getWidth() - mViewPortHandler.offsetRight() - 10f,
                    getHeight() - mViewPortHandler.offsetBottom() - 10f, mDescPaint);
        }
    }

    /**
     * The legend's labels: a pie's slice labels, else each labelled data set.
     */
    private void collectLegend(List<String> labels, List<Integer> colors) {
        if (mData instanceof PieData) {
            DataSet<?> set = ((PieData) mData).getDataSet();
            List<String> xVals = mData.getXVals();
            for (int i = 0; i < set.getEntryCount() && i < xVals.size(); i++) {
                labels.add(xVals.get(i));
                colors.add(set.getColor(i));
            }
            return;
        }
        for (DataSet<?> set : mData.getDataSets()) {
            if (set.getLabel() != null) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    private Paint legendLabelPaint() {
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        return mLegendLabelPaint;
    }

    /**
     * The width the legend takes to the right of the chart.
     */
    protected float getLegendWidth() {
        if (mData == null || !mLegend.isEnabled()) {
            return 0f;
        }
        List<String> labels = new ArrayList<>();
        collectLegend(labels, new ArrayList<Integer>());
        Paint paint = legendLabelPaint();
        float widest = 0f;
        for (String label : labels) {
            widest = Math.max(widest, paint.measureText(label == null ? "" : label));
        }
        float formSize = mLegend.getTextSize();
        return labels.isEmpty() ? 0f : formSize * 1.5f + widest + mLegend.getXEntrySpace() + mLegend.getXOffset();
    }

    /**
     * The height the legend takes below the chart.
     */
    protected float getLegendHeight() {
        if (mData == null || !mLegend.isEnabled()) {
            return 0f;
        }
        return mLegend.getTextSize() * 1.2f + mLegend.getYOffset();
    }

    /**
     * Draws each label after a square of its colour: one under the other at the top right for
     * RIGHT_OF_CHART, else side by side at the bottom left.
     */
    protected void drawLegend(Canvas c) {
        if (mData == null || !mLegend.isEnabled()) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        Paint paint = legendLabelPaint();
        float formSize = mLegend.getTextSize();
        boolean right = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;

        float x = right ? getWidth() - getLegendWidth() + mLegend.getXEntrySpace()
                : mViewPortHandler.contentLeft() + mLegend.getXOffset();
        float y = right ? mViewPortHandler.contentTop() + mLegend.getYOffset()
                : getHeight() - mLegend.getYOffset() - formSize;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            mLegendFormPaint.setColor(colors.get(i));
            c.drawRect(x, y, x + formSize, y + formSize, mLegendFormPaint);
            c.drawText(label, x + formSize * 1.5f, y + formSize, paint);
            if (right) {
                y += formSize * 1.2f + mLegend.getYEntrySpace();
            } else {
                x += formSize * 1.5f + paint.measureText(label) + mLegend.getXEntrySpace();
            }
        }
    }
}
