package com.quamera.betalingsservice.ui.view.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.quamera.betalingsservice.model.entity.BarChartStyle;
import com.quamera.betalingsservice.model.entity.LegendStyle;
import com.quamera.betalingsservice.model.entity.PieChartConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart views on the MPAndroidChart stand-in: they keep their data, draw it, and turn a tap
 * into a selected bar or slice.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT",
            "NOV", "DEC", "JAN"};

    private final List<Entry> selected = new ArrayList<>();
    private final List<Highlight> highlights = new ArrayList<>();
    private final List<Entry> barClicks = new ArrayList<>();
    private int nothingSelected;

    private final OnChartValueSelectedListener selectionListener = new OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            selected.add(e);
            highlights.add(h);
        }

        @Override
        public void onNothingSelected() {
            nothingSelected++;
        }
    };

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static BarData monthData(int count) {
        List<String> xVals = new ArrayList<>();
        List<BarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            xVals.add(MONTHS[i]);
            yVals.add(new BarEntry(100f * (i + 1), i, MONTHS[i]));
        }
        return new BarData(xVals, new BarDataSet(yVals, null));
    }

    /**
     * The pixel at the middle of bar xIndex.
     */
    private static float[] barCentre(CustomBarChart chart, int xIndex) {
        float[] pts = {xIndex + 0.5f, 50f};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
        return pts;
    }

    private static void draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    @Test
    public void barChartKeepsItsDataAndReportsTheTappedBar() {
        CustomBarChart chart = new CustomBarChart(context());
        BarChartStyle style = new BarChartStyle();
        style.setDescriptionText("");
        style.setValueTextColor(Color.WHITE);
        style.setViewPortTop(50f);
        style.setViewPortBottom(50f);
        style.applyTo(chart);
        layOut(chart, 700, 400);

        BarData data = monthData(7);
        chart.setData(data);
        chart.setOnChartValueSelectedListener(selectionListener);
        chart.setOnBarClickListener(new CustomBarChartTouchListener.OnBarClickListener() {
            @Override
            public void onBarClick(Entry e) {
                barClicks.add(e);
            }
        });
        assertSame(data, chart.getData());
        assertEquals(7, chart.getData().getXValCount());

        float[] bar = barCentre(chart, 4);
        assertTrue(bar[0] > 0 && bar[0] < 700);
        tap(chart, bar[0], 200f);

        assertEquals(1, selected.size());
        assertEquals(4, highlights.get(0).getXIndex());
        assertEquals(0, highlights.get(0).getDataSetIndex());
        assertEquals("MAY", selected.get(0).getData());
        assertEquals(500f, selected.get(0).getVal(), 0f);
        assertEquals(1, barClicks.size());
        assertSame(selected.get(0), barClicks.get(0));
        assertEquals(4, chart.getHighlighted()[0].getXIndex());

        // Tapping the selected bar again clears the selection; the tap still counts as a bar click.
        tap(chart, bar[0], 200f);
        assertEquals(1, nothingSelected);
        assertNull(chart.getHighlighted());
        assertEquals(2, barClicks.size());

        // A bar highlighted by a call is drawn with its value in the highlight colour.
        SparseArray<Paint> paints = new SparseArray<>();
        paints.put(6, new Paint());
        chart.getRenderer().setIndexPaints(paints);
        chart.highlightValue(2, 0);
        assertEquals(2, chart.getHighlighted()[0].getXIndex());
        draw(chart);

        // After the call, a tap on another bar selects it.
        tap(chart, barCentre(chart, 3)[0], 200f);
        assertEquals(3, highlights.get(highlights.size() - 1).getXIndex());
    }

    @Test
    public void tapsBesideTheBarsSelectNothing() {
        CustomBarChart chart = new CustomBarChart(context());
        chart.setViewPortOffsets(100f, 50f, 100f, 50f);
        layOut(chart, 700, 400);
        chart.setData(monthData(5));
        chart.setOnChartValueSelectedListener(selectionListener);
        chart.setOnBarClickListener(new CustomBarChartTouchListener.OnBarClickListener() {
            @Override
            public void onBarClick(Entry e) {
                barClicks.add(e);
            }
        });

        tap(chart, 20f, 200f);

        assertTrue(selected.isEmpty());
        assertTrue(barClicks.isEmpty());
        assertEquals(1, nothingSelected);
    }

    @Test
    public void aNarrowedRangeScrollsToTheLastBars() {
        CustomBarChart chart = new CustomBarChart(context());
        chart.setViewPortOffsets(0f, 50f, 0f, 50f);
        layOut(chart, 600, 400);
        chart.setData(monthData(13));
        chart.setVisibleXRangeMaximum(6f);
        chart.moveViewTo(chart.getData().getXValCount(), 0, YAxis.AxisDependency.LEFT);
        chart.setOnChartValueSelectedListener(selectionListener);

        assertTrue(barCentre(chart, 0)[0] < 0f);
        float[] last = barCentre(chart, 12);
        assertTrue(last[0] > 500f && last[0] < 600f);

        tap(chart, last[0], 200f);
        assertEquals(12, highlights.get(0).getXIndex());
        draw(chart);
    }

    @Test
    public void pieChartReportsTheTappedSlice() {
        CustomPieChart chart = new CustomPieChart(context());
        PieChartConfig config = new PieChartConfig();
        config.setDescription("");
        config.setDrawHoleEnabled(true);
        config.setHoleColorTransparent(true);
        config.setHoleRadius(40f);
        config.setHighlightPerTapEnabled(true);
        config.setUsePercentValues(true);
        config.configure(chart);
        LegendStyle legend = new LegendStyle();
        legend.setForm(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setTextColor(Color.WHITE);
        legend.setFormLineWidth(20f);
        legend.configure(chart.getLegend());
        layOut(chart, 800, 300);

        List<Entry> entries = new ArrayList<>();
        entries.add(new Entry(1f, 0, Color.RED));
        entries.add(new Entry(1f, 1, Color.GREEN));
        entries.add(new Entry(2f, 2, Color.BLUE));
        List<String> labels = new ArrayList<>();
        labels.add("Food");
        labels.add("Home");
        labels.add("Car");
        PieDataSet set = new PieDataSet(entries, "");
        set.setSelectionShift(10f);
        chart.setData(new PieData(labels, set));
        chart.setRotationAngle(0f);
        chart.setOnChartValueSelectedListener(selectionListener);

        // The pie sits at the left, its centre half a diameter plus the selection shift from the edge.
        PointF centre = chart.getCenterOffsets();
        assertEquals(chart.getDiameter() / 2f + 10f, centre.x, 0.01f);
        assertNotNull(chart.getData());

        // From 0 degrees (3 o'clock) clockwise: Food to 90, Home to 180, Car to 360.
        float r = chart.getRadius() * 0.8f;
        tap(chart, centre.x + r * (float) Math.cos(Math.toRadians(135)), centre.y + r * (float) Math.sin(Math.toRadians(135)));
        tap(chart, centre.x, centre.y - r);

        assertEquals(2, highlights.size());
        assertEquals(1, highlights.get(0).getXIndex());
        assertEquals(2, highlights.get(1).getXIndex());
        assertEquals(Color.BLUE, selected.get(1).getData());
        draw(chart);

        // A tap in the hole selects nothing.
        tap(chart, centre.x, centre.y);
        assertEquals(1, nothingSelected);
    }
}
