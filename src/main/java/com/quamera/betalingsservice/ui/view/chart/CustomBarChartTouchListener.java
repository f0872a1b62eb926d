package com.quamera.betalingsservice.ui.view.chart;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;

/**
 * Touch listener of {@link CustomBarChart}: a tap highlights the bar as the library does, and the
 * tapped bar's entry is also reported to the OnBarClickListener, if one is set.
 */
public class CustomBarChartTouchListener extends BarLineChartTouchListener {

    private OnBarClickListener onBarClickListener;

    public CustomBarChartTouchListener(final BarChart chart, final Matrix touchMatrix) {
        super(chart, touchMatrix);
    }

    public void setOnBarClickListener(final OnBarClickListener onBarClickListener) {
        this.onBarClickListener = onBarClickListener;
    }

    /**
     * A tap beside the bars, or on a slot without an entry, reports nothing.
     */
    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        final boolean handled = super.onSingleTapUp(e);

        if (onBarClickListener != null && mChart.getData() != null) {
            final Highlight highlight = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
            final Entry entry = highlight == null ? null : mChart.getData().getEntryForHighlight(highlight);
            if (entry != null) {
                onBarClickListener.onBarClick(entry);
            }
        }

        return handled;
    }

    public interface OnBarClickListener {
        void onBarClick(Entry e);
    }
}
