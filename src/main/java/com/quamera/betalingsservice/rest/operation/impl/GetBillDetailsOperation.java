/*
 * Fetches the details of one bill by id from the payment service and saves them locally.
 * executeOperation stores the reply in response. storeResult and getData read it afterwards, so
 * they need a completed fetch first. The bill id and the reply are carried across a Parcel.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.ws.response.WSBaseResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetBillDetailsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class GetBillDetailsOperation extends BaseRestOperation<WSGetBillDetailsResponse, BillDetailsModel>
{
	@Inject
	private PaymentService paymentsManager;

	/**
	 * Id sent with each details request; it is written to and read from the Parcel after the
	 * reply.
	 */
	private String billId;
	private WSGetBillDetailsResponse response;

	public GetBillDetailsOperation(String billId)
	{
		this.billId = billId;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}

		if(o == null || GetBillDetailsOperation.class != o.getClass())
		{
			return false;
		}

		if(!super.equals(o))
		{
			return false;
		}

		GetBillDetailsOperation that = (GetBillDetailsOperation) o;
		// Different bill ids make two operations unequal even when their services and replies
		// match.
		return Objects.equal(paymentsManager, that.paymentsManager) && Objects.equal(response, that.response) && Objects.equal(billId, that.billId);
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException
	{
		// A ServiceException leaves response unchanged.
		response = paymentsManager.getBillDetails(authorization, billId);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(super.hashCode(), paymentsManager, response, billId);
	}

	@Override
	protected void storeResult(AppDao app)
	{
		// Saves the reply's bill model as it is, and throws NullPointerException if no reply was
		// fetched.
		BillDetailsModel billsModels = response.getData();

		app.saveBillDetails(billsModels);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Must match the Parcel constructor's order: reply first, then the bill id.
		dest.writeParcelable(response, flags);
		dest.writeString(billId);
	}

	@Override
	public BillDetailsModel getData()
	{
		return response.getData();
	}

	@Override
	public WSGetBillDetailsResponse getOperationResult()
	{
		return response;
	}

	public static final Parcelable.Creator<GetBillDetailsOperation> CREATOR = new Parcelable.Creator<GetBillDetailsOperation>()
	{
		@Override
		public GetBillDetailsOperation createFromParcel(Parcel source)
		{
			return new GetBillDetailsOperation(source);
		}

		@Override
		public GetBillDetailsOperation[] newArray(int size)
		{
			return new GetBillDetailsOperation[size];
		}
	};

	protected GetBillDetailsOperation(Parcel source)
	{
		super(source);
		response = source.readParcelable(WSBaseResponse.class.getClassLoader());
		billId = source.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
