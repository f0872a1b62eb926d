/*
 * Fetches one payment slip by its id from the injected PaymentService and saves it to the local
 * database. executeOperation stores the service response using the token header. getData,
 * getOperationResult and storeResult all read that response, so executeOperation has to run before
 * them. The id and the response are carried through an Android Parcel so the operation can be
 * rebuilt.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class PaymentSlipDetailsRetrievingOperation
        extends BaseRestOperation<WSPaymentSlipResponse, PaymentSlip> {

    public static final Parcelable.Creator<PaymentSlipDetailsRetrievingOperation> CREATOR = new Parcelable.Creator<PaymentSlipDetailsRetrievingOperation>() {
        public PaymentSlipDetailsRetrievingOperation createFromParcel(Parcel source) {
            return new PaymentSlipDetailsRetrievingOperation(source);
        }

        public PaymentSlipDetailsRetrievingOperation[] newArray(int size) {
            return new PaymentSlipDetailsRetrievingOperation[size];
        }
    };

    @Inject
    private PaymentService paymentsManager;

    private WSPaymentSlipResponse wsPaymentsResponse;
    /**
     * The only input; it is sent as is to getPaymentSlip and also takes part in equals and
     * hashCode alongside the response.
     */
    private String paymentId;

    public PaymentSlipDetailsRetrievingOperation(String paymentId) {
        this.paymentId = paymentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses a getClass check, so only operations of exactly this class can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        PaymentSlipDetailsRetrievingOperation that = (PaymentSlipDetailsRetrievingOperation) o;

        return isEqualObjects(wsPaymentsResponse, that.wsPaymentsResponse)
                && isEqualObjects(paymentId, that.paymentId);
    }

    @Override
    protected void executeOperation(String tokenHeader) throws ServiceException {
        this.wsPaymentsResponse = paymentsManager.getPaymentSlip(tokenHeader, paymentId);
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();

        hash = hash * 31 + getObjectHashCode(wsPaymentsResponse);
        hash = hash * 31 + getObjectHashCode(paymentId);

        return hash;
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // Saves the slip exactly as returned; no creditor or other local data is set on it first,
        // unlike in the slip-adding operation.
        appDao.savePaymentSlip(wsPaymentsResponse.getData());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after the superclass state and read back in the same order by the Parcel
        // constructor, so the two must change together.
        dest.writeParcelable(this.wsPaymentsResponse, 0);
        dest.writeString(paymentId);
    }

    @Override
    public PaymentSlip getData() {
        return wsPaymentsResponse.getData();
    }

    @Override
    public WSPaymentSlipResponse getOperationResult() {
        return wsPaymentsResponse;
    }

    protected PaymentSlipDetailsRetrievingOperation(Parcel in) {
        super(in);
        this.wsPaymentsResponse = in.readParcelable(WSPaymentSlipResponse.class.getClassLoader());
        this.paymentId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
