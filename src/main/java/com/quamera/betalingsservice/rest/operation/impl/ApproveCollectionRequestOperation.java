/*
 * Approves a collection request without a mandate through the payment service and exposes the
 * collection request model it returns. The base execute() calls executeOperation with the event
 * key's context, then the inherited storeResult, which does nothing here, so nothing is written to
 * the database. The operation is parceled as the base fields followed by the model, the request id
 * and the request body. A copy built by CREATOR carries the model but not the full response.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.factory.EventFactory;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithoutMandateRequest;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import retrofit.client.Response;

public class ApproveCollectionRequestOperation extends BaseRestOperation<WSGetCollectionRequestResponse, CollectionRequestModel> {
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
	private WSCollectionRequestApproveWithoutMandateRequest mWSCollectionRequestApproveWithoutMandateRequest;
	private WSGetCollectionRequestResponse response;

	public ApproveCollectionRequestOperation(String collectionRequestID, WSCollectionRequestApproveWithoutMandateRequest WSCollectionRequestApproveWithoutMandateRequest) {
		mCollectionRequestId = collectionRequestID;
		mWSCollectionRequestApproveWithoutMandateRequest = WSCollectionRequestApproveWithoutMandateRequest;
	}

	/**
	 * Keeps both the full response, for getOperationResult, and its data, for getData; both stay
	 * null until this has run.
	 */
	@Override
	protected void executeOperation(final String contextSuffix) throws ServiceException {
		response = mPaymentsManager.approveCollectionRequestWithoutMandate(contextSuffix, mCollectionRequestId, mWSCollectionRequestApproveWithoutMandateRequest);
		mResponseCode = response.getData();
	}

	/**
	 * Reads the HTTP status from a Retrofit response and boxes it as an Integer; it works only on
	 * the given argument, not on this operation's state.
	 */
	public Integer getStatusCode(Response response) {
		return response.getStatus();
	}

	/**
	 * The field order here must match the Parcel constructor below; the full response object is
	 * not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mResponseCode, flags);
		dest.writeString(mCollectionRequestId);
		dest.writeParcelable(mWSCollectionRequestApproveWithoutMandateRequest, flags);
	}

	@Override
	public CollectionRequestModel getData() {
		return mResponseCode;
	}

	/**
	 * Null before executeOperation runs and in any copy created from a Parcel, since the response
	 * is not parceled.
	 */
	@Override
	public WSGetCollectionRequestResponse getOperationResult() {
		return response;
	}

	protected ApproveCollectionRequestOperation(Parcel in) {
		super(in);
		mResponseCode = in.readParcelable(
				WSCollectionRequestApproveWithoutMandateRequest.class.getClassLoader());
		mCollectionRequestId = in.readString();
		mWSCollectionRequestApproveWithoutMandateRequest = in.readParcelable(
				WSCollectionRequestApproveWithoutMandateRequest.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lets the Android framework rebuild the operation from a Parcel through the protected
	 * constructor.
	 */
	public static final Parcelable.Creator<ApproveCollectionRequestOperation> CREATOR
			= new Parcelable.Creator<ApproveCollectionRequestOperation>() {
		@Override
		public ApproveCollectionRequestOperation createFromParcel(Parcel in) {
			return new ApproveCollectionRequestOperation(in);
		}

		@Override
		public ApproveCollectionRequestOperation[] newArray(int size) {
			return new ApproveCollectionRequestOperation[size];
		}
	};
}
