/*
 * Asks the payment service to update the read status of one collection request, keeps the returned
 * request details and saves them locally. The read-status flag is fixed at construction in a
 * request object that is sent with the call. executeOperation fills response, and storeResult,
 * getData and the Parcel code read it afterwards.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.ws.request.WSUpdateReadStatusRequest;
import com.quamera.betalingsservice.model.ws.response.WSBaseResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestDetailsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class GetCollectionRequestDetailsOperation extends BaseRestOperation<WSGetCollectionRequestDetailsResponse, CollectionRequestModel>
{
	@Inject
	private PaymentService paymentsManager;

	/**
	 * Built in the constructor from the caller's flag and sent with the update call.
	 */
	private WSUpdateReadStatusRequest readStatusRequest;
	private String collectionRequestId;
	private WSGetCollectionRequestDetailsResponse response;

	public GetCollectionRequestDetailsOperation(String collectionRequestId, boolean isReadStatus)
	{
		this.collectionRequestId = collectionRequestId;
		readStatusRequest = new WSUpdateReadStatusRequest();
		readStatusRequest.setUpdateReadStatus(isReadStatus);
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}

		if(o == null || GetCollectionRequestDetailsOperation.class != o.getClass())
		{
			return false;
		}

		if(!super.equals(o))
		{
			return false;
		}

		GetCollectionRequestDetailsOperation that = (GetCollectionRequestDetailsOperation) o;
		// Equality compares the service, the reply and the id; the read-status flag takes no part.
		return Objects.equal(paymentsManager, that.paymentsManager) && Objects.equal(response, that.response) && Objects.equal(collectionRequestId, that.collectionRequestId);
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException
	{
		// The reply holds the collection request details that getData later returns.
		response = paymentsManager.updateCollectionRequestReadStatus(collectionRequestId, readStatusRequest);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(super.hashCode(), paymentsManager, response, collectionRequestId);
	}

	@Override
	protected void storeResult(AppDao app)
	{
		// Saves through getData, so the stored model is the one from the update reply; it throws
		// NullPointerException if no reply is held.
		app.saveCollectionRequest(getData());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Writes the reply, then the id, which is the order the Parcel constructor reads them.
		dest.writeParcelable(response, flags);
		dest.writeString(collectionRequestId);
	}

	@Override
	public CollectionRequestModel getData()
	{
		return response.getData();
	}

	@Override
	public WSGetCollectionRequestDetailsResponse getOperationResult()
	{
		return response;
	}

	public static final Parcelable.Creator<GetCollectionRequestDetailsOperation> CREATOR = new Parcelable.Creator<GetCollectionRequestDetailsOperation>()
	{
		@Override
		public GetCollectionRequestDetailsOperation createFromParcel(Parcel source)
		{
			return new GetCollectionRequestDetailsOperation(source);
		}

		@Override
		public GetCollectionRequestDetailsOperation[] newArray(int size)
		{
			return new GetCollectionRequestDetailsOperation[size];
		}
	};

	protected GetCollectionRequestDetailsOperation(Parcel source)
	{
		// Restores the base fields, the reply and the id in writeToParcel's order.
		super(source);
		response = source.readParcelable(WSBaseResponse.class.getClassLoader());
		collectionRequestId = source.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
