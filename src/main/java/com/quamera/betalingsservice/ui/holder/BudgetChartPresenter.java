/*
 * Drives the overview bar chart of monthly amounts along with a total-spent label, a yearly budget
 * label, a dashed average line and a month-click callback. The constructor injects dependencies,
 * finds the views, installs the custom renderer, builds the current-year budget request and shows
 * thirteen monthly points. Callers may then apply setUpChartStyle, pass real data to showOverview
 * and call refreshAxisLimits. Index 12, the last point, gets its own value paint, is left out of
 * totals and is dropped when its amount is zero, while index 11 is highlighted.
 */
package com.quamera.betalingsservice.ui.holder;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.di.annotations.AnalyticsBinding;
import com.quamera.betalingsservice.factory.ChartConfiguratorFactory;
import com.quamera.betalingsservice.factory.ChartDataFactory;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.entity.BudgetDataLoadRequest;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.OverviewChartData;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;
import com.quamera.betalingsservice.ui.view.chart.CustomBarChartTouchListener;
import com.quamera.betalingsservice.ui.view.chart.CustomBarChart;
import com.quamera.betalingsservice.ui.view.chart.CustomBarChartRenderer;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTracker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

public class BudgetChartPresenter implements CustomBarChartTouchListener.OnBarClickListener {

    public static final int ANIMATION_DURATION_MILLIS_Y = 1000;
    /**
     * Thirteen points cover eleven months before the base month through one month after it; index
     * 12 is the last of them.
     */
    private static final int TOTAL_BARS_IN_CHART = 13;
    private static final int DATA_SET_INDEX = 0;
    private static final float MAXIMUM_VISIBLE_CHARTS = 6f;
    /**
     * Divisor for the average line, so the twelve points before the last count as one year.
     */
    private static final int MONTHS_IN_YEAR = 12;
    private static final int NO_AMOUNT = 0;
    private static final char GROUPING_SEPARATOR = '.';

    @Inject
    private ChartConfiguratorFactory chartFactory;

    @Inject
    private ChartDataFactory dataSetFactory;

    @Inject
    private TypefaceCache typefaceLoader;

    @Inject
    private ResourceHelper resources;

    @Inject
    private DateUtils dateUtils;

    @Inject
    private MoneyFormatter amountFormatter;

    @Inject
    private TrackingDataFactory budgetSummaryFactory;

    @Inject
    @AnalyticsBinding
    private AnalyticsTracker analytics;

    private TextView totalSpentView;
    private TextView budgetLabelView;
    private CustomBarChart chart;
    private BudgetListener listener;
    /**
     * Built once in the constructor and handed out unchanged by notifyBudgetRequested.
     */
    private BudgetDataLoadRequest budgetRequest;

    public BudgetChartPresenter(View view) {
        RoboGuice.getInjector(view.getContext()).injectMembers(this);
        totalSpentView = view.findViewById(R.id.tv_total_spent);
        budgetLabelView = view.findViewById(R.id.tv_budget_label);
        chart = view.findViewById(R.id.chart);
        // Installs a fresh CustomBarChartRenderer before loadLastYearMonths reaches
        // styleValueLabels, which casts the renderer to that type.
        setupChart();
        loadBudgetPeriod();
        loadLastYearMonths();
        budgetLabelView.setText(resources.getFormattedString(
                R.string.label_budget_for_categories,
                dateUtils.getCurrentYear()));
        trackPeriodOption(resolveString(R.string.label_last_year));
    }

    private void styleValueLabels() {
        SparseArray<Paint> valuePaints = new SparseArray<>();
        // Copying the renderer's shared value paint lets index 12 turn gray without recolouring
        // the other bars' labels.
        Paint paint = new Paint(chart.getRenderer().getPaintValues());
        paint.setColor(ContextCompat.getColor(chart.getContext(),
                R.color.overview_value_gray_color));

        // Both this and setUpChartStyle pass a one-entry map keyed by 12, so the order of the two
        // calls decides which paint the renderer last received.
        valuePaints.put(TOTAL_BARS_IN_CHART - 1, paint);
        ((CustomBarChartRenderer) chart.getRenderer()).setIndexPaints(valuePaints);
    }

    /**
     * Sums every item except the last, so the trailing month never counts. For example, amounts
     * 100, 200 and 50 give 300. An empty list gives 0 because the loop bound becomes -1.
     */
    private double sumAmounts(List<OverviewChartData> chartDataList) {
        int size = chartDataList.size() - 1;
        double chartTotalValue = 0;
        for (int index = 0; index < size; index++) {
            chartTotalValue = chartTotalValue + chartDataList.get(index).getAmount();
        }
        return chartTotalValue;
    }

