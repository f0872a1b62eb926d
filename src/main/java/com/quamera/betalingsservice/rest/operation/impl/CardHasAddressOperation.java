/*
 * Fetches the user's card and checks whether the debtor has an address on record. It reports the
 * outcome only through events on the default EventBus, not through a return value.
 * executeOperation runs two service calls in order: cards first, then the debtor address, but only
 * when a card exists. A StringHolder carrying the card id is posted when the address is absent or
 * the lookup answers 404, and an EmptyHolder is posted when it answers 503. Both result getters
 * return null, so callers learn the outcome only from those events.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.exception.WsErrorException;
import com.quamera.betalingsservice.holder.EmptyHolder;
import com.quamera.betalingsservice.holder.StringHolder;
import com.quamera.betalingsservice.model.ws.WSCardWrapper;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.model.ws.response.WSCardsResponse;
import com.quamera.betalingsservice.model.ws.response.WSDebtorAddressResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetDebtorAddressResponse;
import com.quamera.betalingsservice.rest.manager.CardService;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.ErrorHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Checks that the debtor's card has an address; posts a dialog event when the address is missing
 * or the CPR registry is unavailable.
 */
public class CardHasAddressOperation extends BaseRestOperation<DebtorAddress, WSCardWrapper> {
    /**
     * These are HTTP status codes, matched against WsErrorException.getStatusCode(): 503 is
     * Service Unavailable and 404 is Not Found.
     */
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int RESOURCE_NOT_FOUND = 404;

    @Inject
    private CardService cardManager;

    @Inject
    private DebtorService debtorManager;
    @Inject
    ErrorHelper wsErrorManager;

    private WSCardsResponse wsCardsResponse;

    private WSGetDebtorAddressResponse wsDebtorAddressResponse;

    /**
     * Guice can construct this through the injected no-argument constructor, which also fills the
     * injected fields.
     */
    @Inject
    CardHasAddressOperation() {
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {

        wsCardsResponse = cardManager.getCards(token);
        // With no card, the method returns before the address call, so no event is posted and
        // wsDebtorAddressResponse stays null.
        if (wsCardsResponse.getData().getCard() == null) {
            return;
        }

        String cardMaskedNumber = wsCardsResponse.getData().getCard().getId();
        // Only the address lookup is guarded; a ServiceException thrown by getCards above
        // propagates to the caller.
        try {
            wsDebtorAddressResponse = debtorManager.getDebtorAddress(token);

            // Nothing is posted when the response has no data or already holds an address. Only
            // data that is present with a null address reaches sendShowDialog.
            if (wsDebtorAddressResponse.getData() == null || wsDebtorAddressResponse.getData().getAddress() != null) {
                return;
            }
            sendShowDialog(cardMaskedNumber);
        }catch (ServiceException ex) {
            // Any other ServiceException, and any WsErrorException whose status is neither 503 nor
            // 404, is swallowed and the operation ends normally.
            if (ex instanceof WsErrorException) {
                WsErrorException wsEx = (WsErrorException) ex;
                if (SERVICE_UNAVAILABLE == wsEx.getStatusCode()) {
                    sendShowCprRegistryDownDialog();

                } else if (RESOURCE_NOT_FOUND == wsEx.getStatusCode()) {
                    sendShowDialog(cardMaskedNumber);
                }

            }
        }
    }

    private void sendShowDialog(String cardNumber) {
        // The card id travels as the StringHolder payload to whatever subscribers are registered
        // on the default bus.
        EventBus.getDefault().post(new StringHolder(cardNumber));
    }

    private void sendShowCprRegistryDownDialog() {
        EventBus.getDefault().post(new EmptyHolder());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wsCardsResponse, flags);
        dest.writeParcelable(wsDebtorAddressResponse, flags);
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR. It reads the two
     * responses in the order writeToParcel wrote them.
     */
    private CardHasAddressOperation(Parcel in) {
        super(in);
        this.wsCardsResponse = in.readParcelable(WSCardsResponse.class.getClassLoader());
        this.wsDebtorAddressResponse = in.readParcelable(WSDebtorAddressResponse.class.getClassLoader());
    }

    public static final Creator<CardHasAddressOperation> CREATOR = new Creator<CardHasAddressOperation>() {
        public CardHasAddressOperation createFromParcel(Parcel source) {
            return new CardHasAddressOperation(source);
        }

        public CardHasAddressOperation[] newArray(int size) {
            return new CardHasAddressOperation[size];
        }
    };

    @Override
    public DebtorAddress getOperationResult() {
        return null;
    }

    @Override
    public WSCardWrapper getData() {
        return null;
    }
}
