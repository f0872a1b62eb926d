/*
 * Fetches the latest terms and conditions from the debtor service and exposes the current terms
 * found in the reply. Whether the call succeeds or throws, a preference flag about a pending terms
 * version request is cleared afterwards. This class defines no storeResult, and only the reply is
 * compared, hashed and parcelled.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.model.entity.utility.CurrentTerms;
import com.quamera.betalingsservice.model.ws.response.WSGetLastTermsAndConditionsResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class GetLatestTermsAndConditionOperation extends BaseRestOperation<WSGetLastTermsAndConditionsResponse, CurrentTerms>
{
	@Inject
	private DebtorService debtorManager;

	@Inject
	private AppPreferences applicationPreferences;

	private WSGetLastTermsAndConditionsResponse response;

	public GetLatestTermsAndConditionOperation()
	{
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}

		if(o == null || GetLatestTermsAndConditionOperation.class != o.getClass())
		{
			return false;
		}

		if(!super.equals(o))
		{
			return false;
		}

		GetLatestTermsAndConditionOperation that = (GetLatestTermsAndConditionOperation) o;
		// Only the base state and the reply count; the injected services are left out.
		return Objects.equal(response, that.response);
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException
	{
		try
		{
			response = debtorManager.getLastTermsAndConditions(authorization);
		}
		finally
		{
			applicationPreferences.setGetTermsVersionRequest(false);
		}
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(super.hashCode(), response);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeParcelable(response, flags);
	}

	@Override
	public CurrentTerms getData()
	{
		// Unwraps two levels, the reply's data and then its current terms, and throws
		// NullPointerException if either one is null.
		return response.getData().getCurrentTerms();
	}

	@Override
	public WSGetLastTermsAndConditionsResponse getOperationResult()
	{
		return response;
	}

	public static final Parcelable.Creator<GetLatestTermsAndConditionOperation> CREATOR = new Parcelable.Creator<GetLatestTermsAndConditionOperation>()
	{
		@Override
		public GetLatestTermsAndConditionOperation createFromParcel(Parcel source)
		{
			return new GetLatestTermsAndConditionOperation(source);
		}

		@Override
		public GetLatestTermsAndConditionOperation[] newArray(int size)
		{
			return new GetLatestTermsAndConditionOperation[size];
		}
	};

	protected GetLatestTermsAndConditionOperation(Parcel source)
	{
		super(source);
		// Reads the reply with this response class's loader, after the base fields.
		response = source.readParcelable(WSGetLastTermsAndConditionsResponse.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
