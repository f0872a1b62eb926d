/*
 * Shows the payment details of one collection request by combining a network request with locally
 * stored data. start shows loading and registers PaymentHandler under the payment-details key, and
 * loadPaymentDetails submits the request with that key. onEvent hides progress and routes the
 * result, passing the payment to the view on success. onPaymentReceived finds the payment's
 * collection request in the local store and shows its product description. For cancelled, expired
 * or rejected requests it also shows the status change date. The other methods are formatting
 * helpers backed by injected date, money, string and resource helpers.
 */
package com.quamera.betalingsservice.collectionrequestdetails.presenter;

import android.app.LoaderManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.arizona.collection_request_details.view.CollectionRequestDetailsView;
import com.quamera.betalingsservice.ui.arizona.collection_request_details.view.MVPCollectionRequestDetailsFragment;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.assistedinject.AssistedInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.roboguice.shaded.goole.common.base.Preconditions;

/**
 * Implement custom class  {@link RequestEventListener}
 * to handle success or failure result
 */
public class CollectionRequestDetailsPresenterImpl implements Observer, CollectionRequestDetailsPresenter {

    /**
     * Fixed day/month/year pattern for formatDate, unlike the expiry pattern, which is read from
     * resources.
     */
    private static final String COLLECTION_REQUEST_DETAILS_DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Limit argument for the store query in onPaymentReceived; the store decides what this value
     * means.
     */
    private static final int NO_LIMIT = -1;
    private List<EventContext> observerKeys;
    private Map<EventContext, RequestEventListener> handlersByKey;

    @Inject
    private OperationExecutor eventBus;
    @Inject
    private OperationFactory restOperations;
    @Inject
    private EventContextFactory resourceResolver;
    @Inject
    private ErrorHelper  eventErrorChecker;
    @Inject
    private StringHelper translator;
    @Inject
    private ResourceHelper stringFormatter;
    @Inject
    private DateUtils dateFormatter;
    @Inject
    private AppDao database;

    @Inject
    private MoneyFormatter amountFormatter;


    private CollectionRequestDetailsView view;

    @AssistedInject
    public CollectionRequestDetailsPresenterImpl(MVPCollectionRequestDetailsFragment view,
                                                 LoaderManager fragmentManager) {
        // Accepts the concrete fragment but keeps it through its view interface; a null fragment
        // fails here before setValue registers this presenter with it.
        Preconditions.checkNotNull(view, "view cannot be null!");
        this.view = (CollectionRequestDetailsView) view;
        view.setValue(this);
    }

    private String formatAmountText(double amount) {
        return amountFormatter.formatMoney(amount);
    }
    private boolean isCancelled(CollectionRequestModel collectionRequest) {
        // Three payment states count as cancelled here: CANCELLED, EXPIRED and REJECTED; a null
        // payment state would throw on the first equals call.
        return collectionRequest.getPaymentState().equals(CollectionPaymentState.CANCELLED) ||
                collectionRequest.getPaymentState().equals(CollectionPaymentState.EXPIRED) ||
                collectionRequest.getPaymentState().equals(CollectionPaymentState.REJECTED);
    }
    @Override
    public Drawable getStatusIcon(CollectionPaymentState status, Context mContext) {
        Drawable icon;
        // A null status throws NullPointerException, and every state not listed falls to the
        // cancelled icon.
        switch (status) {
            case PAID:
                icon = ContextCompat.getDrawable(mContext,R.drawable.ic_status_paid);
                break;
            case PAID_ELSEWHERE:
                icon = ContextCompat.getDrawable(mContext,R.drawable.ic_status_paied_elsewere);
                break;
            case PENDING:
                icon = ContextCompat.getDrawable(mContext,R.drawable.ic_status_pending);
                break;
            case REVERSED:
                icon = ContextCompat.getDrawable(mContext,R.drawable.ic_status_returned);
                break;
            case ONLY_ENROLLED:
                icon = ContextCompat.getDrawable(mContext, R.drawable.ic_status_only_enrolled);
                break;
            default:
                icon = ContextCompat.getDrawable(mContext, R.drawable.ic_status_cancelled);
                break;
        }

        return icon;
    }

