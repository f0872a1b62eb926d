/*
 * Fetches the user's cards with the auth token and replaces the locally stored payments and card
 * with what the service returns. executeOperation fills wsCardsResponse, and getData, storeResult
 * and the result getter all read it, so they must run after execution or after a parcel restore.
 * Equality compares only that response, while the hash combines it with the base class hash.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.ws.WSCardWrapper;
import com.quamera.betalingsservice.model.ws.response.WSCardsResponse;
import com.quamera.betalingsservice.rest.manager.CardService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.ResourceHelper;

public class CardsRetrievingOperation extends BaseRestOperation<WSCardsResponse, WSCardWrapper> {
    @Inject
    private CardService cardManager;

    private WSCardsResponse wsCardsResponse;

    public CardsRetrievingOperation() {
    }

    @Override
    protected String getContextSuffix(ResourceHelper resourceHelper) {
        return resourceHelper.getFormattedString(R.string.error_context_card);
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        wsCardsResponse = cardManager.getCards(token);
    }

    @Override
    public WSCardWrapper getData() {
        return wsCardsResponse.getData();
    }

    @Override
    protected void storeResult(AppDao appDao) {
        appDao.deleteAllPayments();

        // The card in the response may be null. Only a non-null card is flagged default, but
        // saveCard is called with it in both cases, after all payments are deleted.
        Card card = wsCardsResponse.getData().getCard();
        if (card != null) {
            card.setIsDefault(true);
        }

        appDao.saveCard(card);
    }

    @Override
    public WSCardsResponse getOperationResult() {
        return wsCardsResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written with flags 0 rather than the incoming flags; the parcel constructor reads it
        // back right after the base state.
        dest.writeParcelable(wsCardsResponse, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so a subclass instance can compare equal, and a null argument fails the
        // check. Only the cards response is compared.
        if (!(o instanceof CardsRetrievingOperation)) {
            return false;
        }

        CardsRetrievingOperation that = (CardsRetrievingOperation) o;

        return isEqualObjects(wsCardsResponse, that.wsCardsResponse);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Standard 31-multiplier combine. With a base hash of 7 and a response hash of 2, the
        // result is 31*7+2 = 219.
        result = 31 * result + getObjectHashCode(wsCardsResponse);
        return result;
    }

    protected CardsRetrievingOperation(Parcel in) {
        super(in);
        this.wsCardsResponse = in.readParcelable(WSCardsResponse.class.getClassLoader());
    }

    public static final Creator<CardsRetrievingOperation> CREATOR = new Creator<CardsRetrievingOperation>() {
        public CardsRetrievingOperation createFromParcel(Parcel source) {
            return new CardsRetrievingOperation(source);
        }

        public CardsRetrievingOperation[] newArray(int size) {
            return new CardsRetrievingOperation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
