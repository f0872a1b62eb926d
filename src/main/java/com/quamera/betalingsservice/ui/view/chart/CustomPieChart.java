package com.quamera.betalingsservice.ui.view.chart;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

public class CustomPieChart extends PieChart {

    public CustomPieChart(Context context) {
        super(context);
    }

    public CustomPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PointF getCenterOffsets() {
        PointF center = super.getCenterOffsets();

        // X becomes half the diameter plus mData.getDataSet().getSelectionShift(), while Y is kept from the superclass. A
        // diameter of 300 gives 150 plus that offset.
        float diameterOffset = (getDiameter() / 2f);
        float saoOffset = mData.getDataSet().getSelectionShift();

        PointF newCenter = new PointF();
        newCenter.set(diameterOffset + saoOffset, center.y);

        return newCenter;
    }
}
