/*
 * Creates a payment slip through the injected PaymentService and saves the slip that comes back to
 * the local database, with the creditor attached. executeOperation fills response using the given
 * token header. getData and storeResult read that response, so they depend on executeOperation
 * having run first. The request, response and creditor are written to and read from an Android
 * Parcel so the operation can be passed around and rebuilt.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipRequest;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class PaymentSlipAddingOperation
		extends BaseRestOperation<WSPaymentSlipResponse, PaymentSlip> {

    /**
     * Rebuilds operations through the protected Parcel constructor, which reads the fields back in
     * the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<PaymentSlipAddingOperation> CREATOR = new Parcelable.Creator<PaymentSlipAddingOperation>() {
        public PaymentSlipAddingOperation createFromParcel(Parcel source) {
            return new PaymentSlipAddingOperation(source);
        }

        public PaymentSlipAddingOperation[] newArray(int size) {
            return new PaymentSlipAddingOperation[size];
        }
    };
    private WSPaymentSlipRequest request;
    private WSPaymentSlipResponse response;
    /**
     * Not sent to the service; it is kept only so storeResult can link the returned slip to it.
     */
    private Creditor creditor;

    @Inject
    private PaymentService paymentsManager;

    public PaymentSlipAddingOperation(WSPaymentSlipRequest request, Creditor creditor) {
        this.request = request;
        this.creditor = creditor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so a subclass instance with equal fields also
        // compares equal.
        if (!(o instanceof PaymentSlipAddingOperation)) return false;

        PaymentSlipAddingOperation op = (PaymentSlipAddingOperation) o;

        return isEqualObjects(request, op.request)
                && isEqualObjects(response, op.response)
                && isEqualObjects(creditor, op.creditor);
    }

    @Override
    protected void executeOperation(String tokenHeader) throws ServiceException {
        response = paymentsManager.createPaymentSlip(tokenHeader, request);
    }

    @Override
    public int hashCode() {
        // Folds the three fields into the superclass hash with a multiply-by-31 step. If the super
        // hash were 1 and each field hashed to 0, the result would be 1*31*31*31 = 29791.
        int hash = super.hashCode();

        hash = hash * 31 + getObjectHashCode(request);
        hash = hash * 31 + getObjectHashCode(response);
        hash = hash * 31 + getObjectHashCode(creditor);

        return hash;
    }

    @Override
    protected void storeResult(AppDao appDao) {
        super.storeResult(appDao);

        if (getData() != null) {
            PaymentSlip paymentSlip = getData();
            // Sets the creditor given at construction on the returned slip, so the stored slip is
            // linked to it whatever the response held.
            paymentSlip.setCreditor(creditor);
            appDao.savePaymentSlip(paymentSlip);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Superclass state comes first, then these three fields in a fixed order. The Parcel
        // constructor must read them in the same order, so add or reorder fields in both places
        // together.
        dest.writeParcelable(this.request, 0);
        dest.writeParcelable(this.response, 0);
        dest.writeParcelable(this.creditor, 0);
    }

    @Override
    public PaymentSlip getData() {
        return response.getData();
    }

    @Override
    public WSPaymentSlipResponse getOperationResult() {
        return response;
    }

    protected PaymentSlipAddingOperation(Parcel in) {
        super(in);
        this.request = in.readParcelable(WSPaymentSlipRequest.class.getClassLoader());
        this.response = in.readParcelable(WSPaymentSlipResponse.class.getClassLoader());
        this.creditor = in.readParcelable(Creditor.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
