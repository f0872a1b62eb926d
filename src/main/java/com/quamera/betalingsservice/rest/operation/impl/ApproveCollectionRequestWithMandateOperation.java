/*
 * Approves a collection request under a mandate: the payment service returns collection request
 * details, whose data is saved to the database as a collection request. The base execute() runs
 * executeOperation and then storeResult, so the save happens only after a response was stored and
 * only while the debtor context matches. getData and storeResult both read through the stored
 * response. Equality and hashing combine the base event key and nested flag with the service, the
 * response and the request id.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestWithMandateRequest;
import com.quamera.betalingsservice.model.ws.response.WSBaseResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestDetailsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

import com.google.common.base.Objects;

public class ApproveCollectionRequestWithMandateOperation
		extends BaseRestOperation<WSGetCollectionRequestDetailsResponse, CollectionRequestModel> {

	@Inject
	private PaymentService mPaymentsManager;

	private WSGetCollectionRequestDetailsResponse mResponse;
	private String mCollectionRequestId;
	private WSCollectionRequestWithMandateRequest mWSCollectionRequestWithMandateRequest;

	/**
	 * Package-private, so instances are created from within this package.
	 */
	ApproveCollectionRequestWithMandateOperation(String collectionRequestID, WSCollectionRequestWithMandateRequest wsCollectionRequestWithMandateRequest) {
		mCollectionRequestId = collectionRequestID;
		mWSCollectionRequestWithMandateRequest = wsCollectionRequestWithMandateRequest;
	}

	/**
	 * Requires the exact same class, then the base comparison of event key and nested flag; the
	 * mandate request body is not compared.
	 */
	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}

		if (object == null || !(ApproveCollectionRequestWithMandateOperation.class == object.getClass()) || !super
				.equals(object)) {
			return false;
		}

		final ApproveCollectionRequestWithMandateOperation that = (ApproveCollectionRequestWithMandateOperation) object;

		return Objects.equal(mPaymentsManager, that.mPaymentsManager)
				&& Objects.equal(mResponse, that.mResponse)
				&& Objects.equal(mCollectionRequestId, that.mCollectionRequestId);
	}

	@Override
	protected void executeOperation(final String contextSuffix) throws ServiceException {
		mResponse = mPaymentsManager.getCollectionRequestDetailsWithMandate(contextSuffix, mCollectionRequestId, mWSCollectionRequestWithMandateRequest);
	}

	/**
	 * Uses the same fields as equals, with the base hash folded in, so equal operations hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), mPaymentsManager, mResponse, mCollectionRequestId);
	}

	/**
	 * Runs after executeOperation in the base flow, so getData reflects the freshly returned
	 * details.
	 */
	@Override
	protected void storeResult(AppDao client) {
		client.saveCollectionRequest(getData());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields come first, then the response, the request id and the mandate request body.
		// The private Parcel constructor reads them back in this order.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mResponse, flags);
		dest.writeString(mCollectionRequestId);
		// writeValue tags the value with its type, matching the readValue call in the Parcel
		// constructor.
		dest.writeValue(mWSCollectionRequestWithMandateRequest);
	}

	/**
	 * Reads the data out of the stored response, so it needs executeOperation to have run or a
	 * response restored from a Parcel.
	 */
	@Override
	public CollectionRequestModel getData() {
		return mResponse.getData();
	}

	@Override
	public WSGetCollectionRequestDetailsResponse getOperationResult() {
		return mResponse;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private ApproveCollectionRequestWithMandateOperation(Parcel in) {
		super(in);
		// The response is read with the class loader of its base response type.
		mResponse = in.readParcelable(WSBaseResponse.class.getClassLoader());
		mCollectionRequestId = in.readString();
		mWSCollectionRequestWithMandateRequest = (WSCollectionRequestWithMandateRequest) in
				.readValue(WSCollectionRequestWithMandateRequest.class.getClassLoader());
	}

	public static final Parcelable.Creator<ApproveCollectionRequestWithMandateOperation> CREATOR
			= new Parcelable.Creator<ApproveCollectionRequestWithMandateOperation>() {
		@Override
		public ApproveCollectionRequestWithMandateOperation createFromParcel(Parcel in) {
			return new ApproveCollectionRequestWithMandateOperation(in);
		}

		@Override
		public ApproveCollectionRequestWithMandateOperation[] newArray(int size) {
			return new ApproveCollectionRequestWithMandateOperation[size];
		}
	};
}
