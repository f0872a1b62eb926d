/*
 * Shows the user's payments in an expandable list with one group per year, whose children are
 * month headers each followed by that month's payments. On activity creation it builds its
 * observer keys and per-key handlers, then starts one synchronized batch of three REST operations
 * over date ranges split by year. When the batch's executor event reaches onEvent, errors are
 * reported and a loader is restarted; the loader's PaymentView rows go through showPayments. Swipe
 * refresh, becoming visible after the first event, and a sticky false FlagHolder all call
 * resetPayments, which fetches everything again. PaymentFilterManager state decides whether an
 * empty result shows the plain empty view or the empty-filter view, and EventBus and observer
 * registration are paired across onResume and onPause.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.db.loader.PaymentViewLoader;
import com.quamera.betalingsservice.di.factory.ExpandableListViewAdapterFactory;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.EventFactory;
import com.quamera.betalingsservice.factory.FragmentConfigurationFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.util.ActivityLifeListener;
import com.quamera.betalingsservice.util.DateRangeFactory;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.PaymentGrouper;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.SynchronizedOperationCallback;
import com.quamera.betalingsservice.util.UrlClickMovementMethod;
import com.quamera.betalingsservice.filter.PaymentFilterManager;
import com.quamera.betalingsservice.holder.FlagHolder;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.model.entity.PaymentHeaderHolder;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.entity.PaymentViewDataHolder;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.entity.utility.fragment.FragmentViewLoader;
import com.quamera.betalingsservice.model.ui.DataHolder;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipsRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.payments.adapter.PaymentsExpandableAdapter;
import com.quamera.betalingsservice.textfield.SwipeRefreshController;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.GetAggregateBillsOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.rest.operation.impl.SynchronizedOperationExecutor;
import com.quamera.betalingsservice.ui.activity.AddMandateActivity;
import com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity;
import com.quamera.betalingsservice.ui.activity.PaymentsArchiveActivity;
import com.quamera.betalingsservice.ui.activity.PaymentsFiltersActivity;
import com.quamera.betalingsservice.ui.arizona.collection_request_details.view.MVPCollectionRequestDetailsActivity;
import com.quamera.betalingsservice.ui.utils.BooleanHolder;
import com.quamera.betalingsservice.ui.utils.UpdatePaymentsEvent;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * A fragment in which the user's payments are shown
 */
public class PaymentsFragment extends BaseFragment implements EntityFactory, Observer, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener {

	/**
	 * Id passed to restartLoader; reusing one id makes each restart replace the previous
	 * PaymentViewLoader rather than add another loader.
	 */
	private static final int LOAD_PAYMENTS_PAGE_LOADER_ID = 102;

	private static final int FIRST_ITEM = 0;

	/**
	 * Passed as the drawable id for the top, right and bottom compound drawables of the
	 * add-mandate button, so only the left icon is drawn.
	 */
	private static final int NO_RESOURCE = 0;

	@Inject
	private ExpandableListViewAdapterFactory expandableListViewAdapterFactory;
	@Inject
	private EventDispatcher eventDispatcher;
	@Inject
	private PaymentGrouper paymentGrouper;
	@Inject
	private DateUtils dateUtils;
	@Inject
	private DateRangeFactory paymentsDateRangeHelper;
	@Inject
	private ActivityLifeModifierFactory paymentsRequestFactory;
	@Inject
	private AppDao appDao;
	@Inject
	private DialogMessageFactory dialogMessageFactory;
	@Inject
	private DialogFactory dialogFactory;
	@Inject
	private EventFactory eventFactory;
	/**
	 * A second PaymentFilterManager injection besides paymentsStore; filter visibility is read
	 * through this field, while load state and default-filter checks go through paymentsStore.
	 */
	@Inject
	private PaymentFilterManager filterPreferences;
	@Inject
	private FragmentConfigurationFactory fragmentConfigurationFactory;
	private SwipeRefreshController swipeRefreshHelper;

