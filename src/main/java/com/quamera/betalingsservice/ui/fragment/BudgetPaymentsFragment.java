package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BudgetDetailsLoader;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.util.ActivityLifeListener;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetDetailsData;
import com.quamera.betalingsservice.model.entity.DateRange;

import java.util.Calendar;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * Class for representing fragment with information about payments
 * made this year and last year at given budget.
 */
public class BudgetPaymentsFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<BudgetDetailsData> {

    /**
     * Bundle key shared by newInstance, which stores the budget, and onCreateLoader, which reads
     * it back. Both must use the same key.
     */
    private static final String BUDGET = "com.quamera.betalingsservice.BUDGET";

    /**
     * Id for payment loader.
     */
    private static final int LOADER_ID_PAYMENT = 1;

    /**
     * Subtracted from the calendar year to get the previous year, so year Y gives the range for Y
     * - 1.
     */
    private static final int LAST_YEAR_INDEX = 1;

    /**
     * Date util facility.
     */
    @Inject
    private DateUtils periodProvider;

    /**
     * Factory for payment recycler list items.
     */
    @Inject
    private ActivityLifeModifierFactory paymentItemFactory;

    /**
     * Shown only when the current year has no payments.
     */
    @InjectView(R.id.empty_view)
    private TextView emptyView;

    /**
     * Total amount paid at given budget category this year.
     */
    private double currentYearTotal;

    /**
     * Total amount paid last year. It is taken as loaded rather than summed here, and stays 0
     * until the first load finishes.
     */
    private double lastYearTotal;

    private OnPaymentsLoadedListener loadedListener;
    private ActivityLifeListener selectionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_budget_payment;
    }

    /**
     * Changes visibility of empty list placeholder.
     *
     * @param isVisible true if need to show placeholder.
     */
    private void setEmptyVisible(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds period ranges for last and current year.
     *
     * @return date ranges.
     */
	private Pair<DateRange, DateRange> buildPeriods() {
        // The pair holds last year first and current year second, and the loader receives it in
        // that order.
        final Calendar calendar = periodProvider.newCalendar();
        final DateRange currentYear = periodProvider.getCurrentYearRange();
        final DateRange lastYear = periodProvider.getYearRange(calendar.get(Calendar.YEAR) - LAST_YEAR_INDEX);
        return new Pair<DateRange, DateRange>(lastYear, currentYear);
    }

    /**
     * Creates a new {@link BudgetPaymentsFragment} initialized with the specific action.
     *
     * @param budget budget category.
     * @return a new {@link BudgetPaymentsFragment} initialized with the specific action.
     */
    public static BudgetPaymentsFragment newInstance(final Budget budget) {
        final BudgetPaymentsFragment budgetsFragment = new BudgetPaymentsFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(BUDGET, budget);
        budgetsFragment.setArguments(bundle);
        return budgetsFragment;
    }

    /**
     * Calculates amount paid this year overall.
     *
     * @param currentYearPayments payments made this year.
     */
    private void sumPayments(final List<Payment> currentYearPayments) {
        // Reset before summing so that a reload does not add to the previous total. An empty list
        // gives 0.
        currentYearTotal = 0;
        for (Payment payment : currentYearPayments) {
            currentYearTotal += payment.getAmount();
        }

    }

    /**
     * Binds the host activity as the payments load listener.
     */
    @Override
    protected void attachToolbarController() {
    	super.attachToolbarController();
    	// The host activity must implement OnPaymentsLoadedListener, or this cast throws
    	// ClassCastException.
    	loadedListener = (OnPaymentsLoadedListener) getActivity();
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader drops any existing loader with this id, so each new activity gets a fresh
        // load. The fragment arguments carry the budget to onCreateLoader.
        getLoaderManager().restartLoader(LOADER_ID_PAYMENT, getArguments(), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// If the host does not implement ActivityLifeListener, the field stays null and item
        	// clicks are ignored.
        	selectionListener = (ActivityLifeListener) getActivity();
        } catch (Exception e) {
            Log.e("Sam", e.getLocalizedMessage());
        }
    }

    @Override
    public Loader<BudgetDetailsData> onCreateLoader(int id, Bundle args) {
        final BudgetDetailsLoader loader = RoboGuice.getInjector(getActivity())
                .getInstance(BudgetDetailsLoader.class);
        loader.setBudget((Budget) args.getParcelable(BUDGET));
        loader.setDateRanges(buildPeriods());
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<BudgetDetailsData> loader) {
        // Detaches the adapter so the list no longer shows data from the released loader.
        setListAdapter(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (selectionListener != null) {
                    // Adapter items are Payment objects from the current year list.
                    final Payment payment = (Payment) parent.getAdapter().getItem(position);
                    selectionListener.onActivityLifeChanged(paymentItemFactory.bsPaymentDetailsModifier(payment));
                }
            }
        });
    }

    /**
     * Returns last year total payment amount.
     *
     * @return total amount paid last year.
     */
    public double getLastYearTotal() {
        return lastYearTotal;
    }

    /**
     * Returns current year total payment amount.
     *
     * @return total amount paid this year.
     */
    public double getCurrentYearTotal() {
        return currentYearTotal;
    }

    @Override
    public void onLoadFinished(Loader<BudgetDetailsData> loader, BudgetDetailsData data) {
        // Both totals are updated before onPaymentsLoaded, so the host reads fresh values from the
        // getters inside that callback.
        final List<Payment> currentYearPayments = data.getCurrentYearPayments();
        lastYearTotal = data.getLastYearAmount();
        sumPayments(currentYearPayments);
        setEmptyVisible(currentYearPayments.isEmpty());
        setListAdapter(getAdapterFactory().createBudgetDetailsAdapter(currentYearPayments, getActivity()));
        loadedListener.onPaymentsLoaded();
    }


    /**
     * Callback for communication with this fragment.
     */
    public interface OnPaymentsLoadedListener {

        /**
         * Called when data was loaded.
         *
         */
        void onPaymentsLoaded();
    }
}