    /**
     * Turns each point into a short-month label and a bar, storing the month Date as the entry
     * data that onBarClick later reads. The list must not be empty, since its last item is read
     * first.
     */
    private BarData buildBarData(List<OverviewChartData> chartDataList) {

        List<String> xValues = new ArrayList<>();
        List<BarEntry> yValues = new ArrayList<>();
        int size = chartDataList.size();
        /* The last data point is left out of the chart when its amount is zero */
        if (chartDataList.get(chartDataList.size() - 1).getAmount() == 0) {
            size--;
        }
        for (int index = 0; index < size; index++) {
            OverviewChartData chartData = chartDataList.get(index);
            Date monthDate = chartData.getMonthDate();
            xValues.add(dateUtils.formatDate(
                    monthDate,
                    resources.getFormattedString(R.string.short_month_date_pattern)));
            // Rounds and then casts to int, so 149.6 becomes 150 and 149.4 becomes 149; the x
            // index equals the list position.
            yValues.add(new BarEntry((int) Math.round(chartData.getAmount()), index, monthDate));
        }

        BarDataSet dataSet = dataSetFactory.createBarDataSet(yValues, null);
        BarData data = new BarData(xValues, dataSet);
        data.setValueTypeface(typefaceLoader
                .getTypeface(resolveString(R.string.font_custom_regular)));
        data.setValueTextColor(resources.getColorCompat(R.color.bs_white));
        data.setValueTextSize(resources.getDimension(R.dimen.overview_chart_text_size_large));
        data.setValueFormatter(new KroneAxisFormatter());
        return data;
    }

