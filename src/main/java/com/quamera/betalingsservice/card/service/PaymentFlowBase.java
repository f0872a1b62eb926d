/*
 * Collects the results of the debtor and debtor address REST calls for a payment flow and tells
 * the injected PrerequisitesCoordinator whether they all succeeded. submitOperations sends the
 * calls as one synchronized batch under a key built by getEventContext. The batch result reaches
 * onEvent, which stores its list of events and calls either errorOnGetPrerequisites or
 * apiCallsDone. The getters then search that stored list, so they belong after onEvent, and they
 * throw MissingDataException when the list lacks the data. clear empties both lists so a new batch
 * can be accepted.
 */
package com.quamera.betalingsservice.card.service;

import android.text.TextUtils;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.flow.prerequisites.PrerequisitesCoordinator;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.ws.WSCardWrapper;
import com.quamera.betalingsservice.model.ws.request.DebtorAddressResponse;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class PaymentFlowBase implements Observer {

    @Inject
    protected PrerequisitesCoordinator view;

    @Inject
    private ResourceHelper resourceStrings;
    @Inject
    protected EventContextFactory eventContextFactory;
    @Inject
    protected OperationFactory operationFactory;
    @Inject
    protected OperationExecutor operationDispatcher;
    @Inject
    protected ErrorHelper eventChecker;

    /**
     * Holds the events of the last accepted batch and stays null until the first onEvent.
     */
    protected List<Event> events;

    private final String className = PaymentFlowBase.class.getSimpleName();
    /**
     * Keys this observer answers for in isMainObserverForKey; submitOperations adds the batch key
     * here.
     */
    protected List<EventContext> observerKeys = new ArrayList<>();

    @Inject
    public PaymentFlowBase() {
    }

    public class MissingDataException extends Exception {
    }

    /**
     * Returns the card of the first event whose data is a WSCardWrapper, and throws
     * MissingDataException when no event has one.
     */
    public Card getCard2() throws MissingDataException {
        for (Event e : events) {
            if (e.getData() instanceof WSCardWrapper) {
                WSCardWrapper wsCardModel = (WSCardWrapper) e.getData();
                if (wsCardModel == null) throw new MissingDataException();
                return wsCardModel.getCard();
            }
        }
        throw new MissingDataException();
    }

    public void clear() {
        if (observerKeys != null) {
            observerKeys.clear();
        }
        if (events != null) {
            events.clear();
        }
    }

    /**
     * Subclasses extend this list, as BillDetailsFlow does with a bill details call. Each
     * operation gets its own key so that results can later be told apart per call, as
     * getFailureReason does for the address call.
     */
    protected List<RestOperation> createOperations() {
        List<RestOperation> operations = new ArrayList<>();
        operations.add(operationFactory.getDebtor(getEventContext(R.string.event_key_debtor_retrieving_operation)));
        operations.add(operationFactory.getDebtorAddress(getEventContext(R.string.event_key_debtor_retrieve_address)));
        return operations;
    }

    public void submitOperations() {
        // The key is registered before submitting, so this observer is already listed for it when
        // the batch result arrives.
        observerKeys.add(getEventContext(R.string.event_key_synchronized_add_payment_operation));
        operationDispatcher.submit(
                operationFactory.executeSynchronized(createOperations(),
                        getEventContext(R.string.event_key_synchronized_add_payment_operation)));
    }

    public enum FailureReason {
        CprRegistryDown,
        ResourceNotFound,
        Generic
    }

    /**
     * Only error events whose key string equals the debtor address key count. A communication
     * failure is checked before resource not found on the same event, and an address error
     * matching neither, or no address error at all, yields Generic. Example: a lone address error
     * flagged resource-not-found returns ResourceNotFound.
     */
    public FailureReason getFailureReason(){
        for (Event e: events) {
            if (eventChecker.isErrorEvent(e)
                    && e.getEventKey().getEventKey()
                    .equals(getEventContext(R.string.event_key_debtor_retrieve_address).getEventKey())){
                if (eventChecker.isCommunicationFailed((ErrorEvent) e)) return FailureReason.CprRegistryDown;
                if (eventChecker.isResourceNotFound((ErrorEvent) e)) return FailureReason.ResourceNotFound;
            }
        }
        return FailureReason.Generic;
    }

    public DebtorAddressResponse getDebtorAddressResponse() throws MissingDataException {
        for (Event e : events) {
            if (e.getData() instanceof DebtorAddressResponse) {
                return (DebtorAddressResponse) e.getData();
            }
        }
        throw new MissingDataException();
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    public Debtor getDebtor() throws MissingDataException {
        for (Event e : events) {
            if (e.getData() instanceof Debtor) {
                return (Debtor) e.getData();
            }
        }
        throw new MissingDataException();
    }

    /**
     * Returns the first error event, whatever call it came from.
     */
    public Event getErrorEvent() throws MissingDataException {
        for (Event e: events) {
            if (eventChecker.isErrorEvent(e)) return e;
        }
        throw new MissingDataException();
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventContext) {
        return observerKeys.contains(eventContext);
    }

    /**
     * Prefixes the resolved resource string with getClassName(), so each flow class gets its own
     * keys; BillDetailsFlow's keys, for example, start with "BillDetailsFlow". The getters rebuild
     * keys the same way, so a comparison only matches events keyed by the same class. An empty
     * class name leaves the key unprefixed.
     */
    protected EventContext getEventContext(int eventKey) {
        String key = resourceStrings.getFormattedString(eventKey);
        if (!TextUtils.isEmpty(getClassName())) {
            key = getClassName() + key;
        }
        return eventContextFactory.createContext(key);
    }

    /**
     * Overridable so that subclasses change the prefix used by getEventContext.
     */
    protected String getClassName() {
        return className;
    }

    @Override
    public void onEvent(Event event) {
        // Once a batch has been stored, later events are dropped until clear() empties the list.
        if (events != null && events.size() > 0) {
            return;
        }
        // A batch that failed as a whole is kept as a one-element list so that getErrorEvent and
        // getFailureReason can still inspect it.
        if (eventChecker.isErrorEvent(event)) {
            events = new ArrayList<>();
            events.add(event);
            view.errorOnGetPrerequisites();
        } else {
            // On success the event's data is the list of per-operation events, and a single failed
            // operation reports the whole batch as failed.
            events = (List<Event>) event.getData();
            for (Event e : events) {
                if (eventChecker.isErrorEvent(e)) {
                    view.errorOnGetPrerequisites();
                    return;
                }
            }
            view.apiCallsDone();
        }
    }
}
