/*
 * Stand-in for MPAndroidChart 2.1.x renderer.BarChartRenderer (com.github.PhilJay:MPAndroidChart,
 * served only by JitPack): draws each bar set as rectangles (with a full-height shadow behind each bar
 * when the chart asks), a translucent highlight over selected bars, and each bar's value above it.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.BarDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChartRenderer extends DataRenderer {

    /**
     * Pixels between a bar's top and the baseline of its value label.
     */
    private static final float VALUE_OFFSET = 8f;

    protected BarDataProvider mChart;

    protected BarBuffer[] mBarBuffers;

    protected Paint mShadowPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;

        mHighlightPaint.setColor(Color.rgb(0, 0, 0));
        mHighlightPaint.setAlpha(120);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void initBuffers() {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            mBarBuffers = null;
            return;
        }
        mBarBuffers = new BarBuffer[barData.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            BarDataSet set = barData.getDataSetByIndex(i);
            // Each set gets room for one rectangle per entry, with no group space and no stacks.
            // MPAndroidChart instead multiplies by the stack size for stacked sets and passes the
            // data's group space to the buffer.
            mBarBuffers[i] = new BarBuffer(set.getEntryCount() * 4, barData.getDataSetCount());
        }
    }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        if (mBarBuffers == null || mBarBuffers.length != barData.getDataSetCount()) {
            initBuffers();
        }
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            BarDataSet set = barData.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set, i);
            }
        }
    }

    protected void drawDataSet(Canvas c, BarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mShadowPaint.setColor(dataSet.getBarShadowColor());

        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setBarSpace(dataSet.getBarSpace());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.feed(dataSet.getYVals());

        trans.pointValuesToPixel(buffer.buffer);

        for (int j = 0; j < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }
            if (mChart.isDrawBarShadowEnabled()) {
                c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(), buffer.buffer[j + 2],
                        mViewPortHandler.contentBottom(), mShadowPaint);
            }
            mRenderPaint.setColor(dataSet.getColor(j / 4));
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        int setCount = barData.getDataSetCount();
        for (int i = 0; i < setCount; i++) {
            BarDataSet set = barData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            List<BarEntry> entries = set.getYVals();

            float[] positions = new float[entries.size() * 2];
            for (int j = 0; j < entries.size(); j++) {
                BarEntry e = entries.get(j);
                positions[j * 2] = e.getXIndex() * setCount + i + 0.5f;
                positions[j * 2 + 1] = e.getVal() * mAnimator.getPhaseY();
            }
            trans.pointValuesToPixel(positions);

            for (int j = 0; j < entries.size(); j++) {
                float x = positions[j * 2];
                if (!mViewPortHandler.isInBoundsRight(x)) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(x)) {
                    continue;
                }
                BarEntry e = entries.get(j);
                // Labels go above positive bars and below negative ones at a fixed 8-pixel gap.
                // This ignores the chart's draw-value-above-bar setting and the values inside
                // stacked entries, both of which MPAndroidChart honours.
                float y = e.getVal() >= 0
                        ? positions[j * 2 + 1] - VALUE_OFFSET
                        : positions[j * 2 + 1] + VALUE_OFFSET + mValuePaint.getTextSize();
                drawValue(c, set.getValueFormatter(), e.getVal(), e, i, x, y);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        if (barData == null || indices == null) {
            return;
        }
        int setCount = barData.getDataSetCount();
        for (Highlight h : indices) {
            BarDataSet set = barData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            BarEntry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());

            // The highlight covers the whole bar with no group-space shift, stack segment or
            // arrow. MPAndroidChart shifts by the group space and can mark one stack segment and
            // draw a highlight arrow.
            float x = h.getXIndex() * setCount + h.getDataSetIndex() + 0.5f;
            float barSpaceHalf = set.getBarSpace() / 2f;
            float[] pts = {x - 0.5f + barSpaceHalf, e.getVal() * mAnimator.getPhaseY(), x + 0.5f - barSpaceHalf, 0f};
            trans.pointValuesToPixel(pts);
            RectF bar = new RectF(pts[0], pts[1], pts[2], pts[3]);
            bar.sort();
            c.drawRect(bar, mHighlightPaint);
        }
    }
}
