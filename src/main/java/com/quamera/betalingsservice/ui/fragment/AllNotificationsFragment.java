/*
 * Shows a list of notification items from a loader, with a configurable header, footer, empty view
 * and swipe-to-refresh, and sends taps on to detail screens. On resume it starts REST requests for
 * the notification history and a debtor update. Their responses arrive as events in onEvent, which
 * looks up a handler by event key; a successful notifications response makes the loader reload, so
 * onLoadFinished fills the adapter and sets the empty state. The awaitingResponse flag is set by
 * requestNotifications and cleared by any observed event; it stops a resume from sending a second
 * request and stops onLoadFinished from building the list while a request is in flight. Taps mark
 * the item read and may fetch collection request or mandate request details, whose events open the
 * matching screen.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.db.loader.NotificationsHistoryLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.payments.adapter.NotificationAdapter;
import com.quamera.betalingsservice.util.Callback;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.model.entity.utility.NotificationFragmentConfiguration;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;
import com.quamera.betalingsservice.model.entity.utility.activity.MandateDetailsStarter;
import com.quamera.betalingsservice.model.entity.utility.fragment.FragmentViewLoader;
import com.quamera.betalingsservice.model.ws.request.WSNotificationRequest;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.activity.AllNotificationActivity;
import com.quamera.betalingsservice.ui.activity.MandateDetailsActivity;
import com.quamera.betalingsservice.ui.arizona.bill_details_collection_request.view.MVPBillDetailsCollectionRequestActivity;
import com.quamera.betalingsservice.ui.arizona.collection_request_details.view.MVPCollectionRequestDetailsActivity;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.utils.EntityFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * Lifecycle order matters: onCreate reads the configuration and creates the handler map,
 * onViewCreated builds the list, onActivityCreated registers the handlers and starts the loader,
 * and onResume registers the observer and starts a request.
 */
public class AllNotificationsFragment extends BaseFragment implements EntityFactory, Observer,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<NotificationItem>>, View.OnClickListener {

    /**
     * Arguments key under which newInstance stores the configuration parcelable and onCreate reads
     * it back.
     */
    public static final String CONFIGURATIONS = "configurations";

    @InjectView(R.id.list)
    private ListView listView;
    @InjectView(R.id.notifications_swipe_container)
    private SwipeRefreshLayout swipeContainer;
    @InjectView (R.id.empty_view)
    private FrameLayout emptyView;
    @Inject
    private ListViewAdapterFactory adapterFactory;
    @Inject
    private EventContextFactory stringResolver2;
    @Inject
    private OperationExecutor operationDispatcher2;
    @Inject
    private OperationFactory operationFactory;
    @Inject
    private ActivityNavigator navigator;
    @Inject
    private StringHelper dialogHelper;
    @Inject
    private ErrorHelper preferenceStore;

    /**
     * Loader id used by onActivityCreated, reloadLoader and the LoaderManager callbacks to refer
     * to the one notifications loader.
     */
    private static final int LOAD_NOTIFICATIONS_LOADER_ID = 0x79;

    /**
     * Event keys this observer answers to, built in onActivityCreated from the configured
     * notifications key plus every key in eventHandlers.
     */
    private List<EventContext> observerKeys;
    /**
     * Maps an event key to the handler that onEvent calls; events whose key has no entry only
     * clear awaitingResponse and hide the loading state.
     */
    private Map<EventContext,RequestEventListener> eventHandlers;
    /**
     * Last tapped item, kept so CollectionRequestEventHandler can open its bill details when the
     * collection request has no transaction id.
     */
    private NotificationItem selectedItem;
    private View headerView;

    private NotificationFragmentConfiguration configuration;
    private int eventKey;
    /**
     * Hosting activity as a Callback, set in bindHostCallbacks and needed by showDialog.
     */
    private Callback host;
    /**
     * True from requestNotifications until the next observed event of any key; while true,
     * resumeLoading does nothing and onLoadFinished neither creates an adapter nor updates the
     * empty state.
     */
    private boolean awaitingResponse;

