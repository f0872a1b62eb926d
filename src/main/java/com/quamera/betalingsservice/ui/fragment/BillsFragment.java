/*
 * Shows bills, collection requests and mandates for one LoadBillStrategy in a RecyclerView, with
 * pull-to-refresh and a link to the full bills screen. The strategy comes from the arguments
 * bundle. Items come from a BillsLoader through the LoaderManager. Each finished load restarts a
 * count loader, sorts the list and puts it into the adapter. REST operations such as
 * getAggregateBills return their results as events through the Observer interface, which is
 * registered between onResume and onPause. Each event key is dispatched to a handler in
 * eventHandlers, and most handlers reload the list. Taps open payment, detail or mandate screens
 * by item type, marking the item read first. The host activity must implement
 * PrerequisitesListener and Callback.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BillsCounterLoader;
import com.quamera.betalingsservice.db.loader.BillsLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.flow.prerequisites.PrerequisitesCoordinator;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.db.AgreementStatus;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.model.entity.SelectionListener;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.model.entity.utility.BillsFragmentConfiguration;
import com.quamera.betalingsservice.model.entity.utility.fragment.FragmentViewLoader;
import com.quamera.betalingsservice.payments.adapter.BillRequestAdapter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.BillsActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity;
import com.quamera.betalingsservice.ui.arizona.bill_details_collection_request.view.MVPBillDetailsCollectionRequestActivity;
import com.quamera.betalingsservice.ui.arizona.collection_request_details.view.MVPCollectionRequestDetailsActivity;
import com.quamera.betalingsservice.ui.arizona.mandate_request.view.MandateRequestActivity;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.util.Callback;
import com.quamera.betalingsservice.util.EntityListUtils;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.touch.TapGestureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class BillsFragment extends BaseFragment
        implements
        EntityFactory,Observer,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        LoaderManager.LoaderCallbacks<List<ListItem>>,
        TapGestureListener.TapListener,
        SelectionListener {

    /**
     * Host activity, checked in onAttach. Unpaid bills are sent to its onFailure and payable
     * collection requests to its onSuccess.
     */
    private PrerequisitesCoordinator.PrerequisitesListener host;

    public static final String CONFIGURATIONS = "configurations";

    /**
     * Two distinct ids keep the count loader and the list loader apart in the LoaderManager.
     */
    private static final int BILL_COUNTER_LOADER_ID = 123;
    private static final int LOAD_OPEN_BILLS_LOADER_ID = 122;

    /**
     * Pending mandates whose request ids start with this prefix are handed to MainActivity instead
     * of MandateRequestActivity.
     */
    public static final String OMNI_PREFIX = "OMNI";

    /**
     * Read from the arguments in onCreate. Its strategy and profile flag drive sorting, event keys
     * and the empty-state texts.
     */
    private BillsFragmentConfiguration configuration;
    private Callback screenListener;
    // Adapters
    @Inject
    private ListViewAdapterFactory adapterFactory;
    // Filtering
    @Inject
    private EntityListUtils billsFilter;
    // Message dialogs
    @Inject
    private DialogFactory dialogFactory;
    /**
     * Set when a network refresh starts and cleared by any observed event. While it is set, resume
     * and swipe do not start another aggregate request.
     */
    private boolean loadInProgress;

    @Inject
    private DialogMessageFactory modelFactory;

    @InjectView(R.id.list)
    private RecyclerView recyclerView;
    /**
     * Package-visible. On each finished load it is replaced by the RecyclerView's current adapter,
     * and it is null before the first load.
     */
    RecyclerView.Adapter adapter;
    // Swipe implementation
    @InjectView(R.id.bills_swipe_container)
    private SwipeRefreshLayout swipeContainer;
    @InjectView(R.id.empty_view)
    private FrameLayout emptyView;

    @InjectView(R.id.tv_view_all)
    private TextView viewAllButton;

    // Texts
    @InjectView(R.id.tv_noNewNotification_title)
    private TextView noNewTitle;
    @InjectView(R.id.tv_noNewNotification_label)
    private TextView noNewLabel;

    @InjectView(R.id.header_bills)
    private View headerBills;

    /**
     * Maps each event context to the handler onEvent runs for it. The map is filled in
     * onActivityCreated.
     */
    private Map<EventContext, RequestEventListener> eventHandlers;
    /**
     * Contexts this observer listens to: three extra contexts plus every handler key. The Arizona
     * open-bills context has no handler, so its events only reset loadInProgress and hide the
     * spinner.
     */
    private List<EventContext> observerKeys;

    /**
     * True until the first refreshIfIdle, which disables the view-all click while that first load
     * runs.
     */
    private boolean firstLoad = true;
    /**
     * Set by the count loader only in profile mode and passed to BillsActivity from onClick. It
     * stays null otherwise.
     */
    private BillsCounterLoader.BillsCount billsCount;

    public static BillsFragment newInstance(BillsFragmentConfiguration configuration) {

        Bundle configurationsBundle = new Bundle();
        // The configuration travels as a parcelable argument, so it is restored with the fragment.
        // onCreate reads it back under CONFIGURATIONS.
        configurationsBundle.putParcelable(CONFIGURATIONS, configuration);

        BillsFragment fragment = new BillsFragment();

        fragment.setArguments(configurationsBundle);

        return fragment;
    }

    private void markBillRead(BillDetailsModel bill) {
        // A bill already marked read returns early, so no repeat update request is sent.
        if (bill.getReadStatus().equals(NotificationStatus.READ)) {
            return;
        }
        // The model is changed and the list redrawn at once. Only after that is the server update
        // sent under the notification-status event key.
        bill.setReadStatus(NotificationStatus.READ);
        adapter.notifyDataSetChanged();
        runOperation(getRestOperationRunner().updateBillReadStatus(getEventContext(R.string.event_key_update_notification_status_operation), bill.getId()));
    }

    private void handleBillDetail(final BillDetailsModel bill) {

        trackTapBillAction();
        markBillRead(bill);
        // Only NOT_PAID_YET bills go to payment; every other status opens the payment details
        // screen.
        if (bill.getStatus().equals(BillDetailStatus.NOT_PAID_YET)) {
            openPayment(bill);
        } else {
            openPaymentDetails(bill);
        }
    }

    void trackTapBillAction(){
        StringMapPair stringMapPair = getScreenFactory()
                .createPageData(R.string.bts_tap_bill_action,
                        R.string.state_bills);
        getAnalytics().trackState(stringMapPair);
    }

    public void trackViewBillAction(){
        StringMapPair stringMapPair = getScreenFactory()
                .createPageData(R.string.bts_view_bill_action,
                        R.string.state_my_account);
        getAnalytics().trackState(stringMapPair);
    }

    private void openPayment(BillDetailsModel bill) {

        // screenListener.onComplete runs before the host receives the bill id through onFailure.
        screenListener.onComplete();
        host.onFailure(bill.getId());
    }

    private void openPaymentDetails(BillDetailsModel bill) {

        PaymentDetailsActivity.startForBill(getActivity(), bill.getId());
    }

    private void markMandateRead(Mandate mandate) {
        if (mandate.getReadStatus().equals(NotificationStatus.READ)) {
            return;
        }
        mandate.setReadStatus(NotificationStatus.READ);
        adapter.notifyDataSetChanged();
        // This read update passes true, while fetchMandateDetails passes false. The result arrives
        // under the mandate-update key, whose handler fetches the aggregate bills again.
        runOperation(getRestOperationRunner().getMandateRequestDetails(mandate.getId(), true, getEventContext(R.string.event_key_mandate_request_update)));
    }

    private void fetchMandateDetails(String id) {

        runOperation(
                getRestOperationRunner().getMandateRequestDetails(
                        id,
                        false,
                        getEventContextByName(getString(R.string.event_key_mandate_request_details))
                )
        );
    }


    private void openMandate(Mandate mandate) {
        // Pending OMNI mandates are loaded in MainActivity when that is the host. Under any other
        // host, nothing happens for them.
        if (mandate.getMandateRequestIds().startsWith(OMNI_PREFIX) && mandate.getDetailedStatus().equals(AgreementStatus.PENDING)) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loadMandateRequest(mandate.getMandateRequestIds());
            }
        } else {
            // All other mandates open MandateRequestActivity, with the parcelable under the
            // "mandate" extra.
            Bundle b = new Bundle();
            Intent intent = new Intent(getActivity(), MandateRequestActivity.class);
            b.putParcelable("mandate", mandate);
            intent.putExtras(b);
            startActivity(intent);
        }
    }


    private void openCollectionRequest(CollectionRequestModel crModel) {
        // Unpaid or retryable requests go back to the host through onSuccess; every other state
        // opens a details screen.
        if (crModel.getPaymentState() == CollectionPaymentState.NOT_PAID_YET || crModel.getPaymentState() == CollectionPaymentState.FAILED_BUT_MAY_RETRY) {
            host.onSuccess(crModel.getId());
        } else {
            Bundle b = new Bundle();
            Intent intent;
            // A last payment id selects the collection-request payment details screen. Without
            // one, the request id opens the bill details screen.
            if (hasPaymentId(crModel)) {
                intent = new Intent(getActivity(),
                        MVPCollectionRequestDetailsActivity.class);
                b.putString("crPaymentDetailsId",
                        crModel.getLastPaymentId());
            } else {
                intent = new Intent(getActivity(), MVPBillDetailsCollectionRequestActivity.class);
                b.putString("billCrId",
                        crModel.getId());
            }
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    private boolean hasPaymentId(CollectionRequestModel crModel) {
        return crModel.getLastPaymentId() != null;
    }

    private void fetchCollectionRequestDetails(String id) {

        runOperation(
                getRestOperationRunner().getCollectionRequestDetails(
                        id,
                        false,
                        getEventContextByName(getString(R.string.event_key_arizona_collection_request_details))
                )
        );
    }

    private void configureEmptyState(BillsFragmentConfiguration configuration) {
        // The closed strategy uses its own title. Both branches clear the label.
        if (configuration.getLoadBillStrategy() == LoadBillStrategy.CLOSED) {
            noNewTitle.setText(getStringResolver()
                    .getFormattedString(R.string.label_no_new_closed_bills));
            noNewLabel.setText("");
        } else {
            noNewTitle.setText(getStringResolver()
                    .getFormattedString(R.string.label_no_new_bills));
            noNewLabel.setText("");
        }
        // Profile mode hides the header until updateEmptyState shows it again. It also replaces
        // the empty label with a description text.
        if (isProfileMode()) {
            headerBills.setVisibility(View.GONE);
            noNewLabel.setText(getStringResolver().getFormattedString(R.string.label_no_new_bills_descriptions));
        }
        viewAllButton.setOnClickListener(this);
    }

    private void updateEmptyState(boolean empty) {

        // While a network refresh is still running, the spinner stays and the view-all link is not
        // re-enabled. onEvent hides the spinner when the result arrives.
        if (!loadInProgress) {
            hideLoading();
            restoreViewAllClick();
        }
        if (isProfileMode()) {
            headerBills.setVisibility(View.VISIBLE);
        }
        // The empty view and the list are shown one at a time, never both.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void restoreViewAllClick() {
        if (viewAllButton != null) {
            viewAllButton.setOnClickListener(this);
        }
    }

    private boolean isProfileMode() {

        return configuration.isProfile();
    }

    private void clearViewAllClick() {
        if (viewAllButton != null) {
            viewAllButton.setOnClickListener(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            configuration = args.getParcelable(CONFIGURATIONS);
        }

        // Created once per fragment instance. Later onActivityCreated calls put the same keys
        // again, which replaces their handlers.
        eventHandlers = new HashMap<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Rebuilt on each onActivityCreated, unlike eventHandlers.
        observerKeys = new ArrayList<>();

        observerKeys.add(getEventContextByName(arizonaOpenBillsEventKey()));
        observerKeys.add(getEventContextByName(getString(R.string.event_key_arizona_collection_request_details)));
        observerKeys.add(getEventContextByName(getString(R.string.event_key_mandate_request_details)));

        eventHandlers.put(getEventContextByName(openBillsEventKey()), new OpenBillsHandler());
        eventHandlers.put(getEventContext(R.string.event_key_update_collection_requests), new CollectionRequestUpdateHandler());
        eventHandlers.put(getEventContextByName(getString(R.string.event_key_arizona_collection_request_details)), new CollectionRequestRefreshHandler());
        eventHandlers.put(getEventContextByName(getString(R.string.event_key_mandate_request_update)), new MandateUpdateHandler());
        eventHandlers.put(getEventContextByName(getString(R.string.event_key_mandate_request_details)), new MandateDetailsHandler());
        eventHandlers.put(getEventContext(R.string.event_key_get_dashboard), new DashboardRefreshHandler());

        // Every handler key is also observed, so each context in eventHandlers reaches onEvent.
        observerKeys.addAll(eventHandlers.keySet());
    }

    private String openBillsEventKey() {
        // The key ends with the strategy name, for example the open-bills key followed by
        // "CLOSED". Fragments with different strategies therefore get separate contexts.
        return getString(R.string.event_key_get_open_bills) + configuration
                .getLoadBillStrategy().name();
    }

    private String arizonaOpenBillsEventKey() {
        return getString(R.string.event_key_get_arizona_open_bills) + configuration
                .getLoadBillStrategy().name();
    }


    @Override
    protected void showLoading(){
        // Replaces the base progress display: the header is hidden and the swipe spinner is used
        // instead.
        headerBills.setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
    }

    @Override
    protected void hideLoading(){
        // force remove circular loading swipe_layout
        super.hideLoading();
        // The base hideLoading runs first, then the swipe spinner is stopped.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public IconTextItem create(ModelEntityFactory toolbarProvider) {
        return toolbarProvider.createEntityFromResource(R.string.toolbar_title_all_notifications, true);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_open_biills;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Throws PrerequisitesException at attach time when the activity does not implement the
        // listener.
        if (!(activity instanceof PrerequisitesCoordinator.PrerequisitesListener)) {
            throw new PrerequisitesCoordinator.PrerequisitesException();
        }
        host = (PrerequisitesCoordinator.PrerequisitesListener) activity;
    }

    @Override
    public void onClick(View v) {
        trackViewBillAction();
        Intent intent = new Intent(getActivity(), BillsActivity.class);
        // billsCount is null unless the count loader ran in profile mode.
        intent.putExtra("bills_count", billsCount);
        intent.putExtra("should_reload", false);
        startActivity(intent);
    }

    public void loadBills() {
        // The result arrives as an event under the strategy-specific open-bills context.
        // OpenBillsHandler handles it by restarting or refreshing the list loader.
        runOperation(getRestOperationRunner().getAggregateBills(getEventContextByName(openBillsEventKey()),
                configuration.getLoadBillStrategy()));
    }

    private void refreshIfIdle() {

        // Guards against overlapping requests; only onEvent clears the flag.
        if (!loadInProgress) {
            loadInProgress = true;

            emptyView.setVisibility(View.GONE);

            // On the first refresh the view-all link stays unclickable until updateEmptyState
            // restores it after the load. Later refreshes keep it clickable.
            if (firstLoad) {
                clearViewAllClick();
                firstLoad = false;
            } else {
                restoreViewAllClick();
            }
            showLoading();
            loadBills();
        }
    }

    @Override
    public void onLoadFinished(Loader<List<ListItem>> loader, List<ListItem> bills) {
        // start loader in order to load total count

        getLoaderManager().restartLoader(BILL_COUNTER_LOADER_ID, null, new BillCounterCallbacks());
        // Null entries from the loader are removed in place before sorting.
        bills.removeAll(Collections.singleton(null));
        bills = filterBills(bills);

        RecyclerView.Adapter billsAdapter = recyclerView.getAdapter();

        adapter = billsAdapter;

        // The first load creates the adapter and adds the tap listener. Later loads reuse the
        // existing adapter, so the touch listener is not added again.
        if (billsAdapter == null) {
            adapter = adapterFactory.createNewBillsAdapter(bills, getActivity(), this);
            recyclerView.addOnItemTouchListener(new TapGestureListener(getActivity(), this));
            recyclerView.setAdapter(adapter);
        } else {
            if (adapter instanceof BillRequestAdapter) {
                BillRequestAdapter adapter1 = (BillRequestAdapter) adapter;
                adapter1.replaceItems(bills);
                adapter.notifyDataSetChanged();
            }
        }

        // An empty filtered list, for example one that contained only nulls, shows the empty view.
        updateEmptyState(bills.size() == 0);
    }

    @Override
    public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
        // The loader comes from the injector and receives the strategy before it is returned.
        BillsLoader bl = RoboGuice.getInjector(getActivity()).getInstance(BillsLoader.class);
        bl.setStrategy(configuration.getLoadBillStrategy());
        return bl;
    }

    @Override
    public void onLoaderReset(Loader<List<ListItem>> loader) {

        hideLoading();
    }

    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();
        // The host activity is cast to Callback; a host that does not implement it makes this cast
        // throw.
        screenListener = (Callback) getActivity();
    }

    @Override
    public void showDialog(FragmentViewLoader dialogLoader) {

        // The host is told about the error before the dialog is loaded.
        screenListener.onError();
        dialogLoader.loadView(getFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observation runs only between onResume and onPause.
        unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(this);
        // Each resume starts a network refresh unless one is already running.
        refreshIfIdle();
        if (!isProfileMode()) {
            headerBills.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        swipeContainer.setColorSchemeColors(ContextCompat.getColor(swipeContainer.getContext(), R.color.primary_color));
        swipeContainer.setOnRefreshListener(this);
        configureEmptyState(configuration);
        // Starts or refreshes the local list loader as soon as the view is ready, separately from
        // the network refresh in onResume.
        loadOpenBills();

    }

    private void loadOpenBills() {
        Loader loader = getLoaderManager().getLoader(LOAD_OPEN_BILLS_LOADER_ID);

        // An existing loader is told its content changed, so it loads again. Otherwise a new one
        // is started with this fragment as its callbacks.
        if (loader == null) {
            getLoaderManager().restartLoader(LOAD_OPEN_BILLS_LOADER_ID, null, this);
        } else {
            getLoaderManager().getLoader(LOAD_OPEN_BILLS_LOADER_ID).onContentChanged();
        }
    }


    @Override
    public void onRefresh() {

        if (!loadInProgress) {
            loadInProgress = true;

            emptyView.setVisibility(View.GONE);
            // Unlike refreshIfIdle, a swipe also hides the list until the result arrives.
            recyclerView.setVisibility(View.GONE);

            showLoading();
            loadBills();
        }
    }

    @Override
    public void onItemClick(View v, int position) {

        ListItem listItem = ((BillRequestAdapter) adapter).getItem(position);

        // The casts below treat type 1 as a bill, 2 as a collection request and 3 as a mandate.
        // Any other type is ignored.
        if (1 == listItem.getBillViewType()) {

            handleBillDetail((BillDetailsModel) listItem);

        } else if (2 == listItem.getBillViewType()) {

            openCollectionRequest((CollectionRequestModel) listItem);

        } else if (3 == listItem.getBillViewType()) {

            Mandate mandate = (Mandate) listItem;
            // The mandate is marked read before it is opened, so the update request goes out even
            // when another screen takes over.
            markMandateRead(mandate);
            openMandate(mandate);
        }
    }


    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key) {
        return observerKeys.contains(key);
    }


    @Override
    public void onEvent(Event event) {
        // Any observed event ends the in-progress state, including events that have no handler.
        loadInProgress = false;

        RequestEventListener handler = eventHandlers.get(event.getEventKey());

        if (handler != null) {

            // Events selected here are treated as ErrorEvent. They go to the fragment's onError
            // first, then to the handler's onError.
            if (isHandledEvent(event)) {
                ErrorEvent errorEvent = (ErrorEvent) event;
                onError(errorEvent);
                handler.onError(errorEvent);
            } else {
                handler.onEvent2(event);
            }
        }

        // The spinner is hidden after every event, whether or not a handler ran.
        hideLoading();
    }

    @Override
    public void onMandateSelected(Mandate mandate) {

        // The mandate details and the aggregate list are both requested again.
        fetchMandateDetails(mandate.getId());
        loadBills();
    }

    @Override
    public void onCollectionRequestSelected(CollectionRequestModel crModel) {

        fetchCollectionRequestDetails(crModel.getId());
        loadBills();
    }

    private List<ListItem> filterBills(List<ListItem> bills) {

        // The closed strategy sorts by creation descending; every other strategy sorts ascending.
        if (configuration.getLoadBillStrategy().equals(LoadBillStrategy.CLOSED)) {
            return billsFilter.sortByCreationDescending(bills);
        }

        return billsFilter.sortByCreationAscending(bills);
    }

    private class OpenBillsHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            // A successful aggregate-bills response reloads the local loader rather than reading
            // the event payload.
            loadOpenBills();
        }

        @Override
        public void onError(ErrorEvent event) {
            // A failed aggregate request leaves the screen in its empty state.
            updateEmptyState(true);
        }

    }

    private class CollectionRequestUpdateHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {

            // After a collection request update, the aggregate bills are fetched again under the
            // open-bills key. That chains into OpenBillsHandler.
            runOperation(getRestOperationRunner().getAggregateBills(
                    getEventContextByName(openBillsEventKey()), configuration
                            .getLoadBillStrategy()
            ));
        }

        @Override
        public void onError(ErrorEvent event) {

        }
    }

    private class MandateUpdateHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {

            // Same chain as after a collection request update: the aggregate fetch ends in
            // OpenBillsHandler reloading the list.
            runOperation(getRestOperationRunner().getAggregateBills(
                    getEventContextByName(openBillsEventKey()),
                    configuration.getLoadBillStrategy()));
        }

        @Override
        public void onError(ErrorEvent event) {

        }
    }

    private class MandateDetailsHandler implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {
            // A mandate details result triggers a new aggregate fetch rather than a direct loader
            // refresh.
            loadBills();
        }

        @Override
        public void onError(ErrorEvent event) {

        }
    }

    private class DashboardRefreshHandler implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {

            loadOpenBills();
        }

        @Override
        public void onError(ErrorEvent event) {

        }
    }

    private class CollectionRequestRefreshHandler implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {

            loadOpenBills();
        }

        @Override
        public void onError(ErrorEvent event) {

        }
    }


    private class BillCounterCallbacks implements LoaderManager.LoaderCallbacks<BillsCounterLoader.BillsCount> {

        @Override
        public Loader<BillsCounterLoader.BillsCount> onCreateLoader(int id, Bundle args) {
            // A new count loader comes from the injector each time the LoaderManager asks for one.
            return RoboGuice.getInjector(getActivity()).getInstance(BillsCounterLoader.class);
        }

        @Override
        public void onLoadFinished(Loader<BillsCounterLoader.BillsCount> loader, BillsCounterLoader.BillsCount data) {
            // The count is stored only in profile mode; otherwise billsCount keeps its previous
            // value.
            if (configuration.isProfile()) {
                billsCount = data;
            }
        }

        @Override
        public void onLoaderReset(Loader<BillsCounterLoader.BillsCount> loader) {
        }
    }
}
