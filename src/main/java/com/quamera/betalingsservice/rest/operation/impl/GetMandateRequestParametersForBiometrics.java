/*
 * Requests NemID biometric parameters for a mandate request from the NemID service, using a
 * validation request given at construction. The reply is returned unchanged as both the data and
 * the operation result. The debtor context is always reported as active. Only the reply is
 * compared, hashed and parcelled.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithMandateRequest;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.rest.manager.NemIdService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class GetMandateRequestParametersForBiometrics extends BaseRestOperation<WSNemIDParametersBiometricsResponse, WSNemIDParametersBiometricsResponse>
{
	@Inject
	private NemIdService nemIDManager;

	/**
	 * The first field holds the service reply; the second is the request sent with the call, and
	 * it stays null after the no-argument constructor.
	 */
	private WSNemIDParametersBiometricsResponse wsGetMandateRequestParametersForBiometrics; private WSNemIDValidationWithMandateRequest wsNemIDValidationWithMandateRequest;

	public GetMandateRequestParametersForBiometrics()
	{
	}

	public GetMandateRequestParametersForBiometrics(WSNemIDValidationWithMandateRequest wsNemIDValidationWithMandateRequest)
	{
		this.wsNemIDValidationWithMandateRequest = wsNemIDValidationWithMandateRequest;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}

		if(o == null || GetMandateRequestParametersForBiometrics.class != o.getClass())
		{
			return false;
		}

		GetMandateRequestParametersForBiometrics that = (GetMandateRequestParametersForBiometrics) o;

		// Equality rests only on the two replies, compared through the base helper isEqualObjects.
		return isEqualObjects(wsGetMandateRequestParametersForBiometrics, that.wsGetMandateRequestParametersForBiometrics);
	}

	@Override
	protected boolean isDebtorContextActive()
	{
		// Overrides the base check with a constant true.
		return true;
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException
	{
		// Passes the authorization and the stored validation request; the new reply replaces any
		// earlier one.
		wsGetMandateRequestParametersForBiometrics =  nemIDManager.getNemIdBiometricParametersForMandateRequest(authorization, wsNemIDValidationWithMandateRequest);
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		// Mixes the base hash times 31 with the reply's hash from getObjectHashCode; for example,
		// a base of 7 and a reply hash of 5 give 7*31+5=222.
		result = 31 * result + getObjectHashCode(wsGetMandateRequestParametersForBiometrics);

		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Written with flags 0 instead of the caller's flags; the Parcel constructor reads it back
		// after the base fields.
		dest.writeParcelable(wsGetMandateRequestParametersForBiometrics, 0);
	}

	@Override
	public WSNemIDParametersBiometricsResponse getData()
	{
		// getData and getOperationResult return the same reply object.
		return wsGetMandateRequestParametersForBiometrics;
	}

	@Override
	public WSNemIDParametersBiometricsResponse getOperationResult()
	{
		return wsGetMandateRequestParametersForBiometrics;
	}

	public static final Parcelable.Creator<GetMandateRequestParametersForBiometrics> CREATOR = new Parcelable.Creator<GetMandateRequestParametersForBiometrics>()
	{
		@Override
		public GetMandateRequestParametersForBiometrics createFromParcel(Parcel source)
		{
			return new GetMandateRequestParametersForBiometrics(source);
		}

		@Override
		public GetMandateRequestParametersForBiometrics[] newArray(int size)
		{
			return new GetMandateRequestParametersForBiometrics[size];
		}
	};


	protected GetMandateRequestParametersForBiometrics(Parcel source)
	{
		// Restores the base fields and then the reply, matching writeToParcel.
		super(source);
		wsGetMandateRequestParametersForBiometrics = source.readParcelable(WSNemIDParametersBiometricsResponse.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
