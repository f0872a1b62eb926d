/*
 * Stand-in for MPAndroidChart 2.1.x listener.ChartTouchListener (com.github.PhilJay:MPAndroidChart,
 * served only by JitPack): turns a tap on the chart into a highlight of the value under it, reported
 * to the chart's OnChartValueSelectedListener. A tap on the value already highlighted, or on no value,
 * clears the highlight.
 */
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class ChartTouchListener<T extends Chart<?>> extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    /**
     * The last highlight a tap or a call made.
     */
    protected Highlight mLastHighlighted;

    protected T mChart;

    protected float mTouchStartX;

    protected float mTouchStartY;

    /**
     * True once the current touch has moved too far to be a tap.
     */
    protected boolean mMoved;

    private final int mTouchSlop;

    public ChartTouchListener(T chart) {
        mChart = chart;
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    public void setLastHighlighted(Highlight high) {
        mLastHighlighted = high;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mTouchStartX) > mTouchSlop
                        || Math.abs(event.getY() - mTouchStartY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    onSingleTapUp(event);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!mChart.isHighlightPerTapEnabled()) {
            return false;
        }
        performHighlight(mChart.getHighlightByTouchPoint(e.getX(), e.getY()));
        return true;
    }

    protected void performHighlight(Highlight h) {
        if (h == null || h.equalTo(mLastHighlighted)) {
            mChart.highlightValue(null, true);
            mLastHighlighted = null;
        } else {
            mLastHighlighted = h;
            mChart.highlightValue(h, true);
        }
    }
}
