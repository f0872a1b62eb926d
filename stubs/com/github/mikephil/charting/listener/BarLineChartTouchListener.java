/*
 * Stand-in for MPAndroidChart 2.1.x listener.BarLineChartTouchListener
 * (com.github.PhilJay:MPAndroidChart, served only by JitPack): taps highlight as in
 * ChartTouchListener; a horizontal drag scrolls a chart that shows only part of its x range.
 */
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {

    /**
     * The chart's touch matrix.
     */
    protected Matrix mMatrix;

    /**
     * The touch matrix as it was when the current touch went down.
     */
    protected Matrix mSavedMatrix = new Matrix();

    public BarLineChartTouchListener(BarLineChartBase<?> chart, Matrix touchMatrix) {
        super(chart);
        mMatrix = touchMatrix;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mSavedMatrix.set(mMatrix);
        }
        boolean handled = super.onTouch(v, event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mMoved) {
            mMatrix.set(mSavedMatrix);
            mMatrix.postTranslate(event.getX() - mTouchStartX, 0f);
            mChart.getViewPortHandler().refresh(mMatrix, mChart, true);
        }
        return handled;
    }
}
