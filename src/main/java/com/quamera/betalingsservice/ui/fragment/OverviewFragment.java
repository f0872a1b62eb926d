/*
 * Runs three loaders for the overview page. The chart loader fills the presenter's bars.
 * Separately, onBudgetRequested stores the presenter's request and restarts the budgets loader,
 * whose result starts the budget-data loader with those budgets, and that result fills the list
 * and picks between list and empty slide. reload runs on every resume and on every observed event
 * that isHandledEvent does not claim. The fragment is registered as observer only between onResume
 * and onPause. observerKeys is built in onActivityCreated, which is also where categories are
 * fetched.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BudgetDataLoader;
import com.quamera.betalingsservice.db.loader.BudgetsLoader;
import com.quamera.betalingsservice.db.loader.OverviewChartLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.BudgetEmptyViewFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.model.entity.BudgetDataLoadRequest;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.OverviewChartData;
import com.quamera.betalingsservice.model.entity.utility.activity.BudgetActivityLifeModifier;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.BudgetSetterActivity;
import com.quamera.betalingsservice.ui.activity.OverviewDetailsActivity;
import com.quamera.betalingsservice.ui.holder.BudgetChartPresenter;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * The overview page of the home screen: the stored payments of the last twelve months and the next
 * one as bars (BudgetChartPresenter), a tapped month opening OverviewDetailsActivity, and below
 * them the budgets set with this year's spending and a button that sets another; with no budget,
 * the slide that sets one up.
 */
public class OverviewFragment extends BaseFragment implements BudgetChartPresenter.BudgetListener, Observer, EntityFactory {

    /**
     * Distinct ids within this fragment's LoaderManager. Restarting an id discards that id's
     * previous load, so a new request replaces an older one instead of running beside it.
     */
    private static final int LOAD_OVERVIEW_CHART_LOADER_ID = 104;
    private static final int LOAD_BUDGETS_LOADER_ID = 105;
    private static final int LOAD_BUDGET_DATA_LOADER_ID = 106;
    /**
     * The presenter's thirteen bars: the last twelve months and the next one.
     */
    private static final int CHART_MONTHS = 13;

    @InjectView(android.R.id.list)
    private ListView budgetList;
    @InjectView(R.id.budget_empty_container)
    private View emptyContainer;
    @InjectView(R.id.btn_set_budget)
    private View setBudgetButton;

    @Inject
    private ListViewAdapterFactory adapterFactory;
    @Inject
    private BudgetEmptyViewFactory emptyViewFactory;
    @Inject
    private ActivityNavigator activityStarter;
    @Inject
    private DateUtils dateUtils;

    /**
     * Built in onViewCreated from the inflated view, so reload, which runs in onResume, can rely
     * on it being non-null.
     */
    private BudgetChartPresenter chartPresenter;
    /**
     * Set by onBudgetRequested and read when the budget-data loader is created; it is null until
     * onBudgetRequested first runs.
     */
    private BudgetDataLoadRequest budgetRequest;
    /**
     * Null until onActivityCreated. It is read through getObserverKeys and isMainObserverForKey
     * only after registration in onResume, which comes later in the lifecycle.
     */
    private List<EventContext> observerKeys;

