package com.quamera.betalingsservice.ui.view.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.charts.BarChart;

public class CustomBarChart extends BarChart {

    public CustomBarChart(final Context context) {
        super(context);
    }

    public CustomBarChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBarChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener is dropped unless mChartTouchListener is a CustomBarChartTouchListener, which init() installs.
     */
    public void setOnBarClickListener(CustomBarChartTouchListener.OnBarClickListener onBarClickListener) {
        if (mChartTouchListener instanceof CustomBarChartTouchListener) {
            ((CustomBarChartTouchListener) mChartTouchListener).setOnBarClickListener(onBarClickListener);
        }
    }

    @Override
    public CustomBarChartRenderer getRenderer() {
        // Throws ClassCastException for any other renderer type.
        return (CustomBarChartRenderer) super.getRenderer();
    }

    @Override
    protected void init() {
        // super.init() runs first, so the objects created here replace what it assigned to mRenderer and mChartTouchListener.
        super.init();
        mRenderer = new CustomBarChartRenderer(this, mAnimator, mViewPortHandler);
        mChartTouchListener = new CustomBarChartTouchListener(this, mViewPortHandler.getMatrixTouch());
    }

    @Override
    public void highlightValue(final Highlight chartHighlight, final boolean callListener) {
        // A null highlight skips mChartTouchListener but is still passed to super.
        if (chartHighlight != null && mChartTouchListener != null) {
            mChartTouchListener.setLastHighlighted(chartHighlight);
        }

        super.highlightValue(chartHighlight, callListener);
    }

}
