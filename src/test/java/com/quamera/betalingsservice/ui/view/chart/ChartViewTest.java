/*
 * Builds CustomBarChart directly at a fixed 700x400 size with set viewport offsets, so that pixel
 * positions are predictable. It loads five monthly bars and records each Entry that
 * OnBarClickListener receives from taps placed with Screens.tap. A tap in the left margin must
 * report nothing, and a tap placed by converting chart coordinates to pixels must report the
 * fourth bar's entry.
 */
package com.quamera.betalingsservice.ui.view.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.quamera.betalingsservice.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's bar chart takes its data and reports a tapped bar to its OnBarClickListener (its own
 * touch listener, installed by CustomBarChart.init).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    /**
     * Used as x labels and as each entry's data, so a reported entry can be identified by its
     * label.
     */
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY"};

    @Test
    public void barChartTakesItsDataAndReportsTheTappedBar() {
        CustomBarChart chart = new CustomBarChart(RuntimeEnvironment.getApplication());
        // Offsets of 100 on the left and right leave a content area from x 100 to 600 once the
        // chart is laid out 700 wide.
        chart.setViewPortOffsets(100f, 50f, 100f, 50f);
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 700, 400);

        List<String> xVals = new ArrayList<>();
        List<BarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < MONTHS.length; i++) {
            xVals.add(MONTHS[i]);
            // Bar i gets value 100 * (i + 1) at x index i, so APR at i = 3 has the value 400.
            yVals.add(new BarEntry(100f * (i + 1), i, MONTHS[i]));
        }
        BarData data = new BarData(xVals, new BarDataSet(yVals, null));
        chart.setData(data);
        final List<Entry> clicks = new ArrayList<>();
        chart.setOnBarClickListener(new CustomBarChartTouchListener.OnBarClickListener() {
            @Override
            public void onBarClick(Entry e) {
                clicks.add(e);
            }
        });
        assertSame(data, chart.getData());

        // A tap in the left margin, beside the bars, reports nothing.
        Screens.tap(chart, 20f, 200f);
        assertTrue(clicks.isEmpty());

        // Chart coordinates x 3.5 and y 50, converted in place to pixels by the left-axis
        // transformer. Only the x pixel is used, and the assertions show it lands on APR at index
        // 3, while the tap's y is 200, mid-height.
        float[] bar = {3.5f, 50f};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(bar);
        Screens.tap(chart, bar[0], 200f);

        assertEquals(1, clicks.size());
        assertEquals("APR", clicks.get(0).getData());
        assertEquals(400f, clicks.get(0).getVal(), 0f);
    }
}
