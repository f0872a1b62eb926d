/*
 * Fetches the details of one payment by id and saves them locally. executeOperation sends the auth
 * token and the stored paymentId to the injected PaymentService and keeps the response.
 * storeResult later passes the response's data to appDao.savePayment. The response itself serves
 * as both the operation result and the data. The response and the id are parcelled after the base
 * class state so that CREATOR can rebuild the operation.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.response.WSPaymentDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class PaymentDetailsRetrievingOperation extends BaseRestOperation<WSPaymentDetailsResponse, WSPaymentDetailsResponse> {

	@Inject
	private PaymentService paymentsManager;
	
	private WSPaymentDetailsResponse wsPaymentsResponse;
	
	/**
	 * Set once by the public constructor and carried through parcelling; it selects which payment
	 * is fetched.
	 */
	private String paymentId;
	
	public PaymentDetailsRetrievingOperation(String paymentId) {
		this.paymentId = paymentId;
	}
	
	public static final Creator<PaymentDetailsRetrievingOperation> CREATOR
    	= new Creator<PaymentDetailsRetrievingOperation>() {

        	public PaymentDetailsRetrievingOperation createFromParcel(Parcel in) {
            	return new PaymentDetailsRetrievingOperation(in);
        	}

        	public PaymentDetailsRetrievingOperation[] newArray(int size) {
            	return new PaymentDetailsRetrievingOperation[size];
        	}
    };
	
	@Override
	public WSPaymentDetailsResponse getOperationResult() {
		return wsPaymentsResponse;
	}
	
	@Override
	public WSPaymentDetailsResponse getData() {
		// Returns the whole response rather than unwrapping it, since this operation's data type
		// is the response type itself.
		return getOperationResult();
	}
	
	@Override public int hashCode() {
		int result = super.hashCode();

		result = 31 * result + getObjectHashCode(wsPaymentsResponse);
		result = 31 * result + getObjectHashCode(paymentId);

		return result;
	}
	
	@Override public boolean equals(Object o) {
		
		if (this == o) return true;
		if (o == null || o.getClass() != PaymentDetailsRetrievingOperation.class) return false;

		PaymentDetailsRetrievingOperation op = (PaymentDetailsRetrievingOperation) o;

		// Equal only when both the response and the requested payment id match.
		return isEqualObjects(this.wsPaymentsResponse, op.wsPaymentsResponse) &&
				isEqualObjects(this.paymentId, op.paymentId);
	}
	
	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeParcelable(wsPaymentsResponse, 0);
		// Written after the response and read back in the same order by the parcel constructor.
		dest.writeString(paymentId);
	}
	
	/**
     * Named constructor having the purpose of creating the object instance from a parcel object that is a
     * carrier holding the state of the instance.
     * @param source The parcel containing the instance state.
     */
	protected PaymentDetailsRetrievingOperation(Parcel source) {
        super(source);

        wsPaymentsResponse = source.readParcelable(WSPaymentsResponse.class.getClassLoader());
        this.paymentId = source.readString();
    }
	
	@Override
    protected void executeOperation(String authToken) throws ServiceException {
		// Replaces any earlier response, so storeResult always sees the latest fetch.
		wsPaymentsResponse = paymentsManager.getPaymentDetails(authToken, paymentId);		
	}
	
	@Override
	protected void storeResult(AppDao appDao) {
		// Requires executeOperation to have stored a response first; with a null response this
		// dereference throws. The base storeResult is not called here.
		appDao.savePayment(wsPaymentsResponse.getData());
	}
	
	@Override public int describeContents() {
		return 0;
	}

}
