/*
 * Runs the add-card flow as a chain of asynchronous requests, each routed by its event key.
 * requestMac submits a MAC request tagged with a language, and the result reaches MacHandler,
 * which submits a request for HTML using that MAC. DibsHtmlHandler passes the returned HTML and
 * its base URL to the view. addNewCard parses callback HTML into a card and submits an add
 * request, and CardAddedHandler passes the result to the view. start must run before any event
 * arrives, because it builds the handler map and key list that onEvent and isMainObserverForKey
 * read.
 */
package com.quamera.betalingsservice.card.presenter;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.DibsHtmlEntity;
import com.quamera.betalingsservice.model.entity.MACEntity;
import com.quamera.betalingsservice.model.ws.request.WSMACRequest;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.arizona.card.view.AddCardView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.DibsCallbackParser;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.roboguice.shaded.goole.common.base.Preconditions;

public class CardPresenterImpl implements Observer, CardPresenter {

    private static final String LOCALE_UK = "en_UK";
    private static final String LOCALE_DK = "da_DK";
    private List<EventContext> observerKeys;
    private Map<EventContext, RequestEventListener> handlersByKey;

    private AddCardView view;

    /**
     * Null means a new card; otherwise this id is set on the parsed card and the add request gets
     * a true flag through addCard's boolean argument.
     */
    private String cardId;

    @Inject
    private ErrorHelper eventErrorChecker;
    @Inject
    private OperationFactory restOperations;
    @Inject
    private OperationExecutor eventBus;
    @Inject
    private EventContextFactory resourceResolver;
    @Inject
    private DateUtils localeFormatter;
    @Inject
    private TrackingDataFactory requestFactory;
    @Inject
    StringHelper translator;
    @Inject
    private ResourceHelper stringFormatter;
    @Inject
    private DibsCallbackParser cardParser;


    @AssistedInject
    public CardPresenterImpl(AddCardView view, String cardId) {
        Preconditions.checkNotNull(view, "view cannot be null!");
        this.view = view;
        this.cardId = cardId;
        view.setValue(this);
    }

    private String selectedLocale() {
        // Only the exact string da_DK is kept; any other locale, for example en_US, is sent as
        // en_UK.
        String locale = localeFormatter.getLocale().toString();
        if (!locale.equals(LOCALE_DK)) {
            locale = LOCALE_UK;
        }
        return locale;
    }

    private boolean hasExistingCardId() {
        return cardId != null;
    }

    @Override
    public void addNewCard(String callbackHtml) {
        try {
            Card card = cardParser.parseCallback(callbackHtml);
            // A parsed card without an expiry ends the flow: the view closes and no request is
            // sent.
            if (card.getExpiry() == null) {
                view.close();
            } else {
                // With a known card id, the id is copied onto the card, and the same condition is
                // passed to addCard.
                if (hasExistingCardId()) {
                    card.setId(cardId);
                }
                eventBus.submit(restOperations.addCard(card, hasExistingCardId(),
                        resourceResolver.createContextFromResource(
                                R.string.event_key_add_new_card)));
                // Loading is shown after submitting; the error handler hides it, while the success
                // handler only passes the card to the view.
                view.showLoading();
            }

        } catch (ParseException e) {
            // A callback that cannot be parsed only hides loading; nothing is submitted and the
            // view stays open.
            view.hideLoading();
        }
    }

    @Override
    public void requestMac() {
        // Loading stays on until MacHandler's success or error path hides it.
        view.showLoading();

        WSMACRequest macRequest = new WSMACRequest();
        macRequest.setLang(selectedLocale());

        eventBus.submit(
                restOperations.getMac(resourceResolver
                                .createContextFromResource(R.string.event_key_get_mac),
                        macRequest));
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext context) {
        // Reads the list built in start, so calling this earlier throws NullPointerException.
        return observerKeys.contains(context);
    }

    @Override
    public void start() {
        // Keys are created from the same resources used when submitting each request, so each
        // result's event key finds its handler here.
        handlersByKey = new HashMap<>();
        handlersByKey.put(resourceResolver
                        .createContextFromResource(R.string.event_key_get_mac),
                new MacHandler());
        handlersByKey.put(resourceResolver
                        .createContextFromResource(R.string.event_key_add_new_card),
                new CardAddedHandler());
        handlersByKey.put(resourceResolver
                        .createContextFromResource(R.string.event_key_get_dibs_html),
                new DibsHtmlHandler());

        observerKeys = new ArrayList<>(handlersByKey.keySet());
    }

    @Override
    public void onEvent(Event event) {
        // A key missing from the map yields a null handler, so only keys from getObserverKeys may
        // be delivered here; errors are checked first and cast to ErrorEvent.
        RequestEventListener eventListener = handlersByKey.get(event.getEventKey());

        if (eventErrorChecker.isErrorEvent(event)) {
            eventListener.onError((ErrorEvent) event);
        } else {
            eventListener.onEvent2(event);
        }
    }

    //region event handlers
    class MacHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            // Loading is hidden as soon as the MAC arrives, so the HTML request that follows runs
            // without the loading indicator.
            view.hideLoading();
            MACEntity mac = (MACEntity) event.getData();

            eventBus.submit(restOperations.fetchDibsHtml(
                    resourceResolver.createContextFromResource(R.string.event_key_get_dibs_html),
                    mac));
        }

        @Override
        public void onError(ErrorEvent event) {
            view.showError(event);
            view.hideLoading();
        }
    }

    class CardAddedHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            // The event data must be the added card, or the cast fails.
            Card cardAdded = (Card) event.getData();
            view.onCardAdded(cardAdded);
        }

        @Override
        public void onError(ErrorEvent event) {
            view.showError(event);
            view.hideLoading();
        }
    }

    class DibsHtmlHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            DibsHtmlEntity htmlEntity = (DibsHtmlEntity) event.getData();
            view.loadHtml(htmlEntity.getBaseUrl(), htmlEntity.getHtmlContent());
        }

        @Override
        public void onError(ErrorEvent event) {
            // MacHandler already hid loading before this request was sent, so only the error is
            // shown.
            view.showError(event);
        }
    }
    //endregion
}
