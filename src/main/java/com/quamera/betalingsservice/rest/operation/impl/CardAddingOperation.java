/*
 * Sends a card to the card service, either as a new card or as an edit of an existing one, and
 * then stores that card locally as the default card. The boolean given at construction picks the
 * service call in executeOperation and also decides whether storeResult first removes an old
 * stored row. The response field stays empty until executeOperation or the parcel constructor
 * fills it, so getData and getOperationResult depend on that order. The state travels through a
 * Parcel, with fields written and read in the same order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.ws.response.WSAddCardResponse;
import com.quamera.betalingsservice.rest.manager.CardService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.ResourceHelper;

import com.google.common.base.Objects;

public class CardAddingOperation extends BaseRestOperation<WSAddCardResponse, Card> {
    /**
     * Filled by Guice field injection, so it is null until the injector has processed this
     * instance.
     */
    @Inject
    private CardService cardManager;
    private WSAddCardResponse response;
    private Card card;
    private boolean editCard;

    public CardAddingOperation(Card card, boolean isEdit) {
        this.card = card;
        editCard = isEdit;
    }

    @Override
    protected String getContextSuffix(ResourceHelper resourceHelper) {
        return resourceHelper.getFormattedString(R.string.error_context_card);
    }

    @Override
    protected void executeOperation(String authToken) throws ServiceException {
        // True takes the registerCard path and false the addCard path; both results land in the
        // same response field.
        if (editCard) {
            response = cardManager.registerCard(authToken, card);
        } else {
            response = cardManager.addCard(authToken, card);
        }
    }

    @Override
    public Card getData() {
        // Dereferences response, so calling this before executeOperation or a parcel restore
        // throws NullPointerException.
        return response.getData();
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // we need to do this check here, since this class is used for ADD/EDIT card
        super.storeResult(appDao);
        if (editCard) {
            // On edit, the stored row keyed by this card's id is removed before the card is saved
            // again.
            appDao.deleteByMandateId(card.getId());
        }
        // All stored payments are cleared on both add and edit. The submitted card, not the
        // response data, is then marked default and saved.
        appDao.deleteAllPayments();

        card.setIsDefault(true);
        appDao.saveCard(card);
    }

    @Override
    public WSAddCardResponse getOperationResult() {
        return response;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(response, flags);
        dest.writeParcelable(card, flags);
        // The boolean is written as one byte, 1 or 0, after response and card. The parcel
        // constructor reads it back in that same position and treats any non-zero value as true.
        dest.writeByte(this.editCard ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || CardAddingOperation.class != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        CardAddingOperation that = (CardAddingOperation) o;
        // editCard is compared after autoboxing; the base class state has already been checked by
        // super.equals above.
        return Objects.equal(editCard, that.editCard)
                && Objects.equal(response, that.response)
                && Objects.equal(card, that.card);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), response, card, editCard);
    }

    protected CardAddingOperation(Parcel in) {
        super(in);
        this.response = in.readParcelable(WSAddCardResponse.class.getClassLoader());
        this.card = in.readParcelable(Card.class.getClassLoader());
        this.editCard = in.readByte() != 0;
    }

    public static final Creator<CardAddingOperation> CREATOR = new Creator<CardAddingOperation>() {
        public CardAddingOperation createFromParcel(Parcel source) {
            return new CardAddingOperation(source);
        }

        public CardAddingOperation[] newArray(int size) {
            return new CardAddingOperation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
