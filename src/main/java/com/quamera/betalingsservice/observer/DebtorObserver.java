package com.quamera.betalingsservice.observer;

import android.text.TextUtils;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.ws.WSCardWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.RequestEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used for observing and handling events triggered from debtor view
 */
public class DebtorObserver extends AbstractObserver {

    /**
     * Optional observer key prefix which will be attached in front of all event keys defined here
     */
    private String prefix;
    /**
     * Filled by init; getObserverKeys and isMainObserverForKey need init to have run.
     */
    private List<EventContext> observerKeys;
    /**
     * Maps each prefixed event key to the handler for that operation's result.
     */
    private Map<EventContext, RequestEventListener> callbacksByKey;
    private DebtorObserverCallbacks listener;

    @Inject
    private ErrorHelper errorChecker;

    public interface DebtorObserverCallbacks {
        void onDebtorBlocked();
        void onCardSelected2(String virtualCardNumber);
        void onNoCards();
        void onRetry();
        void onError(ErrorEvent error);
        void onSessionExpired();
    }

    /**
     * Observer for event triggered from debtor view
     */
    @Inject
    public DebtorObserver() {
    }

    /**
     * This method will create an event key using the prefix and event key argument
     * @param keyId defined as string value into resource file
     * @return the created event key, which is combination of the prefix and event key defined using resource file
     */
    private EventContext keyFor(int keyId){
        // Requests and init both build keys here, so a submitted key matches the map key.
        String key = resourceProvider.getFormattedString(keyId);
        // A null or empty prefix leaves the key as is; prefix "a_" with key "x" gives "a_x".
        int length = !TextUtils.isEmpty(prefix) ? prefix.length() : 0;
        return length > 0
                ? keyFactory.createContext(prefix + key)
                : keyFactory.createContext(key);
    }

    /**
     * Method used for checking if debtor is blocked
     * @param debtor the debtor details, may be null
     * @return true if the debtor is blocked, else return false
     */
    private boolean isBlocked(Debtor debtor) {
        // A null debtor counts as not blocked, so the flow goes on to fetch cards.
        return debtor != null && debtor.isDebtorBlocked();
    }

    /**
     * Method used for checking of the selected card is expired
     * @param card POJO object which contains details about selected debtor card
     */
    private boolean isExpired(Card card) {
        // The card counts as expired whenever isAfterMonthOf is false for its expiry; card must be
        // non-null.
        return !dateFormatter.isAfterMonthOf(card.getExpiry());
    }

    /**
     * Requests the debtor address
     */
    public void fetchAddress() {
        RestOperation fetchAddressOperation = restOperationFactory.getDebtorAddress(keyFor(R.string.event_key_debtor_retrieve_address));
        paymentService.submit(fetchAddressOperation);
    }

    /**
     * Requests the debtor cards
     */
    public void fetchCards() {
        RestOperation fetchCardOperation = restOperationFactory.getCards(keyFor(R.string.event_key_get_cards));
        paymentService.submit(fetchCardOperation);
    }

    /** {@inheritDoc} */
    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    /**
     * Initialize the observer for debtor view
     * @param listener receives the results of the debtor, card and address operations
     */
    public final void init(DebtorObserverCallbacks listener) {
        this.listener = listener;

        // Must run before any event arrives, since onEvent looks handlers up in this map.
        callbacksByKey = new HashMap();
        callbacksByKey.put(keyFor(R.string.event_key_debtor_retrieving_operation), new DebtorResultHandler());
        callbacksByKey.put(keyFor(R.string.event_key_get_cards), new CardsResultHandler());
        callbacksByKey.put(keyFor(R.string.event_key_debtor_retrieve_address), new AddressResultHandler());

        // Keys come from the map, so observed keys and handled keys always match.
        observerKeys = new ArrayList<>(callbacksByKey.keySet());
    }

    /** {@inheritDoc} */
    @Override
    public boolean isMainObserverForKey(EventContext key) {
        return observerKeys.contains(key);
    }

    /** {@inheritDoc} */
    @Override
    public void onEvent(Event event) {
        RequestEventListener callbackHandler = callbacksByKey.get(event.getEventKey());
        // Checked first; the cast relies on isErrorEvent only accepting ErrorEvent instances.
        if (errorChecker.isErrorEvent(event)) {
            callbackHandler.onError((ErrorEvent) event);
        } else {
            callbackHandler.onEvent2(event);
        }
    }

    /**
     * Handles the result of the debtor address request
     */
    private class AddressResultHandler implements RequestEventListener {

        /**
         * The address was retrieved successfully
         * @param event which contains (long)eventId and (EventContext) event description saved into 'Operation details'
         */
        @Override
        public void onEvent2(Event event) {
            // A fetched address is reported as onRetry, the same as a missing resource.
            listener.onRetry();
        }

        /**
         * Reports an expired session, retries on a missing resource, otherwise reports the error
         * @param event (ErrorEvent) which extends (Event) event and contains 'additional error details'
         */
        @Override
        public void onError(ErrorEvent event) {
            // A communication failure is reported as an expired session before the not-found
            // check.
            if (errorChecker.isCommunicationFailed(event)) {
                listener.onSessionExpired();
            } else if (errorChecker.isResourceNotFound(event)) {
                listener.onRetry();
            } else {
                listener.onError(event);
            }
        }
    }


    private class CardsResultHandler implements RequestEventListener {

        /**
         * Fetches the address if the card is expired, otherwise reports the card,
         * or that there is no card
         * @param event (AbstractEvent) => event
         */
        @Override
        public void onEvent2(Event event) {
            // A null card means the debtor has none.
            WSCardWrapper cards = (WSCardWrapper) event.getData();
            if (cards.getCard() != null) {
                // An expired card triggers an address fetch instead of selection; that result then
                // calls onRetry.
                if (isExpired(cards.getCard())) {
                    fetchAddress();
                } else {
                    listener.onCardSelected2(cards.getCard().getId());
                }
            } else {
                listener.onNoCards();
            }
        }

        /**
         * This method receives an ErrorEvent as event response
         * @param event (ErrorEvent) => the error event
         */
        @Override
        public void onError(ErrorEvent event) {
            listener.onError(event);
        }
    }


    private class DebtorResultHandler implements RequestEventListener {

        /**
         * Operation successfully finished
         * @param event which contains (long)eventId and (EventContext) event description saved into 'Operation details'
         */
        @Override
        public void onEvent2(Event event) {
            // Blocked debtors stop here; otherwise the chain goes debtor, cards, then address if
            // the card is expired.
            if (isBlocked((Debtor) event.getData())) {
                listener.onDebtorBlocked();
            } else {
                fetchCards();
            }
        }

        /**
         * event error return (ErrorEvent)
         * @param event (ErrorEvent) which extends (Event) event and contains 'additional error details'
         */
        @Override
        public void onError(ErrorEvent event) {
            listener.onError(event);
        }
    }
}