    @Override
    public String formatAmount(double amount) {
        // The money text is inserted into this screen's own currency string resource.
        return stringFormatter.getFormattedString(R.string.collection_request_details_amount_with_currency,
                formatAmountText(amount));
    }

    @Override
    public void loadPaymentDetails(String collectionRequestId) {
        // The result arrives asynchronously at PaymentHandler, so start must already have
        // registered that key.
        eventBus.submit(restOperations.getCrPaymentDetails(collectionRequestId,
                resourceResolver.createContextFromResource(R.string.event_key_get_cr_payment_details)));
    }

    @Override
    public void onPaymentReceived(CollectionRequestPayment collectionRequestPayment) {
        // The loop has no break, so every stored collection request with the payment's id updates
        // the view.
        for (ListItem paymentItemAdapter: database.getPaymentEntriesByDebtor(NO_LIMIT)) {
            if (paymentItemAdapter instanceof CollectionRequestModel) {
                CollectionRequestModel collectionRequest =
                        (CollectionRequestModel) paymentItemAdapter;
                if (collectionRequest.getId().equals(collectionRequestPayment.getCollectionRequestId())) {
                    view.showProductDescription(collectionRequest);
                    // The date is shown only when a status change time is set and the state is
                    // cancelled, expired or rejected; for example, a CANCELLED request with time 0
                    // shows no date.
                    if (collectionRequest.getStatusChangeTs() != 0 && isCancelled(collectionRequest)) {
                        view.showStatusChangeDate(collectionRequest);
                    }
                }
            }
        }
    }

    @Override
    public String maskCardNumber(String cardNumber) {
        // The pattern keeps two placeholders around two fixed groups of four bullets;
        // formatCardNumber decides which parts of the number fill them.
        return translator.formatCardNumber(cardNumber, "%1$s •••• •••• %2$s");
    }

    @Override
    public CharSequence formatExpiryDate(Date date) {
        // The leading space separates the formatted date from the label, and concat returns a
        // CharSequence that keeps any styling of its parts.
        final String expiry = " " + dateFormatter.formatDate(date, stringFormatter
                .getFormattedString(R.string.card_expire_date_pattern));
        return TextUtils.concat(
                stringFormatter.getFormattedString(R.string.label_date_expires),
                expiry);
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext context) {
        // Reads the list built in start, so it must not be called before start.
        return observerKeys.contains(context);
    }

    @Override
    public String formatDate(Date date) {
        // Two-digit day and month and four-digit year, separated by slashes.
        return dateFormatter.formatDate(date, COLLECTION_REQUEST_DETAILS_DATE_FORMAT);

    }

    @Override
    public void start() {
        // The loading state set here ends when onEvent hides progress, whichever way the request
        // ends.
        view.showLoading();
        handlersByKey = new HashMap<>();
        handlersByKey.put(resourceResolver
                        .createContextFromResource(R.string.event_key_get_cr_payment_details),
                new PaymentHandler());
        observerKeys = new ArrayList<>(handlersByKey.keySet());
    }

    @Override
    public String translate(String pronounce) {
        return translator.toTitleCase(pronounce);
    }

    @Override
    public void onEvent(Event event) {
        // Progress is hidden for every event before routing, so a failed request also clears it; a
        // key not registered in start gives a null handler.
        view.hideProgress();
        RequestEventListener eventListener = handlersByKey.get(event.getEventKey());

        if (eventErrorChecker.isErrorEvent(event)) {
            eventListener.onError((ErrorEvent) event);
        } else {
            eventListener.onEvent2(event);
        }
    }

    @Override
    public int getResourceId(String stringVal, int val, Context context) {
        return stringFormatter.getColorOrDefault(stringVal, val, context);
    }

    //region event handlers

    private class PaymentHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {

            // The event data must be a CollectionRequestPayment; the view receives it as is.
            view.showPaymentDetails((CollectionRequestPayment) event.getData());
        }

        @Override
        public void onError(ErrorEvent event) {
        }
    }

    //endregion

}
