/*
 * Fetches NemID biometric parameters for one mandate from the NemID service and hands back the
 * service response unchanged. The mandate is given at construction, and executeOperation passes it
 * with the authorization to the service. getData, getOperationResult and
 * getWsNemIDParametersBiometricsResponse all return that same response object. The mandate and the
 * response are parceled after the base state.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.rest.manager.NemIdService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class MandateBiometricsParametersOperation extends BaseRestOperation<WSNemIDParametersBiometricsResponse, WSNemIDParametersBiometricsResponse> {

    @Inject
    private NemIdService nemIDManager;

	private Mandate mandate;

    private WSNemIDParametersBiometricsResponse wsNemIDParametersBiometricsResponse;

	/**
	 * Leaves the mandate null, and executeOperation then passes that null to the NemID service as
	 * it is.
	 */
	public MandateBiometricsParametersOperation() {}

	public MandateBiometricsParametersOperation(Mandate mandate) {
		this.mandate = mandate;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MandateBiometricsParametersOperation that = (MandateBiometricsParametersOperation) o;
		// Only the response takes part in equality and in the field part of hashCode; the mandate
		// is ignored. Two operations for different mandates whose responses are equal therefore
		// compare equal.
		return isEqualObjects(wsNemIDParametersBiometricsResponse, that.wsNemIDParametersBiometricsResponse);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + getObjectHashCode(wsNemIDParametersBiometricsResponse);
		return result;
	}

	@Override
	protected boolean isDebtorContextActive() {
		return true;
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException {

        wsNemIDParametersBiometricsResponse = nemIDManager.getNemIdBiometricParametersForMandate(authorization, mandate);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public WSNemIDParametersBiometricsResponse getData() {
		return wsNemIDParametersBiometricsResponse;
	}

	@Override
	public WSNemIDParametersBiometricsResponse getOperationResult() {
		return wsNemIDParametersBiometricsResponse;
	}

    public WSNemIDParametersBiometricsResponse getWsNemIDParametersBiometricsResponse() {
        return wsNemIDParametersBiometricsResponse;
    }



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Base state, the mandate and the response are parcelled.
		dest.writeParcelable(this.mandate, flags);
		// The response is written with flags 0, while the mandate gets the caller's flags. The
		// Parcel constructor reads them in the same order: mandate, then response.
		dest.writeParcelable(this.wsNemIDParametersBiometricsResponse, 0);
	}

	protected MandateBiometricsParametersOperation(Parcel in) {
		super(in);
		this.mandate = in.readParcelable(Mandate.class.getClassLoader());
		this.wsNemIDParametersBiometricsResponse = in.readParcelable(WSNemIDParametersBiometricsResponse.class.getClassLoader());
	}

	public static final Parcelable.Creator<MandateBiometricsParametersOperation> CREATOR = new Parcelable.Creator<MandateBiometricsParametersOperation>() {
		@Override
		public MandateBiometricsParametersOperation createFromParcel(Parcel source) {
			return new MandateBiometricsParametersOperation(source);
		}

		@Override
		public MandateBiometricsParametersOperation[] newArray(int size) {
			return new MandateBiometricsParametersOperation[size];
		}
	};
}