	/**
	 * Built in onActivityCreated from the keys of callbacks and requestListeners plus the
	 * update-payments key, and handed out by getObserverKeys, so it must be filled before
	 * registerObserver runs in onResume.
	 */
	private List<EventContext> observerKeys;
	/**
	 * Maps an event context to the handler run when a SynchronizedOperationExecutor event with
	 * that key reaches onEvent; unknown keys are ignored there.
	 */
	private Map<EventContext, SynchronizedOperationCallback> callbacks;
	/**
	 * Maps the open-bills context to the listener that receives GetAggregateBillsOperation events.
	 */
	private Map<EventContext, RequestEventListener> requestListeners;
	@InjectView(R.id.empty_swipe_container_filter)
	private LinearLayout emptyFilterContainer;

	@InjectView(R.id.btn_reset_filters)
	private Button resetFiltersButton;

	@InjectView(R.id.btn_edit_filters)
	private Button editFiltersButton;

	@InjectView(R.id.tv_empty_payments_filter_title)
	private CustomTextView emptyFilterTitle;

	@InjectView(R.id.tv_empty_payments_filter_subtitle)
	private CustomTextView emptyFilterSubtitle;
	@Inject
	PaymentFilterManager paymentsStore;

	@InjectView(R.id.rl_filters_container)
	RelativeLayout filtersContainer;

	@InjectView(R.id.tv_edit_filters)
	CustomTextView editFiltersText;


	/**
	 * Assigned in onPrepareOptionsMenu and null until then, which is why the loader callbacks
	 * null-check it before changing its visibility.
	 */
	MenuItem filterMenuItem;
	@InjectView(R.id.btn_add_mandate)
	private Button addMandateButton;
	@InjectView(android.R.id.list)
	private ExpandableListView paymentsListView;
	@InjectView(R.id.payments_swipe_container)
	private SwipeRefreshLayout paymentsSwipeContainer;
	@InjectView(R.id.empty_swipe_container)
	private SwipeRefreshLayout emptySwipeContainer;
	@InjectView(R.id.tv_faq)
	private TextView faqTextView;

	/**
	 * Stays true until any observed event arrives. While it is true, onResume and becoming visible
	 * do not reload. resetPayments sets it back to true, so further reloads wait for the next
	 * event.
	 */
	private boolean initialLoad = true;

	/**
	 * Factory method to create a new instance of this fragment.
	 *
	 * @return A new instance of fragment PaymentsFragment.
	 */
	public static PaymentsFragment newInstance() {
		return new PaymentsFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_payments;
	}

	/**
	 * Also calls setRefreshing(false), which passes false to the swipe controller's content
	 * visibility and stops the spinner.
	 */
	private void hideEmptyFilterView() {
		emptyFilterContainer.setVisibility(View.INVISIBLE);
		setRefreshing(false);
	}

	private void hideFiltersContainer() {
		filtersContainer.setVisibility(View.GONE);
	}

	/**
	 * Uses the key from buildOpenBillsKey, the same key registered in requestListeners, so the
	 * result is routed to EmptyAggregateBillsCallback in onEvent.
	 */
	private void loadClosedBills() {
		runOperation(getRestOperationRunner().getAggregateBills(
				getEventContextByName(buildOpenBillsKey()), LoadBillStrategy.CLOSED));
	}

