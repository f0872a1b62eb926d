/*
 * Asks the card service for a MAC entity, sending the request's mapped parameters together with
 * the authorization, and keeps the reply. The request comes from the constructor and the response
 * is set by executeOperation. Both are parceled, response first.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.MACEntity;
import com.quamera.betalingsservice.model.ws.request.WSMACRequest;
import com.quamera.betalingsservice.model.ws.response.WSMACResponse;
import com.quamera.betalingsservice.rest.manager.CardService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class MACRetrievingOperation extends BaseRestOperation<WSMACResponse, MACEntity> {
	@Inject
	private CardService cardManager;
	private WSMACRequest request;

	private WSMACResponse wsmacResponse;

	public MACRetrievingOperation(WSMACRequest request) {
		this.request = request;
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException {
		// Only the parameter map from getMapedParameters is sent, not the request object itself.
		wsmacResponse = cardManager.requestMac(authorization, request.getMapedParameters());
	}


	@Override
	public MACEntity getData() {
		// Throws NullPointerException if executeOperation has not set the response.
		return wsmacResponse.getData();
	}

	@Override
	public WSMACResponse getOperationResult() {
		return wsmacResponse;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// instanceof lets subclass instances match. The response and then the request are compared
		// with isEqualObjects.
		if (!(o instanceof MACRetrievingOperation)) return false;

		MACRetrievingOperation that = (MACRetrievingOperation) o;

		return isEqualObjects(wsmacResponse, that.wsmacResponse) && isEqualObjects(request, that.request);

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + getObjectHashCode(wsmacResponse);
		result = 31 * result + getObjectHashCode(request);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Response goes before request, and the Parcel constructor reads them in the same order.
		// Swapping one side alone would mix the two values up.
		dest.writeParcelable(this.wsmacResponse, flags);
		dest.writeParcelable(this.request, flags);
	}

	protected MACRetrievingOperation(Parcel in) {
		super(in);
		this.wsmacResponse = (WSMACResponse) in.readParcelable(WSMACResponse.class.getClassLoader());
		this.request = in.readParcelable(WSMACRequest.class.getClassLoader());
	}

	public static final Creator<MACRetrievingOperation> CREATOR = new Creator<MACRetrievingOperation>() {
		@Override
		public MACRetrievingOperation createFromParcel(Parcel source) {return new MACRetrievingOperation(source);}

		@Override
		public MACRetrievingOperation[] newArray(int size) {return new MACRetrievingOperation[size];}
	};
}
