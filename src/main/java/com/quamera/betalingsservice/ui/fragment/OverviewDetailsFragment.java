/*
 * Shows one month's spending by budget category as a pie chart placed in the header of an
 * expandable list of budget entries and their payments. The month comes from the fragment
 * arguments and sets the date range of a BudgetSummaryLoader, and each load result is drawn by
 * showChart and updateAdapter. Selecting a slice narrows the list to that slice's budget entry,
 * and clearing the selection brings back the full list. The loader reloads on each resume and
 * whenever an observed event is one isHandledEvent does not accept, and tapping a payment passes a
 * details modifier for it to the host activity.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.github.mikephil.charting.data.Entry;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BudgetSummaryLoader;
import com.quamera.betalingsservice.di.factory.ExpandableListViewAdapterFactory;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.factory.ChartConfiguratorFactory;
import com.quamera.betalingsservice.factory.ChartDataFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.util.ActivityLifeListener;
import com.quamera.betalingsservice.util.CategoryResolver;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.model.entity.BudgetDataLoadRequest;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.view.chart.CustomPieChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class OverviewDetailsFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<List<BudgetData>>,
    ExpandableListView.OnChildClickListener, Observer {
    private static final int LOAD_OVERVIEW_PAYMENTS_LOADER_ID = 103;

    /**
     * Bundle key under which newInstance stores the month and onCreate reads it back.
     */
    private static final String ARG_MONTH = "overviewDetailsDate";

    /**
     * Length of the one-element sub-list updateAdapter shows for a selected slice.
     */
    private static final int ONE_POSITION = 1;
    private static final int NO_SELECTED_CATEGORY = -1;

    private List<EventContext> observerKeys;
    /**
     * Index into the full loaded list of the entry whose slice is selected, or
     * NO_SELECTED_CATEGORY when none is; it is not a slice index.
     */
    private int selectedPosition = NO_SELECTED_CATEGORY;

    @InjectView(R.id.empty_view)
    private TextView emptyView;

    @InjectView(android.R.id.list)
    private ExpandableListView listView;

    /**
     * Found in the list header in onViewCreated; styleChart, showChart and categoryColor need it
     * set first.
     */
    private CustomPieChart pieChart;
    /**
     * Host activity as an ActivityLifeListener, or null if the cast in onAttach failed;
     * onChildClick does nothing while it is null.
     */
    private ActivityLifeListener activityListener;

    private Date selectedDate;

    @Inject
    private ExpandableListViewAdapterFactory adapterFactory;

    @Inject
    private CategoryResolver categoryNames;

    @Inject
    private ResourceHelper stringResolver3;

    @Inject
    private ActivityLifeModifierFactory paymentMapper;

    @Inject
    private ChartDataFactory chartDataFactory;

    @Inject
    private DateUtils dateRangeHelper;

    @Inject
    private ChartConfiguratorFactory chartStyler;

    /**
     * The month travels as a Serializable argument, so it is restored with the arguments when the
     * fragment is recreated.
     */
    public static OverviewDetailsFragment newInstance(Date month) {
        final OverviewDetailsFragment fragment = new OverviewDetailsFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_MONTH, month);
        fragment.setArguments(args);
        return fragment;
    }

    private DateRange applyDatePattern(DateRange dateRange) {
        dateRange.setDatePattern(stringResolver3.getFormattedString(R.string.payments_date_pattern));
        return dateRange;
    }

    /**
     * Asks for the color named by the category color pattern and the category id, passing the
     * unknown-category color as the default.
     */
    private Integer categoryColor(Category category) {
        return getStringResolver().getColorOrDefault(getString2(R.string.category_color_pattern,
            category.getId()), getStringResolver().getColorCompat(R.color.unknown_category_color), pieChart.getContext());
    }

    // Starts the loader if it does not exist yet, otherwise forces it to reload.
    private void reloadPayments() {
        // restartLoader creates the loader on first use; an existing loader is told its content
        // changed, which reloads it while started. On the first resume onActivityCreated has
        // already created it, so the else branch runs.
        if (getLoaderManager().getLoader(LOAD_OVERVIEW_PAYMENTS_LOADER_ID) == null) {
            getLoaderManager().restartLoader(LOAD_OVERVIEW_PAYMENTS_LOADER_ID, null, this);
        } else {
            getLoaderManager().getLoader(LOAD_OVERVIEW_PAYMENTS_LOADER_ID).onContentChanged();
        }
    }

    /**
     * Builds slice labels, values and colors only for entries with non-zero spending and a budget
     * with a category, while slicePositions records each slice's index in the full list. For
     * example, entries spending 0, 50 and 20 give two slices, 50 at x index 0 and 20 at x index 1,
     * with slicePositions [1, 2], so picking the second slice selects list position 2.
     */
    private void showChart(final List<BudgetData> budgetDataList) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> chartValues = new ArrayList<>();
        final ArrayList<Integer> slicePositions = new ArrayList<>();
        int index = 0;
        int listPosition = 0;
        for (BudgetData budgetData : budgetDataList) {
            double totalSpent = budgetData.getTotalSpent();
            Budget budget = budgetData.getBudget();
            if ((budgetData.getTotalSpent() != 0.0D) && (budget != null) && (budget.getCategory() != null)) {

                Category category = budget.getCategory();
                labels.add(categoryNames.getLocalizedName(category));
                chartValues.add(new Entry((float) totalSpent, index, categoryColor(category)));
                slicePositions.add(listPosition);
                index++;
            }
            listPosition++;
        }
        // A new load clears any selection made on the previous list, and its slice's highlight.
        selectedPosition = NO_SELECTED_CATEGORY;
        pieChart.highlightValue(null);
        updateAdapter(budgetDataList);
        pieChart.setData(chartDataFactory.createPieData(labels, chartValues, ""));
        // The listener keeps this call's list and slicePositions, so a selection always maps into
        // the data this call drew.
        pieChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, com.github.mikephil.charting.highlight.Highlight chartHighlight) {
                pieChart.highlightValue(chartHighlight);
                // Translates the slice's x index to a list position through slicePositions, then
                // rebuilds the list with only that entry.
                selectedPosition = slicePositions.get(chartHighlight.getXIndex());
                updateAdapter(budgetDataList);
            }

            @Override
            public void onNothingSelected() {
                pieChart.highlightValue(null);
                selectedPosition = -1;
                updateAdapter(budgetDataList);
            }
        });
        chartStyler.createLegendSettings().configure(pieChart.getLegend());
    }

    private void styleChart() {
        chartStyler.createPieChartSettings().configure(pieChart);
    }

    // Shows only the selected category when a pie slice is selected.
    private void updateAdapter(List<BudgetData> overviewPayments) {
        // subList gives a one-element view of the loaded list at selectedPosition, and a new
        // adapter replaces the previous one on every call.
        List<BudgetData> budgetList = selectedPosition == NO_SELECTED_CATEGORY
            ? overviewPayments :
            overviewPayments.subList(selectedPosition, selectedPosition + ONE_POSITION);

        final BaseExpandableListAdapter adapter = adapterFactory.createPaymentOverviewAdapter(
            budgetList, getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * An empty result shows the empty view and leaves the chart and list as they were; otherwise
     * the empty view is hidden and both are rebuilt.
     */
    private void updateContent(List<BudgetData> payments) {

        if (payments.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            showChart(payments);
        }
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventContext) {
        // Returns false only for the payments operation key, compared ignoring case, so this
        // fragment is not the main observer for the one key it listens to.
        return !getString(R.string.event_key_payments_operation)
            .equalsIgnoreCase(eventContext.getEventKey());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observerKeys = new ArrayList<>();
        observerKeys.add(getEventContext(R.string.event_key_payments_operation));

        // restartLoader discards any earlier loader with this id and starts a fresh one for the
        // month.
        getLoaderManager().restartLoader(LOAD_OVERVIEW_PAYMENTS_LOADER_ID, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement ActivityLifeListener throws ClassCastException here,
            // which is logged and leaves activityListener null.
            activityListener = (ActivityLifeListener) getActivity();
        } catch (Exception e) {
            Log.e("Robin", e.getLocalizedMessage());
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
        int childPosition, long id) {
        boolean handled = false;

        if (activityListener != null) {
            ExpandableListAdapter adapter = listView.getExpandableListAdapter();

            // The child is cast to Payment and a details modifier built from it goes to the
            // activity; the click counts as handled only when an activity listener exists.
            Payment payment = (Payment) adapter.getChild(groupPosition, childPosition);
            activityListener.onActivityLifeChanged(paymentMapper.bsPaymentDetailsModifier
                (payment));
            handled = true;
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments selectedDate stays null, and create falls back to the generic
            // overview title.
            selectedDate = (Date) getArguments().getSerializable(ARG_MONTH);
        }
    }

    @Override
    public Loader<List<BudgetData>> onCreateLoader(int id, Bundle bundle) {
        // The loader comes from the RoboGuice injector and is limited to the start and end of
        // selectedDate's month; the date pattern is set on that range before its bounds are read.
        final BudgetSummaryLoader loader = RoboGuice.getInjector(getActivity())
            .getInstance(BudgetSummaryLoader.class);
        final DateRange dateRange = dateRangeHelper.getMonthRange(selectedDate);
        applyDatePattern(dateRange);
        loader.setRequest(
            new BudgetDataLoadRequest(dateRange.getStartDate(), dateRange.getEndDate()));

        return loader;
    }

    @Override
    public void onEvent(Event event) {
        if (isHandledEvent(event)) {
            // Accepted events are reported as errors only for the payments operation key, since
            // isMainObserverForKey is false for it; any other event makes an existing loader
            // reload instead of creating a new one.
            if (!isMainObserverForKey(event.getEventKey())) {
                onError((ErrorEvent) event);
                hideLoading();
            }
        } else {
            Loader<List<BudgetData>> loader = getLoaderManager().getLoader(LOAD_OVERVIEW_PAYMENTS_LOADER_ID);
            if (loader != null) {
                loader.onContentChanged();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<List<BudgetData>> loader, List<BudgetData> data) {
        // The loading indicator is hidden even when the result is empty.
        hideLoading();
        updateContent(data);
    }

    @Override
    public void onLoaderReset(Loader<List<BudgetData>> loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume also reloads the data and records the screen state for analytics.
        registerObserver(this);
        reloadPayments();
        getAnalytics().trackState(getScreenFactory().createEmptyData(R.string.state_overview_details));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is inflated with listView as parent for its layout parameters but not
        // attached, then added as a non-selectable header that holds the chart.
        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_overview_details_list_header, listView, false);
        listView.addHeaderView(header, null, false);

        pieChart = (CustomPieChart) header.findViewById(R.id.month_pie_chart);
        listView.setOnChildClickListener(this);
        applyPageInfo();

        // Chart styling runs once per view; showChart later replaces only the data, listener and
        // legend settings.
        styleChart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_overview_details;
    }

    @Override
    public IconTextItem create(ModelEntityFactory modelEntityFactory) {
        // The toolbar shows the month in the long month pattern when a date was passed, otherwise
        // the generic overview title.
        String title = getStringResolver().getFormattedString(R.string.toolbar_title_overview);

        if (selectedDate != null) {
            title = dateRangeHelper.formatDate(selectedDate,
                stringResolver3.getFormattedString(R.string.long_month_date_pattern));
        }
        return modelEntityFactory.createEntity(title, true);
    }
}