	/**
	 * Shows the spinner, builds year-split date ranges, and bundles the collection-request,
	 * payments and payment-slips operations into one synchronized operation. Their results come
	 * back together through the executor event, not one by one.
	 */
	private void loadPayments() {
		showLoading();

		ArrayList<DateRange> dateRanges;
		// Once the service helper reports payments loaded, the window is built from months past;
		// otherwise it is built from years past. Both use the same date pattern.
		if (usesDateRangeFlag()) {
			dateRanges = paymentsDateRangeHelper.splitByYear(
					paymentsDateRangeHelper.createRangeFromMonthsPast(getString2(R.string.payments_date_pattern)));
		} else {
			dateRanges = paymentsDateRangeHelper.splitByYear(
					paymentsDateRangeHelper.createRangeFromYearsPast(getString2(R.string.payments_date_pattern)));
		}

		// Both the payments request and the slips request get the same list of ranges.
		WSPaymentsRetrievingRequest request = new WSPaymentsRetrievingRequest();
		request.setDateRanges(dateRanges);

		WSPaymentSlipsRequest paymentSlipsRequest = new WSPaymentSlipsRequest();
		paymentSlipsRequest.setDateRange(dateRanges);
		List<RestOperation> operations = new ArrayList<>();
		OperationFactory restOperationRunner = getRestOperationRunner();
		operations.add(restOperationRunner.createCollectionRequestPaymentsOperation((getEventContext(R.string.event_key_payments_collection_request_operation))));
		operations.add(restOperationRunner.getPayments(request,getEventContext(R.string.event_key_payments_operation)));
		operations.add(restOperationRunner.getPaymentSlips(paymentSlipsRequest,getEventContext(R.string.event_key_invoice_payments_operation)));
		// The batch is keyed by the synchronized context stored in callbacks, so
		// SynchronizedPaymentsCallback handles it when the executor event arrives.
		runOperation(restOperationRunner.executeSynchronized(operations,getEventContext(R.string.event_key_synchronized_payments_operation)));
	}

	/**
	 * Each restart gets a new callbacks instance; the rows arrive in
	 * PaymentsLoaderCallbacks.onLoadFinished.
	 */
	private void restartPaymentsLoader() {
		getLoaderManager().restartLoader(LOAD_PAYMENTS_PAGE_LOADER_ID, null, new PaymentsLoaderCallbacks());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// To get a chance to populate the menu
		setHasOptionsMenu(true);

		// The maps and keys must exist before loadPayments below, otherwise incoming results would
		// have no handler in onEvent.
		observerKeys = new ArrayList<>();
		callbacks = new HashMap<>();
		SynchronizedPaymentsCallback synchronizedCallback = new SynchronizedPaymentsCallback();
		callbacks.put(getEventContext(R.string.event_key_synchronized_payments_operation), synchronizedCallback);

		requestListeners = new HashMap<>();
		requestListeners.put(getEventContextByName(buildOpenBillsKey()), new EmptyAggregateBillsCallback());
		// The keys are taken from the maps, so any entry added to callbacks or requestListeners
		// above this point is observed automatically.
		observerKeys.addAll(callbacks.keySet());
		observerKeys.add(getEventContext(R.string.event_key_update_payments));
		observerKeys.addAll(requestListeners.keySet());

		loadPayments();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
		PaymentView payment = getPaymentView(parent, groupPosition, childPosition);
		// Collection-request, pay-on-command and deferred payments open the collection-request
		// details screen by id; every other type opens PaymentDetailsActivity with the whole
		// PaymentView.
		if (payment.getPaymentType() != PaymentType.COLLECTION_REQUEST_PAYMENT
				&& payment.getPaymentType() != PaymentType.PAYONCOMMAND
				&& payment.getPaymentType() != PaymentType.DEFERRED) {
			PaymentDetailsActivity.startForPayment(getActivity(), payment);
			return true;
		}
		// The cast expects views of these three types to be CollectionRequestPayment objects.
		String id1 = ((CollectionRequestPayment) payment).getId();

		Bundle b=new Bundle();
		b.putString("crPaymentDetailsId", id1);
		Intent intent = new Intent(getActivity(),MVPCollectionRequestDetailsActivity.class);
		intent.putExtras(b);
		startActivity(intent);
		return true;
	}

	@Override
	public void onEvent(Event event) {
		// This check stands apart from the chain below, so an update event only marks the store as
		// not loaded and still passes through the type tests that follow.
		if (event instanceof UpdatePaymentsEvent) {
			paymentsStore.setLoaded(false);
		}
		// Events are dispatched by type first, then by key through the maps.
		if (event instanceof SynchronizedOperationExecutor) {
			SynchronizedOperationCallback callback = callbacks.get(event.getEventKey());
			if (callback != null) {
				callback.onExecutorAvailable((SynchronizedOperationExecutor) event);
			}
		} else if (event instanceof GetAggregateBillsOperation) {
			RequestEventListener requestEventListener = requestListeners.get(event.getEventKey());
			if (requestEventListener != null) {
				requestEventListener.onEvent2(event);
			}
		} else if (isHandledEvent(event)) {
			onError(((ErrorEvent) event));
			restartPaymentsLoader();
		}

		// Any event, handled or not, ends the initial-load phase and enables reloads on resume and
		// visibility.
		initialLoad = false;
	}

