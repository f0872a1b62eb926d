/*
 * Calls the payment service's receipt endpoint with the token and a collection request id, and
 * keeps the HTTP status of the reply. That status serves as both the operation result and its
 * data. The status code and the id are the state written to a Parcel.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

import retrofit.client.Response;

/**
 * Rest operation for rejecting a collection request
 */
public class RejectCollectionRequestOperation extends BaseRestOperation<Integer, Integer> {

    @Inject
    private PaymentService paymentManager;

    @Inject
    private AppDao client;

    private String collectionRequestId;
    /**
     * Null until executeOperation has run.
     */
    private Integer responseCode;

    private static final int STATUS_CODE_DELETED_CARD_WITHOUT_ATTACHED_PAYMENTS = 204;
    private static final int STATUS_CODE_DELETED_CARD_WITH_ATTACHED_PAYMENTS = 207;



    /**
     * Package-private, so only code in this package can create the operation directly.
     */
    RejectCollectionRequestOperation(String collectionRequestId) {
        super();

        this.collectionRequestId = collectionRequestId;
    }

    @Override
    protected void executeOperation(String authorizationToken) throws ServiceException {
        Response response = paymentManager.getPaymentReceipt(authorizationToken, collectionRequestId);

        // Stores the status in the field and in a local variable in one expression.
        int responseStatus = (responseCode = getStatusCode(response));
        if (STATUS_CODE_DELETED_CARD_WITHOUT_ATTACHED_PAYMENTS == responseStatus ||
                STATUS_CODE_DELETED_CARD_WITH_ATTACHED_PAYMENTS == responseStatus) {
        }
    }

    private Integer getStatusCode(Response response) {
        Integer responsesStatus = response.getStatus();
        return responsesStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the status, then the id, in the order the private constructor reads them.
        dest.writeValue(responseCode);
        dest.writeString(collectionRequestId);
    }

    @Override
    public Integer getData() {
        return getOperationResult();
    }

    @Override
    public Integer getOperationResult() {
        return responseCode;
    }

    /**
     * Private, so it is reached only through CREATOR when unparcelling.
     */
    private RejectCollectionRequestOperation(Parcel in) {
        super(in);
        responseCode = (Integer) in.readValue(Integer.class.getClassLoader());
        collectionRequestId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RejectCollectionRequestOperation> CREATOR = new Parcelable.Creator<RejectCollectionRequestOperation>() {
        @Override
        public RejectCollectionRequestOperation createFromParcel(Parcel source) {
            return new RejectCollectionRequestOperation(source);
        }

        @Override
        public RejectCollectionRequestOperation[] newArray(int size) {
            return new RejectCollectionRequestOperation[size];
        }
    };
}
