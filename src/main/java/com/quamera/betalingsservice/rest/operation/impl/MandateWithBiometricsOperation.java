/*
 * Sends a mandate approval request for the device and keeps the response, whose payload getData
 * exposes as a Mandate. The request is passed to the constructor and is read only by
 * executeOperation. Only the superclass state and the response are written to a Parcel, so a
 * rebuilt copy has no request.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.request.WSMandateApprovalRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddNewMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class MandateWithBiometricsOperation extends BaseRestOperation<WSAddNewMandateResponse, Mandate> {

	@Inject
	private MandateService mandateManager;
	
	private WSAddNewMandateResponse wsMandatesResponse;

	/**
	 * Stays null when the no-argument constructor is used; executeOperation then passes null to
	 * approveMandate.
	 */
	private WSMandateApprovalRequest mandate;

	@Override
	protected void executeOperation(String deviceId) throws ServiceException {
		wsMandatesResponse = mandateManager.approveMandate(deviceId, mandate);
	}

	/**
	 * Reports true to the base class's debtor-context check for this operation.
	 */
	@Override
	protected boolean isDebtorContextActive() {
		return true;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		} else if ((object == null) || (object.getClass() != MandateWithBiometricsOperation.class)) {
			return false;
		}

		// object must be MandateWithBiometricsOperation at this point
		final MandateWithBiometricsOperation test = (MandateWithBiometricsOperation) object;

		// Equality and the hash use only the response, so the approval request plays no part in
		// either.
		return isEqualObjects(wsMandatesResponse, test.wsMandatesResponse);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + getObjectHashCode(wsMandatesResponse);
		return result;
	}

	public MandateWithBiometricsOperation() {}

	public MandateWithBiometricsOperation(WSMandateApprovalRequest mandate) {
		this.mandate = mandate;
	}

	@Override
	public Mandate getData() {
		// Dereferences the response directly, so it may only be called after executeOperation has
		// set wsMandatesResponse.
		return getOperationResult().getData();
	}

	@Override
	public WSAddNewMandateResponse getOperationResult() {
		return wsMandatesResponse;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(wsMandatesResponse, 0);
	}

	protected MandateWithBiometricsOperation(Parcel in) {
		super(in);
		wsMandatesResponse = in.readParcelable(WSNemIDParametersBiometricsResponse.class.getClassLoader());
	}

	/**
	 * Android needs this public static CREATOR field to rebuild instances from a Parcel;
	 * createFromParcel goes through the protected Parcel constructor.
	 */
	public static final Creator<MandateWithBiometricsOperation> CREATOR = new Creator<MandateWithBiometricsOperation>() {
		@Override
		public MandateWithBiometricsOperation createFromParcel(Parcel in) {
			return new MandateWithBiometricsOperation(in);
		}

		@Override
		public MandateWithBiometricsOperation[] newArray(int size) {
			return new MandateWithBiometricsOperation[size];
		}
	};
}