	@Override
	public List<EventContext> getObserverKeys() {
		return observerKeys;
	}

	@Override
	public boolean isMainObserverForKey(EventContext eventContext) {
		// A key counts as owned by this fragment exactly when it is in observerKeys.
		return observerKeys.contains(eventContext);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Undoes the two registrations made in onResume, so the fragment receives no bus or
		// observer events while paused.
		EventBus.getDefault().unregister(this);
		unregisterObserver(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		populateMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_filter) {
			openFiltersScreen();
			return true;
		} else if (item.getItemId() == R.id.action_archive) {
			startActivity(new Intent(getActivity(), PaymentsArchiveActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Before any adapter exists the filter icon stays visible; it is hidden only when an adapter
	 * is present and empty.
	 */
	@Override
	public void onPrepareOptionsMenu (Menu menu) {
		filterMenuItem = menu.findItem(R.id.action_filter);
		if (filterMenuItem != null) {
			filterMenuItem.setVisible(currentAdapter() == null || !currentAdapter().isEmpty());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers first so sticky FlagHolder events are delivered, then syncs the filter
		// container with the saved filter, then reloads unless still in the initial load.
		EventBus.getDefault().register(this);
		registerObserver(this);
		updateFilterVisibility();
		refreshIfVisible();
	}

	/**
	 * Reads the sticky event directly and removes it so it is acted on once. True only restarts
	 * the loader; false runs a full resetPayments, including network requests.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onUpdatePaymentsListEvent(FlagHolder flagHolder) {


		FlagHolder stickyFlagHolder = EventBus.getDefault().getStickyEvent(FlagHolder.class);
		if (stickyFlagHolder != null) {

			EventBus.getDefault().removeStickyEvent(stickyFlagHolder);
			if(stickyFlagHolder.getValue()) {
				restartPaymentsLoader();
			}
			else {
				resetPayments();
			}

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		addMandateButton.setOnClickListener(new AddMandateClickListener());
		addMandateButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_add_mandate, NO_RESOURCE, NO_RESOURCE, NO_RESOURCE);
		addMandateButton.setText(R.string.label_add_new_mandate);

		resetFiltersButton.setOnClickListener(new ResetFiltersClickListener());
		editFiltersButton.setOnClickListener(new EditFiltersClickListener());

		paymentsListView.setGroupIndicator(null);

		// Returning true from onGroupClick consumes the click, so slim header groups do not expand
		// or collapse; other groups behave normally. Every click is tracked either way.
		paymentsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View groupView, int groupPosition, long id) {
				trackPageAction(R.string.bts_year_expandcollapse_action);
				return ((PaymentsExpandableAdapter) currentAdapter()).isSlimHeaderGroup(groupPosition);
			}
		});

		swipeRefreshHelper = new SwipeRefreshController(paymentsSwipeContainer, emptySwipeContainer);
		swipeRefreshHelper.applyColors(getStringResolver().getColorCompat(R.color.primary_color));
		swipeRefreshHelper.setRefreshListener(this);

		editFiltersText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFiltersScreen();
			}
		});

		// Nests formatted strings: the app scheme into the FAQ URI, then that URI into the label.
		// The result is rendered as HTML so the link is clickable, and the movement method reports
		// clicks to analytics.
		faqTextView.setText(Html.fromHtml(getStringResolver().getFormattedString(R.string.label_payments_empty_view_faq, getStringResolver().getFormattedString(R.string.webview_faq_uri, getStringResolver().getFormattedString(R.string.app_scheme)))));
		UrlClickMovementMethod urlClickMovementMethod = UrlClickMovementMethod.create();
		urlClickMovementMethod.setListener(new UrlClickMovementMethod.OnLinkClickListener() {
			@Override
			public void onLinkClicked() {
				trackPage(getScreenFactory().createEmptyData(R.string.state_menu_faq));
				trackPageAction(R.string.bts_show_faq_action_payments);

			}
		});
		faqTextView.setMovementMethod(urlClickMovementMethod);
	}

	/**
	 * Removing the adapter empties the list behind the empty-filter message.
	 */
	private void showEmptyFilterState() {
		setRefreshing(false);
		paymentsListView.setAdapter((ExpandableListAdapter) null);
		emptyFilterContainer.setVisibility(View.VISIBLE);
		emptyFilterTitle.setText(R.string.empty_filter_title);
		emptyFilterSubtitle.setText(R.string.empty_filter_subtitle);
	}

	/**
	 * Loads the saved filter lazily when none is held yet. The container is shown only for a
	 * non-default filter, and getFilter is expected to be non-null after loadSavedFilter.
	 */
	public void updateFilterVisibility(){
		if (filterPreferences.getFilter() == null) {
			filterPreferences.loadSavedFilter();
		}
		if (!filterPreferences.getFilter().isDefault()) {
			showFiltersContainer();
		} else {
			hideFiltersContainer();
		}
	}

	public void showFiltersContainer() {
		filtersContainer.setVisibility(View.VISIBLE);
	}


	/**
	 * Clearing the adapter makes showPayments build a new one and expand the first group again.
	 * Both the payments batch and the closed bills are requested.
	 */
	private void resetPayments() {
		paymentsStore.setLoaded(false);
		initialLoad = true;
		showLoading();
		paymentsListView.setAdapter((ExpandableListAdapter) null);
		loadPayments();
		loadClosedBills();
	}

	/**
	 * Calls the base hideLoading directly, skipping this class's override, so the swipe spinner is
	 * left unchanged while the dialog loads.
	 */
	@Override
	public void showDialog(FragmentViewLoader fragmentViewLoader) {
		super.hideLoading();
		fragmentViewLoader.loadView(getFragmentManager());
	}

	@Override
	protected void showLoading() {
		// Only starts the swipe spinner; unlike hideLoading, it does not call the base class.
		swipeRefreshHelper.setRefreshing(true);
	}

	@Override
	protected void hideLoading() {
		super.hideLoading();
		swipeRefreshHelper.setRefreshing(false);
	}


	@Override
	protected int getScreenName() {
		return R.string.state_payments;
	}

	/**
	 * Adds the payments page name to the context map inside the created pair before tracking. This
	 * relies on the pair's value being a mutable Map.
	 */
	public void trackPageAction(int action) {
		StringMapPair enabledAttribute = getScreenFactory().createEmptyData(action);
		Map contextData = (Map) enabledAttribute.getValue();
		contextData.put(getString(R.string.page_name), getString(R.string.state_payments));
		getAnalytics().trackState(enabledAttribute);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only becoming visible triggers a reload, and only once initialLoad is false.
		if (isVisibleToUser) {
			refreshIfVisible();
		}
	}

	private void refreshIfVisible() {
		if (!initialLoad) {
			resetPayments();
		}
	}

	/**
	 * True once the service helper reports payments as loaded, which makes loadPayments use the
	 * months-past window.
	 */
	private boolean usesDateRangeFlag() {
		return getServiceHelper().arePaymentsLoaded();
	}


	/**
	 * Sub-results are scanned for handled error events only when the operation result is true. In
	 * every case the loader restarts and overview and profile update events are dispatched so the
	 * other screens refresh too.
	 */
	private class SynchronizedPaymentsCallback implements SynchronizedOperationCallback {
		@Override
		public void onExecutorAvailable(SynchronizedOperationExecutor event) {
			if (event.getOperationResult()) {
				for (Event eventiritty : event.getData()) {
					if (isHandledEvent(eventiritty)) {
						onError(((ErrorEvent) eventiritty));
					}
				}
			}
			restartPaymentsLoader();
			eventDispatcher.dispatchEvent(
					eventFactory.updateOverviewEvent(
							getTracker().createContextFromResource(R.string.event_key_update_overview)));
			eventDispatcher.dispatchEvent(
					eventFactory.updateProfileEvent(
							getTracker().createContextFromResource(R.string.event_key_update_profile)));
		}
	}

	/**
	 * Both handlers do nothing. The entry in requestListeners gives the aggregate-bills key a
	 * place in observerKeys and a receiver in onEvent, so those events are consumed without
	 * effect.
	 */
	private class EmptyAggregateBillsCallback implements RequestEventListener {
		@Override
		public void onEvent2(Event event) {

		}

		@Override
		public void onError(ErrorEvent event) {

		}
	}

	@Override
	public IconTextItem create(ModelEntityFactory modelEntityFactory) {
		// Supplies the toolbar entity built from the payments title resource.
		return modelEntityFactory.createEntityFromResource(R.string.toolbar_title_payments, true);
	}


	private class PaymentsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<PaymentView>> {

		@Override
		public Loader<List<PaymentView>> onCreateLoader(int id, Bundle args) {
			// The loader comes from the activity's RoboGuice injector, so its dependencies are
			// injected.
			return RoboGuice.getInjector(getActivity()).getInstance(PaymentViewLoader.class);
		}

		@Override
		public void onLoadFinished(Loader<List<PaymentView>> loader, List<PaymentView> data) {
			// The icon is shown first and hidden again below only for an empty list with the
			// default filter.
			if (filterMenuItem != null) {
				filterMenuItem.setVisible(true);
			}
			// Empty list with default filter: show the empty payment list and hide the filter
			// icon. Empty list with a custom filter: show the empty-filter view and hide the
			// filter chips, since that view has its own reset and edit buttons. Non-empty list:
			// show the rows and sync the chips with the filter.
			if (data.isEmpty()) {
				if (paymentsStore.isDefaultFilter()) {
					hideEmptyFilterView();
					showPayments(data);
					if (filterMenuItem != null) {
						filterMenuItem.setVisible(false);
					}
				} else {
					showEmptyFilterState();
					hideFiltersContainer();
				}
			} else {
				hideEmptyFilterView();
				showPayments(data);
				updateFilterVisibility();
			}
		}

		@Override
		public void onLoaderReset(Loader<List<PaymentView>> loader) {
			// Stops the spinner and drops the adapter, so rows from the reset loader are no longer
			// shown.
			hideLoading();
			paymentsListView.setAdapter((ExpandableListAdapter) null);
		}
	}

	/**
	 * Groups the rows by year and month and flattens each year. The first call creates the
	 * adapter, expands group 0 if any groups exist and attaches the child listener; later calls
	 * update the existing adapter in place.
	 */
	private void showPayments(List<PaymentView> payments) {

		ExpandableListAdapter adapter = currentAdapter();
		Map<PaymentHeader, Map<PaymentHeader, List<PaymentView>>> grouped = paymentGrouper.groupByYearAndMonth(payments);
		Map<PaymentHeader, List<DataHolder>> groupedPaymentData = groupPaymentsByHeader(grouped);

		if (adapter == null) {

			adapter = expandableListViewAdapterFactory.createPaymentAdapter(groupedPaymentData, this);
			paymentsListView.setAdapter(adapter);
			if (paymentsListView.getAdapter().getCount()>0)
				paymentsListView.expandGroup(0);
			paymentsListView.setOnChildClickListener(this);
		} else if (adapter instanceof PaymentsExpandableAdapter) {
			((PaymentsExpandableAdapter) adapter).updateData(groupedPaymentData);
			((PaymentsExpandableAdapter) adapter).notifyDataSetChanged();
			paymentsListView.expandGroup(0);
		}
		// Passes true to the swipe controller's content visibility only when there is no adapter
		// or it has no rows, then stops the spinner.
		setRefreshing(adapter == null || adapter.isEmpty());
	}

	/**
	 * Flattens the year/month grouping into one list per year, each month header followed by its payments.
	 */
	private Map<PaymentHeader, List<DataHolder>> groupPaymentsByHeader(
			Map<PaymentHeader, Map<PaymentHeader, List<PaymentView>>> grouped) {
		// Example: {2023: {Mar: [p1, p2], Feb: [p3]}} becomes {2023: [Mar header, p1, p2, Feb
		// header, p3]}, with month order following monthMap's key iteration.
		Map<PaymentHeader, List<DataHolder>> groupedData = new HashMap<>();
		List<PaymentHeader> yearList = new ArrayList<>();
		yearList.addAll(grouped.keySet());

		for (int i = 0; i < yearList.size(); i++) {
			PaymentHeader year = yearList.get(i);
			Map<PaymentHeader, List<PaymentView>> monthMap = grouped.get(year);
			List<PaymentHeader> monthList = new ArrayList<>();
			monthList.addAll(monthMap.keySet());
			List<DataHolder> monthListData = new ArrayList<>();
			for (int j = 0; j < monthList.size(); j++) {
				PaymentHeader month = monthList.get(j);
				List<PaymentView> paymentList = monthMap.get(month);
				DataHolder<PaymentHeader> monthHolderData = new PaymentHeaderHolder();
				monthHolderData.setData(month);
				monthListData.add(monthHolderData);
				for (int k = 0; k < paymentList.size(); k++) {
					PaymentView payment = paymentList.get(k);
					DataHolder<PaymentView> listHolderData = new PaymentViewDataHolder();
					listHolderData.setData(payment);
					monthListData.add(listHolderData);
				}
			}
			groupedData.put(year, monthListData);
		}
		return groupedData;
	}

	private ExpandableListAdapter currentAdapter() {
		// Returns null when no adapter is set. Several callers treat that as the first load.
		return paymentsListView.getExpandableListAdapter();
	}

	private PaymentView getPaymentView(ExpandableListView parent, int groupPosition,
									   int childPosition) {
		// The child at this position is a DataHolder, and its data is returned as a PaymentView.
		final PaymentsExpandableAdapter adapter = (PaymentsExpandableAdapter) parent.getExpandableListAdapter();
		return (PaymentView) adapter.getChild(groupPosition, childPosition).getData();
	}

	private class AddMandateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			trackPageAction(R.string.bts_addmandate_action);
			Intent intent = new Intent(getActivity(), AddMandateActivity.class);
			startActivity(intent);
		}
	}

	private class ResetFiltersClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Selects all filters and saves them as the request model, then only restarts the
			// loader; no network reload is started.
			paymentsStore.selectAllFilters();
			getServiceHelper().saveRequestModel(paymentsStore.getFilter());
			hideFiltersContainer();
			restartPaymentsLoader();
		}
	}

	private class EditFiltersClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The posted BooleanHolder is received by onEditFiltersEvent below, and only while the
			// fragment is registered between onResume and onPause.
			EventBus.getDefault().post(new BooleanHolder(true));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEditFiltersEvent(BooleanHolder editFilters) {
		openFiltersScreen();
	}

	private void openFiltersScreen() {
		startActivity(new Intent(getActivity(), PaymentsFiltersActivity.class));
	}

	@Override
	public void onRefresh() {
		resetPayments();
	}

	private void setRefreshing(boolean isRefreshing) {
		// Passes the flag to the controller's content visibility, then always stops the spinner.
		swipeRefreshHelper.setContentVisible(isRefreshing);
		hideLoading();
	}

	private String buildOpenBillsKey() {
		// Appends the name of the strategy from a CLOSED bills configuration to the formatted
		// open-bills key. onActivityCreated and loadClosedBills both call this, so the registered
		// key and the request key match.
		return getStringResolver().getFormattedString(R.string.event_key_get_open_bills) +
				fragmentConfigurationFactory.createBillsConfiguration(LoadBillStrategy.CLOSED).getLoadBillStrategy().name();
	}

	@Override
	public void populateMenu(Menu menu) {
		Activity activity = getActivity();
		// Does nothing when the fragment is detached and has no activity.
		if (activity != null) {
			activity.getMenuInflater().inflate(R.menu.menu_payments_list, menu);
		}
	}

	@Override
	protected void bindHostCallbacks() {
		super.bindHostCallbacks();
		// Checks that the host activity can be cast to ActivityLifeListener and logs the exception
		// message if it cannot.
		try {
			ActivityLifeListener listener = (ActivityLifeListener) getActivity();
		} catch (Exception e) {
			Log.e("PaymentsFragment", e.getLocalizedMessage());
		}
	}
}
