/*
 * Asks the mandate service to update the read status of one mandate request, keeps the returned
 * mandate and saves it locally. The flag given at construction is wrapped in a read-status
 * request, which is sent with the authorization and the mandate request id. executeOperation fills
 * response, which storeResult and getData rely on. The reply and the id cross a Parcel in a fixed
 * order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.request.WSUpdateReadStatusRequest;
import com.quamera.betalingsservice.model.ws.response.WSBaseResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetMandateRequestDetailsResponse;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class GetMandateRequestDetailsOperation extends BaseRestOperation<WSGetMandateRequestDetailsResponse, Mandate>
{
	@Inject
	private MandateService mandateManager;


	/**
	 * Built once in the constructor; it takes no part in equals, hashCode or the Parcel.
	 */
	private WSUpdateReadStatusRequest readStatusRequest;
	private String mandateRequestId;
	private WSGetMandateRequestDetailsResponse response;

	public GetMandateRequestDetailsOperation(String mandateRequestId, boolean updateReadStatus)
	{
		this.mandateRequestId = mandateRequestId;
		readStatusRequest = new WSUpdateReadStatusRequest();
		readStatusRequest.setUpdateReadStatus(updateReadStatus);
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}

		if(o == null || GetMandateRequestDetailsOperation.class != o.getClass())
		{
			return false;
		}

		if(!super.equals(o))
		{
			return false;
		}

		GetMandateRequestDetailsOperation that = (GetMandateRequestDetailsOperation) o;
		return Objects.equal(mandateManager, that.mandateManager) && Objects.equal(response, that.response) && Objects.equal(mandateRequestId, that.mandateRequestId);
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException
	{
		// The reply's data is the mandate that storeResult saves; a ServiceException leaves
		// response unchanged.
		response = mandateManager.updateMandateReadStatus(authorization, mandateRequestId, readStatusRequest);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(super.hashCode(), mandateManager, response, mandateRequestId);
	}

	@Override
	protected void storeResult(AppDao app)
	{
		// Saves the mandate from the reply through getData, so it needs a completed
		// executeOperation.
		app.saveMandate(getData());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Reply first, then the id; the Parcel constructor reads them in this order.
		dest.writeParcelable(response, flags);
		dest.writeString(mandateRequestId);
	}

	@Override
	public Mandate getData()
	{
		return response.getData();
	}

	@Override
	public WSGetMandateRequestDetailsResponse getOperationResult()
	{
		return response;
	}

	public static final Parcelable.Creator<GetMandateRequestDetailsOperation> CREATOR = new Parcelable.Creator<GetMandateRequestDetailsOperation>()
	{
		@Override
		public GetMandateRequestDetailsOperation createFromParcel(Parcel source)
		{
			return new GetMandateRequestDetailsOperation(source);
		}

		@Override
		public GetMandateRequestDetailsOperation[] newArray(int size)
		{
			return new GetMandateRequestDetailsOperation[size];
		}
	};

	protected GetMandateRequestDetailsOperation(Parcel source)
	{
		// Restores the base fields, the reply and the id in that order.
		super(source);
		response = source.readParcelable(WSBaseResponse.class.getClassLoader());
		mandateRequestId = source.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