    public static OverviewFragment newInstance() {
        return new OverviewFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_overview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chart style and the listener are set before any data arrives, so the first
        // showOverview draws styled bars and month taps reach onMonthSelected.
        chartPresenter = new BudgetChartPresenter(view);
        chartPresenter.setUpChartStyle();
        chartPresenter.setListener(this);
        budgetList.setOnItemClickListener(new BudgetClickListener());
        setBudgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BudgetActivityLifeModifier().changeActivityLifeState(getActivity(), activityStarter);
            }
        });
        // The set-up slide is placed in the empty container on each view creation; replace swaps
        // out any slide the child manager restored, so only one exists.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.budget_empty_container, ProfileSlideShowFragment.newInstance(emptyViewFactory.createBudgetEmptyViewConfigurator()))
                .commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Payments stored by the payments page, budgets fetched by the agreements page, and the
        // categories, which the stored budgets and the month's overview are read through.
        EventContext categoriesKey = getEventContextByName(getString(R.string.event_key_categories_operation));
        observerKeys = new ArrayList<>();
        observerKeys.add(getEventContext(R.string.event_key_update_overview));
        observerKeys.add(getEventContext(R.string.event_key_budgets_operation));
        observerKeys.add(categoriesKey);
        // The categories request is tagged with the same categoriesKey that is observed, so its
        // outcome returns through onEvent and, unless it is a handled error, triggers a reload.
        runOperation(getRestOperationRunner().getCategories(categoriesKey));
        getAnalytics().trackEvent(getScreenFactory().createEmptyData(R.string.state_overview));
    }

    /**
     * Reloads on every resume, so a budget set, changed or removed on another screen shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerObserver(this);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(this);
    }

    private void reload() {
        // restartLoader drops any running chart load and starts a fresh one, so the bars reflect
        // what is stored now.
        getLoaderManager().restartLoader(LOAD_OVERVIEW_CHART_LOADER_ID, null, new ChartLoaderCallbacks());
        // The budget list is refreshed through the presenter instead of directly; the loading
        // restarts in onBudgetRequested, with the request the presenter supplies.
        chartPresenter.notifyBudgetRequested();
    }

    @Override
    public void onEvent(Event event) {
        // Error events that isHandledEvent recognises go to onError without a reload; any other
        // event on the observed keys reloads both chart and budgets.
        if (isHandledEvent(event)) {
            onError((ErrorEvent) event);
        } else {
            reload();
        }
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key) {
        // Claims main-observer status for exactly the three keys it listens to and no others.
        return observerKeys.contains(key);
    }

    @Override
    public void onMonthSelected(Date month) {
        Intent intent = activityStarter.createIntent(getActivity(), OverviewDetailsActivity.class);
        // The selected month travels as a Date extra, which is Serializable, to the details
        // screen.
        intent.putExtra(OverviewDetailsActivity.ARG_OVERVIEW_DETAILS, month);
        activityStarter.startActivityWithIntent(getActivity(), intent);
    }

    @Override
    public void onBudgetRequested(BudgetDataLoadRequest budgetRequest) {
        // Stored in a field because the budget-data loader is created two steps later, after the
        // budgets load finishes, and reads it only then.
        this.budgetRequest = budgetRequest;
        getLoaderManager().restartLoader(LOAD_BUDGETS_LOADER_ID, null, new BudgetsLoaderCallbacks());
    }

    /**
     * The list of budgets and the button for another, or the set-up slide when there is none.
     */
    private void showBudgets(List<BudgetData> budgets) {
        // A new adapter is built for every result rather than updating the old one.
        budgetList.setAdapter(adapterFactory.createOverviewBudgetAdapter(budgets, getActivity()));
        // With an empty list, the list and the set-budget button hide and the empty container with
        // the slide shows; with one budget or more it is the reverse.
        setVisible2(budgetList, !budgets.isEmpty());
        setVisible2(setBudgetButton, !budgets.isEmpty());
        setVisible2(emptyContainer, budgets.isEmpty());
        chartPresenter.setBudgetLabelVisible(!budgets.isEmpty());
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_overview, true);
    }

    @Override
    protected int getScreenName() {
        return R.string.state_overview;
    }

    /**
     * A budget opens BudgetSetterActivity showing its amount, to change or remove it.
     */
    private class BudgetClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are BudgetData items; only the budget's category is handed to the setter
            // screen.
            Budget budget = ((BudgetData) parent.getItemAtPosition(position)).getBudget();
            Intent intent = activityStarter.createIntent(getActivity(), BudgetSetterActivity.class);
            intent.putExtra(BudgetSetterActivity.EXTRA_CATEGORY, budget.getCategory());
            activityStarter.startActivityWithIntent(getActivity(), intent);
        }
    }

    private class ChartLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<OverviewChartData>> {
        @Override
        public Loader<List<OverviewChartData>> onCreateLoader(int id, Bundle args) {
            // Loaders come from the activity's injector so their dependencies are filled. The date
            // range is computed each time the loader is created, so a reload after a month
            // boundary moves the thirteen-month window.
            OverviewChartLoader loader = RoboGuice.getInjector(getActivity()).getInstance(OverviewChartLoader.class);
            DateRange months = dateUtils.getLastMonthsRange(CHART_MONTHS);
            loader.setStartDate(months.getStartDate());
            loader.setEndDate(months.getEndDate());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<OverviewChartData>> loader, List<OverviewChartData> data) {
            chartPresenter.showOverview(data);
            // Runs after showOverview so the limits are worked out on the new data.
            chartPresenter.refreshAxisLimits();
        }

        @Override
        public void onLoaderReset(Loader<List<OverviewChartData>> loader) {
        }
    }

    private class BudgetsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Budget>> {
        @Override
        public Loader<List<Budget>> onCreateLoader(int id, Bundle args) {
            return RoboGuice.getInjector(getActivity()).getInstance(BudgetsLoader.class);
        }

        @Override
        public void onLoadFinished(Loader<List<Budget>> loader, List<Budget> budgets) {
            // The budgets are kept in the callbacks object rather than in an args bundle, which is
            // passed as null. Every budgets result restarts the budget-data load.
            getLoaderManager().restartLoader(LOAD_BUDGET_DATA_LOADER_ID, null, new BudgetDataLoaderCallbacks(budgets));
        }

        @Override
        public void onLoaderReset(Loader<List<Budget>> loader) {
        }
    }

    /**
     * Each budget's payments over the year the presenter asked for.
     */
    private class BudgetDataLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<BudgetData>> {
        /**
         * The budgets from the previous load step; the budget-data loader is given this list when
         * it is created.
         */
        private final List<Budget> budgets;

        BudgetDataLoaderCallbacks(List<Budget> budgets) {
            this.budgets = budgets;
        }

        @Override
        public Loader<List<BudgetData>> onCreateLoader(int id, Bundle args) {
            BudgetDataLoader loader = RoboGuice.getInjector(getActivity()).getInstance(BudgetDataLoader.class);
            loader.setBudgets(budgets);
            // Reads the fragment's field at creation time, so the loader uses the request from the
            // latest onBudgetRequested.
            loader.setRequest(budgetRequest);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<BudgetData>> loader, List<BudgetData> data) {
            showBudgets(data);
        }

        @Override
        public void onLoaderReset(Loader<List<BudgetData>> loader) {
        }
    }
}
