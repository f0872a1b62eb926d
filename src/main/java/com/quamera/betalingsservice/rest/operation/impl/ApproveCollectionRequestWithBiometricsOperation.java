/*
 * Approves a collection request with a biometric token request body and exposes the collection
 * request model the payment service returns. It follows the base flow: execute() checks the debtor
 * context and network, passes the event key's context to executeOperation, then calls the
 * inherited storeResult, which stores nothing here. Parceling appends the model, the request id
 * and the token request after the base fields. The full response object is left out, so only
 * getData survives a round trip.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.factory.EventFactory;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

public class ApproveCollectionRequestWithBiometricsOperation extends BaseRestOperation<WSGetCollectionRequestResponse, CollectionRequestModel> {
	private static final int STATUS_CODE_SUCCESS = 200;

	@Inject
	OperationFactory mRestOperationFactory;
	@Inject
	EventDispatcher mResponseSubjectWrapper;
	@Inject
	EventFactory mEventsFactory;

	@Inject
	private PaymentService mPaymentsManager;

	@Inject
	private EventContextFactory mEventContextUtils;

	@Inject
	private AppDao mClient;

	private CollectionRequestModel mResponseCode;
	private String mCollectionRequestId;
	private WSCollectionRequestApproveWithBiometricTokenRequest mWSCollectionRequestApproveWithBiometricTokenRequest;
	private WSGetCollectionRequestResponse response;

	public ApproveCollectionRequestWithBiometricsOperation(String collectionRequestID, WSCollectionRequestApproveWithBiometricTokenRequest wsCollectionRequestApproveWithBiometricTokenRequest) {
		mCollectionRequestId = collectionRequestID;
		mWSCollectionRequestApproveWithBiometricTokenRequest = wsCollectionRequestApproveWithBiometricTokenRequest;
	}

	/**
	 * contextSuffix is the event key's context string, or null when no event key was set.
	 */
	@Override
	protected void executeOperation(final String contextSuffix) throws ServiceException {
		response = mPaymentsManager.approveCollectionRequestWithBiometric(contextSuffix, mCollectionRequestId, mWSCollectionRequestApproveWithBiometricTokenRequest);
		mResponseCode = response.getData();
	}

	/**
	 * Written in the same order the Parcel constructor reads them: model, request id, token
	 * request, each after the base event key and nested flag.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mResponseCode, flags);
		dest.writeString(mCollectionRequestId);
		dest.writeParcelable(mWSCollectionRequestApproveWithBiometricTokenRequest, flags);
	}

	@Override
	public CollectionRequestModel getData() {
		return mResponseCode;
	}

	/**
	 * Holds the full response from the last executeOperation; null before that call and after
	 * recreation from a Parcel.
	 */
	@Override
	public WSGetCollectionRequestResponse getOperationResult() {
		return response;
	}

	/**
	 * Must call super first so the base event key and nested flag are consumed before this class's
	 * fields.
	 */
	protected ApproveCollectionRequestWithBiometricsOperation(Parcel in) {
		super(in);
		mResponseCode = in.readParcelable(
				WSCollectionRequestApproveWithBiometricTokenRequest.class.getClassLoader());
		mCollectionRequestId = in.readString();
		mWSCollectionRequestApproveWithBiometricTokenRequest = in.readParcelable(
				WSCollectionRequestApproveWithBiometricTokenRequest.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the protected constructor and newArray
	 * only allocates.
	 */
	public static final Parcelable.Creator<ApproveCollectionRequestWithBiometricsOperation> CREATOR
			= new Parcelable.Creator<ApproveCollectionRequestWithBiometricsOperation>() {
		@Override
		public ApproveCollectionRequestWithBiometricsOperation createFromParcel(Parcel in) {
			return new ApproveCollectionRequestWithBiometricsOperation(in);
		}

		@Override
		public ApproveCollectionRequestWithBiometricsOperation[] newArray(int size) {
			return new ApproveCollectionRequestWithBiometricsOperation[size];
		}
	};
}
