/*
 * Calls the card service's file endpoint with the authorization token and records the HTTP status.
 * On 204 or 207, it deletes local records for the card id through the DAO's deleteByMandateId. The
 * status and the card id are parcelled, status first.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.rest.manager.CardService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

import retrofit.client.Response;

/**
 * Rest operation for removing a card
 */
public class RemoveCardOperation extends BaseRestOperation<Integer, Integer> {

    @Inject
    private CardService cardManager;

    @Inject
    private AppDao client;

    private String cardId;
    /**
     * Null until executeOperation has run; afterwards it holds the status returned by getData.
     */
    private Integer responseCode;

    /**
     * Both 204 and 207 lead to the local delete, and no other status does.
     */
    private static final int STATUS_CODE_DELETED_CARD_WITHOUT_ATTACHED_PAYMENTS = 204;
    private static final int STATUS_CODE_DELETED_CARD_WITH_ATTACHED_PAYMENTS = 207;

    public RemoveCardOperation(String cardId) {
        super();

        this.cardId = cardId;
    }

    @Override
    protected void executeOperation(String authorizationToken) throws ServiceException {
        Response response = cardManager.getCardFile(authorizationToken);
        // Stores the status in the field and a local variable in one step; the field is what
        // callers read later.
        int responseStatus = (responseCode = getStatusCode(response));
        // Example: a 207 reply deletes the local records for cardId, while a 200 reply leaves them
        // untouched.
        if (STATUS_CODE_DELETED_CARD_WITHOUT_ATTACHED_PAYMENTS == responseStatus ||
                STATUS_CODE_DELETED_CARD_WITH_ATTACHED_PAYMENTS == responseStatus) {
            // the server removed the card, so the local copy is removed as well
            client.deleteByMandateId(cardId);
        }
    }

    public Integer getStatusCode(Response response) {
        Integer responsesStatus = response.getStatus();
        return responsesStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order (status, then id) must match the reads in the Parcel constructor.
        dest.writeValue(responseCode);
        dest.writeString(cardId);
    }

    @Override
    public Integer getData() {
        return getOperationResult();
    }

    @Override
    public Integer getOperationResult() {
        return responseCode;
    }

    protected RemoveCardOperation(Parcel in) {
        super(in);
        // readValue can return null, which restores an operation that had not yet recorded a
        // status.
        responseCode = (Integer) in.readValue(Integer.class.getClassLoader());
        cardId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RemoveCardOperation> CREATOR = new Parcelable.Creator<RemoveCardOperation>() {
        @Override
        public RemoveCardOperation createFromParcel(Parcel source) {
            return new RemoveCardOperation(source);
        }

        @Override
        public RemoveCardOperation[] newArray(int size) {
            return new RemoveCardOperation[size];
        }
    };
}
