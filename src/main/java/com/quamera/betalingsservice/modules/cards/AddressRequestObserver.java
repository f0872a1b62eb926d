/*
 * Observes the debtor-address request for the card flow. requestDebtorAddress adds the event key
 * it will answer to and submits the operation through the executor. The event it accepts is stored
 * and decides whether CardInteractor checks the address or reports a prerequisites failure. The
 * getters return the stored response or error event, and throw DataMissingException when the
 * stored event is not of that kind.
 */
package com.quamera.betalingsservice.modules.cards;

import android.text.TextUtils;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.ws.request.DebtorAddressResponse;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class AddressRequestObserver implements Observer {

    //#region Private Members
    private final String className = AddressRequestObserver.class.getSimpleName();
    @Inject
    private ErrorHelper eventChecker;
    @Inject
    protected OperationExecutor requestExecutor;
    @Inject
    protected OperationFactory debtorAddressOperation;
    @Inject
    protected EventContextFactory contextFactory;
    @Inject
    private ResourceHelper resources;
    @Inject
    private CardInteractor cardInteractor;
    /**
     * The stored event; null means nothing has been accepted since construction or the last clear.
     */
    protected Event event;

    protected List<EventContext> observerKeys;
    //#endregion

    //#region Constructors
    @Inject
    public AddressRequestObserver() {
        // Empty until requestDebtorAddress, so before then the observer claims no event key.
        observerKeys = new ArrayList<>();
    }
    //#endregion

    //#region Public Methods
    public void requestDebtorAddress() {
        // The key is added before the operation is submitted, so the response key is already
        // matched when the result arrives. Each call adds another entry until clear.
        observerKeys.add(buildEventContext(R.string.event_key_debtor_retrieve_address));
        requestExecutor.submit(debtorAddressOperation.getDebtorAddress(buildEventContext(R.string.event_key_debtor_retrieve_address)));
    }


    public void clear() {
        if (observerKeys != null) {
            observerKeys.clear();
        }
        // Resetting the event lets the next onEvent be accepted again.
        event = null;
    }
    //#endregion

    //#region Getters
    public DebtorAddressResponse getDebtorAddressResponse() throws DataMissingException {
        // Call only after an event has been stored. The check throws when the data is missing or
        // of another type.
        if (!(event.getData() instanceof DebtorAddressResponse)) throw new DataMissingException();
        return (DebtorAddressResponse) event.getData();
    }

    public Event getEvent() throws DataMissingException {
        // Returns the stored event only when it is an error event; a success event makes it throw.
        if (eventChecker.isErrorEvent(event)) {
            return event;
        } else {
            throw new DataMissingException();
        }
    }
    //#endregion

    //#region Private Methods
    protected EventContext buildEventContext(int keyId) {
        // The prefixed resource string gets the tag prepended, unless getTag returns an empty
        // string, in which case the bare key is used.
        String resourceKey = resources.getPrefixedString(keyId);
        return contextFactory.createContext(TextUtils.isEmpty(getTag()) ? resourceKey : getTag() + resourceKey);
    }

    /**
     * Overridable, so a subclass can change the key prefix and thus which events it matches.
     */
    protected String getTag() {
        return className;
    }
    //#endregion

    //#region Overrides
    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext contextKey) {
        return observerKeys.contains(contextKey);
    }

    @Override
    public void onEvent(Event event) {
        if (this.event != null) {
            // Only the first event is processed until clear() is called
            return;
        }
        this.event = event;
        // Error events lead to the interactor's prerequisites-failure state; any other accepted
        // event starts the address check.
        if (eventChecker.isErrorEvent(event)) {
            cardInteractor.onPrerequisitesFailed();
        } else {
            cardInteractor.checkAddress();
        }
    }
    //#endregion


    public boolean isAddressError(Event event) {
        // True only when the event is an error, its key string equals this observer's
        // debtor-address key, and the helper reports a communication failure.
        if (!eventChecker.isErrorEvent(event)) {
            return false;
        }
        if (!event.getEventKey().getEventKey().equals(buildEventContext(R.string.event_key_debtor_retrieve_address).getEventKey())) {
            return false;
        }
        return eventChecker.isCommunicationFailed((ErrorEvent) event);
    }

    /**
     * An inner class, so each instance is tied to an enclosing observer; the getters throw it when
     * the stored data does not fit.
     */
    public class DataMissingException extends Exception {

    }
}
