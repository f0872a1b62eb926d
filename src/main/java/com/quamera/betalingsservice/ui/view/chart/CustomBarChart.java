package com.quamera.betalingsservice.ui.view.chart;

import android.content.Context;
import android.util.AttributeSet;

import b.a.a.a.d.d_2;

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
     * The listener is dropped unless q is a CustomBarChartTouchListener, which u() installs.
     */
    public void setOnBarClickListener(CustomBarChartTouchListener.OnBarClickListener onBarClickListener) {
        if (q instanceof CustomBarChartTouchListener) {
            ((CustomBarChartTouchListener) q).setOnBarClickListener(onBarClickListener);
        }
    }

    @Override
    public CustomBarChartRenderer getRenderer() {
        // Throws ClassCastException for any other renderer type.
        return (CustomBarChartRenderer) super.getRenderer();
    }

    @Override
    protected void u() {
        // super.u() runs first, so the objects created here replace what it assigned to v and q.
        super.u();
        v = new CustomBarChartRenderer(this, y, x);
        q = new CustomBarChartTouchListener(this, x.n());
    }

    @Override
    public void s(final d_2 chartHighlight, final boolean callListener) {
        // A null highlight skips q but is still passed to super.
        if (chartHighlight != null && q != null) {
            q.d(chartHighlight);
        }

        super.s(chartHighlight, callListener);
    }

}
