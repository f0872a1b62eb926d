/*
 * Fetches the details of one collection-request payment by id and saves the returned payment
 * locally. The id is fixed at construction. executeOperation uses it with the auth token to fill
 * the response field, which getData, storeResult and getOperationResult then read. Both the id and
 * the response travel through a Parcel, with the response first.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.ws.response.WsCrPaymentDetailsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class CrPaymentDetailsOperation extends BaseRestOperation<WsCrPaymentDetailsResponse, CollectionRequestPayment> {


    @Inject
    private PaymentService mPaymentsManager;

    private WsCrPaymentDetailsResponse mWsCrPaymentDetailsResponse;
    /**
     * Set once, by the constructor or by a parcel restore, and not reassigned afterwards.
     */
    private String mCrPaymentId;

    public CrPaymentDetailsOperation(String crPaymentId) {
        mCrPaymentId = crPaymentId;
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        // Both the token and the id set at construction go to the payment service. The result
        // replaces any response restored from a parcel.
        mWsCrPaymentDetailsResponse = mPaymentsManager.getCrPaymentDetails(token, mCrPaymentId);
    }

    @Override
    public CollectionRequestPayment getData() {
        return mWsCrPaymentDetailsResponse.getData();
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // Saves the data object from the response; a response without data passes null to
        // saveCollectionPayment.
        appDao.saveCollectionPayment(mWsCrPaymentDetailsResponse.getData());
    }

    @Override
    public WsCrPaymentDetailsResponse getOperationResult() {
        return mWsCrPaymentDetailsResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The response is written before the id, and the parcel constructor reads them in that
        // same order.
        dest.writeParcelable(this.mWsCrPaymentDetailsResponse, 0);
        dest.writeString(this.mCrPaymentId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || CrPaymentDetailsOperation.class != o.getClass()) {
            return false;
        }

        CrPaymentDetailsOperation that = (CrPaymentDetailsOperation) o;
        // Only the response is compared, not the payment id, so two operations for different ids
        // compare equal while both responses are null.
        return isEqualObjects(this.mWsCrPaymentDetailsResponse, that.mWsCrPaymentDetailsResponse);
    }

    @Override
    public int hashCode() {
        // For example, a base hash of 5 and a response hash of 8 give 5*31+8 = 163.
        return super.hashCode() * 31 + getObjectHashCode(this.mWsCrPaymentDetailsResponse);
    }

    /**
     * Public, unlike the other operations' parcel constructors, so it can be called directly as
     * well as through CREATOR.
     */
    public CrPaymentDetailsOperation(Parcel in) {
        super(in);
        this.mWsCrPaymentDetailsResponse = in.readParcelable(WsCrPaymentDetailsResponse.class.getClassLoader());
        this.mCrPaymentId = in.readString();
    }

    public static final Creator<CrPaymentDetailsOperation> CREATOR = new Creator<CrPaymentDetailsOperation>() {
        public CrPaymentDetailsOperation createFromParcel(Parcel source) {
            return new CrPaymentDetailsOperation(source);
        }

        public CrPaymentDetailsOperation[] newArray(int size) {
            return new CrPaymentDetailsOperation[size];
        }
    };
}