    /**
     * Passes the request's last payment id, not its transaction id, under crPaymentDetailsId.
     */
    private void openCollectionRequestDetails(CollectionRequestModel currentCollectionRequest) {
        Bundle parameters = new Bundle();

        parameters.putString("crPaymentDetailsId", currentCollectionRequest.getLastPaymentId());
        Intent intent = new Intent(getActivity(), MVPCollectionRequestDetailsActivity.class);
        intent.putExtras(parameters);
        startActivity(intent);
    }

    /**
     * Clearing the adapter empties the list while the request runs. The notifications response,
     * under the configured event key, reaches LoaderReloadHandler, which reloads the loader; the
     * debtor update sent next goes to NoOpEventHandler, but its arrival still clears
     * awaitingResponse.
     */
    private void requestNotifications() {
        awaitingResponse = true;
        listView.setAdapter(null);
        emptyView.setVisibility(View.GONE);
        RestOperation loadNotificationsHistory = getRestOperationRunner().getNotifications(getEventContext(eventKey));
        runOperation(loadNotificationsHistory);
        requestAllNotificationsUpdate();
    }

    /**
     * Shows the spinner and starts a request only when none is in flight, so a resume during a
     * request does not send a second one.
     */
    private void resumeLoading() {
        if (!awaitingResponse) {
            showLoading();
            requestNotifications();
        }
    }

    /**
     * Marks the item read locally and redraws the list first, then sends the READ status to the
     * server without waiting for its result.
     */
    private void markAsRead(NotificationItem item, String billId) {
        item.setNotificationStatus(NotificationStatus.READ);

        // The header and footer make the list report a HeaderViewListAdapter, so the underlying
        // ArrayAdapter is unwrapped before it is notified.
        ListAdapter adapter = listView.getAdapter();
        ArrayAdapter<NotificationItem> arrayAdapter = null;
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter hlvAdapter = (HeaderViewListAdapter) adapter;
            arrayAdapter = (ArrayAdapter)hlvAdapter.getWrappedAdapter();
        } else {
            arrayAdapter = (ArrayAdapter)adapter;
        }
        arrayAdapter.notifyDataSetChanged();

