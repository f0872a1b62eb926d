/*
 * Presenter for the add-address screen: it saves a debtor address by showing the view's loading
 * state and submitting an update operation, then routes the reply event back to the view. start()
 * builds a map from event context to callback and exposes its keys as the observed keys. onEvent
 * finds the callback by the event's key and calls its error or success handler, as ErrorHelper
 * decides. Only the set-address callback touches the view. start() must run before any event
 * arrives, since the map and the key list are created there.
 */
package com.quamera.betalingsservice.arizona.address.presenter;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.arizona.address.view.AddAddressView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.roboguice.shaded.goole.common.base.Preconditions;

public class DebtorAddressPresenter implements DebtorAddressView,Observer{
    @Inject
    private OperationExecutor commandBus;
    @Inject
    private OperationFactory addressOperations;
    @Inject
    private EventContextFactory resources;
    @Inject
    private DateUtils preferences;
    @Inject
    private AppDao database;
    @Inject
    private ErrorHelper errorChecker;

    /**
     * Filled in start() with contexts built from the two event-key resources, so an incoming event
     * is routed only if its key equals one of them.
     */
    private Map<EventContext, RequestEventListener> callbacksByKey;
    private List<EventContext> observerKeys;
    @Inject
    StringHelper stringHelper;
    @Inject
    private DialogMessageFactory dialogMessageFactory;
    @Inject
    private TrackingDataFactory trackingDataFactory;
    @Inject
    private ResourceHelper resourceHelper;
    @Inject
    private DialogFactory dialogFactory;
    private AddAddressView view;

    @AssistedInject
    public DebtorAddressPresenter(AddAddressView view) {
        // A null view fails here, before any field is set; the presenter then hands itself to the
        // view so the view can call setDebtorAddress.
        Preconditions.checkNotNull(view, "view cannot be null!");
        this.view = (AddAddressView) view;
        this.view.setValue(this);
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
    public void start() {
        callbacksByKey = new HashMap<>();
        callbacksByKey.put(resources.createContextFromResource(R.string.event_key_debtor_retrieve_address), new RetrieveAddressCallback());
        callbacksByKey.put(resources.createContextFromResource(R.string.event_key_set_debtor_address), new SetAddressCallback());
        // Built from the map's key set, so the observed keys and the callback map always hold the
        // same two contexts.
        observerKeys = new ArrayList<>(callbacksByKey.keySet());
    }

    @Override
    public void setDebtorAddress(DebtorAddress debtorAddress) {
        view.showLoading();
        // The context comes from the same resource as the key registered in start(), which is how
        // the reply reaches SetAddressCallback through onEvent.
        commandBus.submit(addressOperations.updateDebtorAddress(resources.createContextFromResource(R.string.event_key_set_debtor_address), debtorAddress));
    }

    @Override
    public void onEvent(Event event) {
        RequestEventListener listener = callbacksByKey.get(event.getEventKey());
        // Error events are cast to ErrorEvent, so ErrorHelper must report true only for events of
        // that type.
        if (errorChecker.isErrorEvent(event)) {
            listener.onError((ErrorEvent) event);
        } else {
            listener.onEvent2(event);
        }
    }

    // Retrieve-address results are received but not acted upon.
    private class RetrieveAddressCallback implements RequestEventListener {
        @Override
        public void onError(ErrorEvent errorEvent) {
        }

        @Override
        public void onEvent2(Event event) {
        }
    }

    private class SetAddressCallback implements RequestEventListener {
        @Override
        public void onError(ErrorEvent errorEvent) {
            // Hidden first on both reply paths, ending the loading state started in
            // setDebtorAddress.
            view.hideLoading();
            view.onError(errorEvent);
        }

        @Override
        public void onEvent2(Event event) {
            view.hideLoading();
            // The event's data is taken to be the saved DebtorAddress, and any other type fails
            // the cast.
            view.onAddressSaved((DebtorAddress) event.getData());
        }
    }
}
