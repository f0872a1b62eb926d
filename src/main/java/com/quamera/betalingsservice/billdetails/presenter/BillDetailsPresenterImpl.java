/*
 * Drives the bill details screen from locally stored data rather than from network events.
 * loadCollectionRequest scans the stored payment entries for the collection request with the given
 * id and hands it to the view. It then shows or hides the mandate status area, depending on
 * whether the request's mandate state string maps to one of four known states. The other methods
 * are formatting helpers that delegate to injected helpers. The observer methods register no keys
 * and ignore events, so start only puts the view into its loading state.
 */
package com.quamera.betalingsservice.billdetails.presenter;

import android.app.LoaderManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.MandateStatus;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.ui.arizona.bill_details_collection_request.view.BillDetailsView;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;

import javax.inject.Inject;

import org.roboguice.shaded.goole.common.base.Preconditions;

public class BillDetailsPresenterImpl implements Observer, BillDetailsPresenter {

    /**
     * Limit argument for the store query in loadCollectionRequest; the store decides what this
     * value means.
     */
    private static final int NO_LIMIT = -1;
    private BillDetailsView view;

    @Inject
    private StringHelper translator;
    @Inject
    private ResourceHelper stringFormatter;
    @Inject
    private AppDao database;

    @Inject
    protected MoneyFormatter amountFormatter;

    @AssistedInject
    public BillDetailsPresenterImpl(BillDetailsView view,
                                    LoaderManager fragmentManager) {
        // Fails with NullPointerException before any field is set, so the presenter always has a
        // view; setValue then hands this presenter to the view.
        Preconditions.checkNotNull(view, "view cannot be null!");
        this.view = (BillDetailsView) view;
        view.setValue(this);
    }

    private String formatAmountText(double amount) {
        return amountFormatter.formatMoney(amount);
    }


    /**
     * Maps a stored mandate state string to its enum constant by comparing it with each constant's
     * toString, and returns null for any other string. A null argument would throw on equals, so
     * callers check for null first.
     */
    private MandateStatus toMandateState(String mandateState) {
        if (mandateState.equals(MandateStatus.ACCEPTED_BY_DEBTOR.toString())) {
            return MandateStatus.ACCEPTED_BY_DEBTOR;
        } else if (mandateState.equals(MandateStatus.CREATED.toString())) {
            return MandateStatus.CREATED;
        } else if (mandateState.equals(MandateStatus.CREATION_FAILED.toString())) {
            return MandateStatus.CREATION_FAILED;
        } else if (mandateState.equals(MandateStatus.TERMINATED.toString())) {
            return MandateStatus.TERMINATED;
        } else {
            return null;
        }
    }

    private int mandateStateCode(MandateStatus mandateStatus) {
        // Null, meaning an unrecognised state, becomes rank 0, so the view always receives a
        // number.
        return mandateStatus != null ? mandateStatus.getRank() : 0;
    }


    /**
     * True only when the string is non-null and matches one of the four mapped constants, which is
     * the same as toMandateState returning non-null; an unrecognised string gives null and so
     * false.
     */
    private boolean isActiveMandate(CollectionRequestModel collectionRequest) {
        String mandateState = collectionRequest.getMandateState();
        if (mandateState == null) return false;

        MandateStatus state = toMandateState(mandateState);
        return state == MandateStatus.ACCEPTED_BY_DEBTOR || state == MandateStatus.CREATED
                || state == MandateStatus.CREATION_FAILED || state == MandateStatus.TERMINATED;
    }

    private void showMandateDetails(CollectionRequestModel collectionRequest) {
        // Only reached after isActiveMandate returned true, so the state here is non-null and the
        // rank passed on is never the fallback 0.
        MandateStatus mandateState = toMandateState(collectionRequest.getMandateState());

        view.showStatusDetails();
        view.setStatusLabel(collectionRequest.getArizCreditor().getName(), mandateStateCode(mandateState));
    }

    @Override
    public Drawable getStatusIcon(CollectionPaymentState status, Context mContext) {
        Drawable icon;
        // Switching on a null status throws NullPointerException; every state not listed,
        // including cancelled ones, gets the cancelled icon.
        switch (status) {
            case PAID:
                icon = ContextCompat.getDrawable(mContext, R.drawable.ic_status_paid);
                break;
            case PAID_ELSEWHERE:
                icon = ContextCompat.getDrawable(mContext, R.drawable.ic_status_paied_elsewere);
                break;
            case PENDING:
                icon = ContextCompat.getDrawable(mContext, R.drawable.ic_status_pending);
                break;
            case REVERSED:
                icon = ContextCompat.getDrawable(mContext, R.drawable.ic_status_returned);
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
        // The formatted money text is inserted into a string resource that adds the currency.
        return stringFormatter.getFormattedString(R.string.bill_details_cr_amount_with_currency,
                formatAmountText(amount));
    }

    @Override
    public void loadCollectionRequest(String collectionRequestId) {

        // Walks the whole entry list, skips entries of other types and stops at the first
        // collection request whose id equals the argument. If nothing matches, no view method is
        // called.
        for (ListItem paymentItemAdapter : database.getPaymentEntriesById(NO_LIMIT)) {
            if (paymentItemAdapter instanceof CollectionRequestModel) {
                CollectionRequestModel collectionRequest =
                        (CollectionRequestModel) paymentItemAdapter;
                if (collectionRequest.getId().equals(collectionRequestId)) {
                    view.hideProgress();
                    view.showCollectionRequest(collectionRequest);
                    if (isActiveMandate(collectionRequest)) {
                        showMandateDetails(collectionRequest);
                    } else {
                        view.hideStatusDetails();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return null;
    }

    @Override
    public boolean isMainObserverForKey(EventContext context) {
        return false;
    }

    @Override
    public void start() {
        view.showLoading();
    }

    @Override
    public void onEvent(Event event) {
    }

    @Override
    public String translate(String pronounce) {
        return translator.toTitleCase(pronounce);
    }

    @Override
    public int getResourceId(String stringVal, int val, Context context) {
        return stringFormatter.getColorOrDefault(stringVal, val, context);
    }
}
