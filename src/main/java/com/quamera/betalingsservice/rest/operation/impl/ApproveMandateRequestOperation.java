/*
 * Approves a mandate request through the mandate service and keeps only the Mandate carried in the
 * reply. With no storeResult override, the base execute() saves nothing to the database before
 * dispatching the operation. The class is package-private and parcels the mandate, the request id
 * and the approval body after the base fields.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.request.WSMandateRequestApprove;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

import retrofit.client.Response;

class ApproveMandateRequestOperation extends BaseRestOperation<Integer, Mandate> {

	@Inject
	private MandateService mMandateManager;

	private Mandate mResponse;
	private String mMandateRequestId;
	private WSMandateRequestApprove mWsMandateRequestApprove;

	public ApproveMandateRequestOperation(String mandateRequestID, WSMandateRequestApprove wsMandateRequestApprove) {
		mMandateRequestId = mandateRequestID;
		mWsMandateRequestApprove = wsMandateRequestApprove;
	}

	private Integer getStatusCode(Response response) {
		return response.getStatus();
	}

	/**
	 * Only the reply's data is kept; the wrapping response object is dropped right away.
	 */
	@Override
	protected void executeOperation(final String contextSuffix) throws ServiceException {
		mResponse = mMandateManager.approveMandateRequest(contextSuffix, mMandateRequestId, mWsMandateRequestApprove).getData();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mResponse, flags);
		dest.writeString(mMandateRequestId);
		dest.writeParcelable(mWsMandateRequestApprove, flags);
	}

	@Override
	public Mandate getData() {
		return mResponse;
	}

	/**
	 * Returns the fixed value 0; the only value taken from the call is the Mandate given by
	 * getData.
	 */
	@Override
	public Integer getOperationResult() {
		return 0;
	}

	/**
	 * Reads fields in the order writeToParcel writes them, after the base fields consumed by
	 * super.
	 */
	public ApproveMandateRequestOperation(Parcel in) {
		super(in);
		mResponse = in.readParcelable(Mandate.class.getClassLoader());
		mMandateRequestId = in.readString();
		mWsMandateRequestApprove = in.readParcelable(WSMandateRequestApprove.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ApproveMandateRequestOperation> CREATOR
			= new Parcelable.Creator<ApproveMandateRequestOperation>() {
		@Override
		public ApproveMandateRequestOperation createFromParcel(Parcel in) {
			return new ApproveMandateRequestOperation(in);
		}

		@Override
		public ApproveMandateRequestOperation[] newArray(int size) {
			return new ApproveMandateRequestOperation[size];
		}
	};
}