        // A null billId, as passed by handleItemClick, is set on the request as is.
        WSNotificationRequest request = new WSNotificationRequest();
        request.setStatus(NotificationStatus.READ.name());
        request.setBillId(billId);
        RestOperation restOperation = getRestOperationRunner().updateNotificationStatus(
                getEventContext(R.string.event_key_update_notification_status_operation),
                item.getNotificationId(), request);
        runOperation(restOperation);
        
    }

    private void trackNotificationTap() {
        StringMapPair params = getScreenFactory().createPageData(
                R.string.action_tap_push_bill, R.string.notifications_page_name);
        getAnalytics().trackEvent(params);
    }

    /**
     * Ends a load: stops the spinner, shows again the header that showLoading hid, and shows
     * either the empty view or the list, never both, then binds the view-all link again.
     */
    private void updateEmptyState(boolean isEmpty) {

        hideLoading();

        headerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        bindViewAllLink(getView());
    }

    private void handleItemClick(NotificationItem item) {
        if (item != null) {
            // Stored before any request is sent, so the collection request details response can
            // fall back to this item.
            selectedItem = item;
            markAsRead(item, null);

            // Types not listed fetch nothing; the activity life modifier below can still navigate,
            // so one tap may both fetch details and run a modifier.
            switch (item.getNotificationType()) {

                case MR_EXPIRED_DEBTOR_ONBOARDING:
                case MANDATE_REQUEST_CANCELLED:
                case MANDATE_REQUEST_EXPIRED:
                    // The response arrives under the mandate request details key, and
                    // MandateDetailsEventHandler opens the mandate screen.
                    fetchMandateRequestDetails(item.getNotificationDetails().getMandateRequestIds());
                    break;

                case COLLECTION_REQUEST_CANCELLED:
                    // The response is handled by CollectionRequestEventHandler, which picks
                    // collection request details or bill details by transaction id.
                    fetchCollectionRequestDetails(item.getNotificationDetails().getCollectionRequestIds());
                    break;

                case CR_EXPIRED_DEBTOR_ONBOARDING:
                case COLLECTION_REQUEST_EXPIRED:
                    // Expired collection requests open bill details directly, with no fetch.
                    openBillDetails(item);
                    break;

                case REACTIVATE_PHONE_NUMBER:
                    // Opens the add phone screen only when the session has no validated phone
                    // number; otherwise this case does nothing more.
                    if (!getSessionHelper().isPhoneNumberValidated()) {
                        openAddPhone();
                    }
                    break;

                case CR_PAY_ON_COMMAND_TIMEOUT:
                case CR_PAY_ON_COMMAND_FAILED:
                    fetchCollectionRequestDetails(item.getNotificationDetails().getCollectionRequestIds());
                    break;
            }

            ActivityLifeModifier activityLifeModifier = item.getActivityLifeModifier();

            if (activityLifeModifier != null) {

                // A non-null modifier assumes the host is an AllNotificationActivity, because of
                // the casts below; the bill id label is set for the two bill expiry types and
                // cleared for every other type.
                if(item.getNotificationType() == Notification.NotificationType.AFTER_BILL_EXPIRED){
                    ((AllNotificationActivity)getActivity()).setBillId(getString(R.string.notified));
                }
                else if(item.getNotificationType() == Notification.NotificationType.BEFORE_BILL_EXPIRES){
                    ((AllNotificationActivity)getActivity()).setBillId(getString(R.string.will_expire));

                }
                else{
                    ((AllNotificationActivity)getActivity()).clearBillId();
                }

                // A mandate starter whose mandate has no detailed status shows the service-down
                // dialog, with the code shown filled into the generic error message, instead of
                // navigating.
                if (activityLifeModifier instanceof MandateDetailsStarter && !hasMandateDetails(activityLifeModifier)) {

                    String message = getStringResolver().getFormattedString(R.string.generic_error_message, "1270");
                    FragmentViewLoader errorLoader = dialogFactory
                            .simpleTitleDialog(getMessageFactory().dialogMessageFromText(message), R.string.dialog_title_service_down);

                    // show error dialog !
                    showDialog(errorLoader);

                } else {

                    // Otherwise the modifier changes the activity state itself, using the
                    // navigator.
                    activityLifeModifier.changeActivityLifeState(getActivity(), navigator);

                }

            }
        }
    }

    /**
     * Expects a MandateDetailsStarter with a non-null mandate; returns true only when the mandate
     * carries a detailed status.
     */
    private boolean hasMandateDetails(ActivityLifeModifier activityLifeModifier) {

        Mandate mandate = ((MandateDetailsStarter) activityLifeModifier).getMandate();
        return mandate.getDetailedStatus() != null;

    }

    /**
     * Inflated with no parent and not attached, so the list can add it as a header or footer row
     * itself; used for both.
     */
    private View inflateHeaderView(@LayoutRes int layoutInt) {
        return LayoutInflater.from(getActivity()).inflate(layoutInt, null, false);
    }

    /**
     * Colors the empty view only when its first child is a LinearLayout; elevation is set only on
     * Lollipop and later, where View.setElevation exists.
     */
    private void styleEmptyView(@NonNull NotificationFragmentConfiguration configuration) {
        View emptyChild = emptyView.getChildAt(0);
        if (emptyChild instanceof LinearLayout) {
            emptyChild.setBackgroundColor(configuration.getEmptyViewBackgroundColor());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                emptyChild.setElevation(configuration.getElevation());
            }
        }
    }

    /**
     * The link is optional, so a missing view is skipped; clicks go to onClick, which opens the
     * full notifications screen.
     */
    private void bindViewAllLink(View rootView) {
        TextView tvViewAll = (TextView) rootView.findViewById(R.id.tv_view_all);
        if (tvViewAll != null) {
            tvViewAll.setOnClickListener(this);
        }
    }

    /**
     * Creates the loader if the LoaderManager has none under this id; otherwise tells the existing
     * one its content changed, so it loads again and calls onLoadFinished.
     */
    private void reloadLoader() {
        if (getLoaderManager().getLoader(LOAD_NOTIFICATIONS_LOADER_ID) == null)
            getLoaderManager().restartLoader(LOAD_NOTIFICATIONS_LOADER_ID, null, this);
        else
            getLoaderManager().getLoader(LOAD_NOTIFICATIONS_LOADER_ID).onContentChanged();
    }

    /**
     * @param configuration For the layout, for loading notifications and for the empty view.
     * @return The fragment.
     */
    public static AllNotificationsFragment newInstance(@NonNull NotificationFragmentConfiguration configuration) {
        // The configuration goes into the arguments so it survives fragment recreation; onCreate
        // reads it back, and onViewCreated and onActivityCreated need it to be present.
        Bundle args = new Bundle();
        args.putParcelable(CONFIGURATIONS, configuration);
        AllNotificationsFragment fragment = new AllNotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the notification's collection request ids string under billCrId.
     */
    private void openBillDetails(NotificationItem item) {
        Bundle parameters = new Bundle();
        parameters.putString("billCrId", item.getNotificationDetails().getCollectionRequestIds());
        Intent intent = new Intent(getActivity(), MVPBillDetailsCollectionRequestActivity.class);
        intent.putExtras(parameters);
        startActivity(intent);
    }

    private void openMandateDetails(Mandate mandate) {
        MandateDetailsActivity.start(getActivity(), mandate);
    }

    private void openAddPhone() {
        navigator.startNewActivity(getActivity(), AddPhoneActivity.class);
    }

    /**
     * Debtor refresh sent with every notifications request; its event key maps to
     * NoOpEventHandler, so its result only clears awaitingResponse and the spinner.
     */
    protected void requestAllNotificationsUpdate() {
        final RestOperation restOperation = getRestOperationRunner().getDebtor(getTracker().createContextFromResource(R.string.event_key_debtor_update_operation_all_notifications));
        runOperation(restOperation);
    }

    /**
     * Submitted through the operation dispatcher rather than runOperation; the result arrives
     * under the key that onActivityCreated maps to CollectionRequestEventHandler.
     */
    public void fetchCollectionRequestDetails(String collectionRequestId) {

        EventContext eventContext = stringResolver2
                .createContextFromResource(R.string.event_key_arizona_collection_request_details);
        RestOperation op = operationFactory.getCollectionRequestDetails(collectionRequestId, false, eventContext);
        operationDispatcher2.submit(op);
    }

    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();

        // Throws ClassCastException if the host activity does not implement Callback.
        host = (Callback) getActivity();
    }

    @Override
    public void showDialog(FragmentViewLoader viewLoader) {

        // Tells the host about the error before showing the dialog; host must already be set by
        // bindHostCallbacks.
        host.onError();
        viewLoader.loadView(getFragmentManager());
    }

    @Override
    protected void showLoading() {
        // The header stays hidden while loading and is shown again by updateEmptyState.
        headerView.setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();
        swipeContainer.setRefreshing(false);
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key) {
        // Claims every key it observes, the detail and debtor update keys included.
        return observerKeys.contains(key);
    }

    /**
     * The result arrives under the mandate request details key and is handled by
     * MandateDetailsEventHandler.
     */
    public void fetchMandateRequestDetails(String mandateRequestId) {

        EventContext eventContext = stringResolver2
                .createContextFromResource(R.string.event_key_mandate_request_details);
        RestOperation op = operationFactory.getMandateRequestDetails(mandateRequestId, false, eventContext);
        operationDispatcher2.submit(op);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be set before onResume, because requestNotifications builds its event context from
        // eventKey.
        eventKey = configuration.getEventKey();
        observerKeys = new ArrayList<>();
        observerKeys.add(getEventContext(eventKey));

        eventHandlers.put(getEventContext(eventKey), new LoaderReloadHandler());
        eventHandlers.put(stringResolver2
                        .createContextFromResource(R.string.event_key_arizona_collection_request_details),
                new CollectionRequestEventHandler());
        eventHandlers.put(stringResolver2
                        .createContextFromResource(R.string.event_key_mandate_request_details),
                new MandateDetailsEventHandler());
        eventHandlers.put(stringResolver2
                        .createContextFromResource(R.string.event_key_debtor_update_operation_all_notifications),
                new NoOpEventHandler());
        // Every handler key is observed, so the notifications key from the map is added next to
        // the one added directly.
        observerKeys.addAll(eventHandlers.keySet());

        // restartLoader drops any earlier loader under this id, so a recreated activity starts a
        // fresh load.
        getLoaderManager().restartLoader(LOAD_NOTIFICATIONS_LOADER_ID, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        navigator.startActivityWithIntent(getActivity(), new Intent(getActivity(), AllNotificationActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAnalytics().trackEvent(getScreenFactory().createEmptyData(R.string.notifications_page_name));
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the configuration stays null, and the later lifecycle methods need
            // it.
            configuration = arguments.getParcelable(CONFIGURATIONS);
        }
        // Created here so it exists before onActivityCreated fills it.
        eventHandlers = new HashMap<>();
    }

    @Override
    public Loader<List<NotificationItem>> onCreateLoader(int id, Bundle args) {
        Loader<List<NotificationItem>> loader = null;

        // The loader comes from the activity's RoboGuice injector; setNotificationId receives the
        // configured maximum number of loaded items.
        NotificationsHistoryLoader notificationsLoader = RoboGuice.getInjector(getActivity()).getInstance(NotificationsHistoryLoader.class);
        notificationsLoader.setNotificationId(configuration.getMaxLoadedItems());
        loader = notificationsLoader;
        return loader;
    }

    @Override
    public void onEvent(Event event) {
        // Cleared for an event of any key, even one with no handler or from the debtor update.
        awaitingResponse = false;
        RequestEventListener eventListener = eventHandlers.get(event.getEventKey());
        if (eventListener != null) {
            // Events that isHandledEvent accepts are treated as errors: the fragment's onError
            // runs first, then the handler's.
            if (isHandledEvent(event)) {
                onError((ErrorEvent) event);
                eventListener.onError((ErrorEvent) event);
            } else {
                eventListener.onEvent2(event);
            }
        }
        // The spinner stops after any event, handled or not.
        hideLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        trackNotificationTap();

        Adapter adapter = parent.getAdapter();

        // The parent's adapter includes the header row, so its getItem maps the clicked position,
        // header offset included, to the item.
        NotificationItem item = (NotificationItem) adapter.getItem(position);

        handleItemClick(item);
    }

    @Override
    public void onLoaderReset(Loader<List<NotificationItem>> loader) {
        // Clears the inner ArrayAdapter's items when the loader is reset, so the list shows no old
        // data; an unwrapped or null inner adapter is left alone.
        hideLoading();
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listAdapter;
            listAdapter = headerViewListAdapter.getWrappedAdapter();

            if (listAdapter != null) {
                ((ArrayAdapter) listAdapter).clear();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are observed only between onResume and onPause.
        unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(this);
        if (!awaitingResponse)
            resumeLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Header and footer layouts come from the configuration and are added as non-selectable
        // rows before an adapter is set.
        headerView = inflateHeaderView(configuration.getHeaderId());

        listView.addHeaderView(headerView, null, false);

        View footerView = inflateHeaderView(configuration.getFooterId());
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(this);
        // Starts with an empty adapter, so the first onLoadFinished can append to it.
        listView.setAdapter(adapterFactory.createNotificationsAdapter(new ArrayList<NotificationItem>(), getActivity()));

        swipeContainer.setColorSchemeColors(ContextCompat.getColor(swipeContainer.getContext(),
                R.color.primary_color));
        swipeContainer.setOnRefreshListener(this);
        // Swipe-to-refresh works only when the configuration enables it; a swipe calls onRefresh.
        swipeContainer.setEnabled(configuration.isEnabledSwipeToRefresh());
        styleEmptyView(configuration);

        bindViewAllLink(view);
    }

    @Override
    public void onRefresh() {

        // Unlike resumeLoading, a refresh does not check awaitingResponse, so it always sends a
        // new request.
        headerView.setVisibility(View.GONE);
        requestNotifications();
    }

    @Override
    public void onLoadFinished(Loader<List<NotificationItem>> loader, List<NotificationItem> data) {
        ListAdapter adapter = null;
        Set<NotificationItem> nullableItemSet = Collections.singleton(null);
        // Removes every null entry from the loaded list; for example [a, null, b] becomes [a, b].
        data.removeAll(nullableItemSet);

        ListAdapter listAdapter = listView.getAdapter();
        // No inner adapter means requestNotifications cleared the list or it was never filled.
        if (listAdapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listAdapter;
            adapter = headerViewListAdapter.getWrappedAdapter();
        }
        if (adapter == null) {
            // no data has been loaded yet.
            if (!awaitingResponse) {
                // While a request is in flight nothing is set, and the empty state is not updated
                // either; the list stays empty until the reload that follows the response.
                adapter = adapterFactory.createNotificationsAdapter(data, getActivity());
                listView.setAdapter(adapter);
            }
        } else if (adapter instanceof NotificationAdapter) {
            NotificationAdapter notificationAdapter = (NotificationAdapter) adapter;
            // Appends to the current contents: an adapter holding [x] given data [a, b] ends up as
            // [x, a, b].
            notificationAdapter.addAll(data);
            notificationAdapter.notifyDataSetChanged();
        }

        // data refresh completed
        if (!awaitingResponse)
            updateEmptyState(adapter == null || adapter.isEmpty());
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        // Toolbar title item built from the all-notifications title resource.
        return factory.createEntityFromResource(R.string.toolbar_title_all_notifications, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_notifications;
    }

    /**
     * Handles collection request details responses; the event data is expected to be a
     * CollectionRequestModel.
     */
    private class CollectionRequestEventHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            CollectionRequestModel currentDebtorCR = (CollectionRequestModel) event.getData();
            String paymentPadKeyId = currentDebtorCR.getTransactionId();
            // With a transaction id the collection request details screen opens; without one, bill
            // details open for the last tapped item, if there is one.
            if (paymentPadKeyId != null) {
                openCollectionRequestDetails((CollectionRequestModel) event.getData());
            }
            else {
                if (selectedItem != null) {
                    openBillDetails(selectedItem);
                }
            }
        }

        @Override
        public void onError(ErrorEvent event) {

        }

    }

    /**
     * Handles the notifications request: success reloads the loader so the stored items are shown,
     * and failure shows the empty state.
     */
    private class LoaderReloadHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            reloadLoader();
        }

        @Override
        public void onError(ErrorEvent eventError) {
            AllNotificationsFragment.this.updateEmptyState(true);
        }
    }

    /**
     * Opens the mandate screen with the Mandate carried as event data; errors reach only the
     * fragment's onError, which onEvent calls first.
     */
    private class MandateDetailsEventHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            openMandateDetails((Mandate) event.getData());
        }

        @Override
        public void onError(ErrorEvent event) {

        }
    }

    /**
     * Registered for the debtor update key, so its events are recognised but cause no action here.
     */
    private class NoOpEventHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {

        }

        @Override
        public void onError(ErrorEvent event) {

        }
    }
}