    /**
     * Stroke paint dashed by two dimension lengths, dash then gap, with no phase offset; it serves
     * as the value paint for index 12.
     */
    private Paint createDashedPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        float[] interval = {
                resources.getDimension(R.dimen.overview_chart_dash_line_length),
                resources.getDimension(R.dimen.overview_chart_dash_line_space_length)
        };
        p.setPathEffect(new DashPathEffect(interval, 0));
        p.setStrokeWidth(resources.getDimension(R.dimen.profile_chart_line_width));
        p.setColor(ContextCompat.getColor(chart.getContext(), R.color.overview_white_color));
        return p;
    }

    private LimitLine createAverageLimitLine(float averageAmount) {
        LimitLine averageLine = new LimitLine(
                averageAmount,
                resources.getFormattedString(
                        R.string.label_overview_average,
                        amountFormatter.formatInteger(averageAmount))
        );
        averageLine.setLineWidth(resources.getDimension(R.dimen.overview_chart_limit_line_width));
        averageLine.setTextSize(resources.getDimension(R.dimen.overview_chart_text_size_normal));
        averageLine.setTypeface(typefaceLoader.getTypeface(resolveString(R.string.font_custom_regular)));
        averageLine.setTextColor(ContextCompat.getColor(chart.getContext(), R.color.overview_white_color));
        averageLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        averageLine.enableDashedLine(
                resources.getDimension(R.dimen.overview_chart_limit_line_length),
                resources.getDimension(R.dimen.overview_chart_limit_line_space_length),
                0);
        averageLine.setLineColor(ContextCompat.getColor(chart.getContext(), R.color.overview_limit_line_color));
        averageLine.setEnabled(true);
        return averageLine;
    }

    /**
     * Rolls the dateUtils calendar back one year and moves it to that month's last day. Each step
     * adds a month before storing, so the dates run from eleven months before the base month to
     * one month after. When a later month is shorter the day is clamped, for example 31 to 30, and
     * later steps keep the smaller day, so only the month is dependable.
     */
    private void loadLastYearMonths() {
        List<OverviewChartData> chartItems = new ArrayList<>();
        Calendar calendar = dateUtils.newCalendar();
        calendar.roll(Calendar.YEAR, false);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));

        for (int i = 0; i < TOTAL_BARS_IN_CHART; i++) {
            calendar.add(Calendar.MONTH, 1);
            chartItems.add(new OverviewChartData(calendar.getTime()));
        }
        showOverview(chartItems);
    }

    private String resolveString(int id) {
        return resources.getFormattedString(id);
    }

    /**
     * Clearing first leaves a single average line across repeated showOverview calls. A total of
     * 6000 gives a line at 500, and a zero or negative total adds no line.
     */
    private void setAverageLine(CustomBarChart chart, float summary) {
        AxisBase yAxis = chart.getAxisLeft();
        yAxis.getLimitLines().clear();
        float averageAmount = summary / MONTHS_IN_YEAR;
        if (averageAmount > 0) {
            yAxis.addLimitLine(createAverageLimitLine(averageAmount));
        }
    }

    /**
     * Spans from the start of the first month to the end of the last month of the year range, for
     * the year of the dateUtils calendar.
     */
    private void loadBudgetPeriod() {
        Calendar calendar = dateUtils.newCalendar();
        int currentYear = calendar.get(Calendar.YEAR);
        DateRange yearRange = dateUtils.getYearRange(currentYear);
        Date startDate = dateUtils.getMonthStart(yearRange.getStartDate());
        Date endDate = dateUtils.getMonthEnd(yearRange.getEndDate());
        budgetRequest = new BudgetDataLoadRequest(startDate, endDate, 1f);
    }

    private void setupChart() {
        chart.setRenderer(new CustomBarChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
        chart.setOnBarClickListener(this);
        chart.getRenderer().setHighlightColor(ContextCompat.getColor(chart.getContext(), R.color.overview_value_gray_color));
    }

    @Override
    public void onBarClick(Entry e) {
        // Zero-value bars do not notify, and the entry's data is the month Date stored by
        // buildBarData.
        if (listener != null && e.getVal() > 0) {
            listener.onMonthSelected((Date) e.getData());
        }
    }

    public interface BudgetListener {
        void onMonthSelected(Date month);

        void onBudgetRequested(BudgetDataLoadRequest budgetRequest);

    }

    /**
     * Formats bar value labels by flooring and grouping with a dot, other symbols following the
     * default locale. For example, 12345.7 floors to 12345 and, with the usual grouping of three,
     * prints as 12.345.
     */
    private class KroneAxisFormatter implements ValueFormatter {

        private DecimalFormat decimalFormat;

        public KroneAxisFormatter() {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(GROUPING_SEPARATOR);
            decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalFormatSymbols(symbols);
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            float reminder = (float) Math.floor(value);
            return decimalFormat.format(reminder);
        }
    }

    /**
     * Applies the factory's bar chart settings, then overrides the renderer and axis details: a
     * dashed value paint for index 12, centred labels drawn above the bars, a bottom x axis
     * without grid lines and a y axis starting at zero.
     */
    public void setUpChartStyle() {
        chartFactory.createBarChartSettings().applyTo(chart);

        SparseArray<Paint> valuePaints = new SparseArray<>();
        valuePaints.put(TOTAL_BARS_IN_CHART - 1, createDashedPaint());

        CustomBarChartRenderer renderer = chart.getRenderer();
        renderer.setIndexPaints(valuePaints);
        renderer.getPaintValues().setTextAlign(Paint.Align.CENTER);
        renderer.setValueAboveBar(true);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(chart.getContext(), R.color.overview_bar_x_axis_text_color));
        xAxis.setTypeface(typefaceLoader.getTypeface(resolveString(R.string.font_custom_bold)));
        xAxis.setTextSize(resources.getDimension(R.dimen.overview_chart_text_size_normal));

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setEnabled(true);
        yAxis.setStartAtZero(true);
    }

    /**
     * The total label and the average both come from sumAmounts, which skips the last point. The
     * visible range is capped at six bars after the data and styling are set.
     */
    public void showOverview(List<OverviewChartData> chartData) {
        totalSpentView.setText(resources.getFormattedString(
                R.string.label_currency_amount_holder_krone,
                amountFormatter.formatInteger(sumAmounts(chartData))));
        chart.setData(buildBarData(chartData));
        chart.animateY(ANIMATION_DURATION_MILLIS_Y);

        styleValueLabels();
        // Index 11 is the month before the final point, which is also the last bar when a zero
        // final point was dropped.
        chart.highlightValue(TOTAL_BARS_IN_CHART - 2, DATA_SET_INDEX);

        float chartTotal = (float) sumAmounts(chartData);
        setAverageLine(chart, chartTotal);
        chart.setVisibleXRangeMaximum(MAXIMUM_VISIBLE_CHARTS);
    }

    public void refreshAxisLimits() {
        BarData barData = chart.getData();
        // Moves the viewport to an x equal to the label count, the end of the chart, so the newest
        // months come into view; data must already be set, which the constructor ensures.
        chart.moveViewTo(barData.getXValCount(), NO_AMOUNT, YAxis.AxisDependency.LEFT);
    }

    public void notifyBudgetRequested() {
        if (listener != null) {
            listener.onBudgetRequested(budgetRequest);
        }
    }

    public void setBudgetLabelVisible(boolean value) {
        budgetLabelView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public void setListener(BudgetListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the tracking payload for the period tap from an empty template, adds the chosen
     * period and the overview page name, and sends it as a state; the constructor reports the
     * last-year option once.
     */
    public void trackPeriodOption(String category) {
        StringMapPair mapPair = budgetSummaryFactory.createEmptyData(R.string.bts_year_month_quarter_tap);
        Map<String, Object> data = mapPair.getValue();
        data.put(resources.getFormattedString(R.string.bts_prop_budget_period_option), category);
        data.put(resources.getFormattedString(R.string.page_name), resources.getFormattedString(R.string.state_overview));
        analytics.trackState(mapPair);
    }

}
