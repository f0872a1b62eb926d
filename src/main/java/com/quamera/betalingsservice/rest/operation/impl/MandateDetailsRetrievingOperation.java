/*
 * Fetches one mandate from the web service for a given mandate id and status, saves it locally,
 * and then swaps the response's payload for the copy read back from the local database.
 * executeOperation receives the device id and fills wsMandatesResponse. storeResult depends on
 * that field and on getData, which returns the same response object, so it can only run after
 * executeOperation. The operation is Parcelable and writes the superclass state, then the
 * response, then the mandate id.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.response.WSMandateResponse;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class MandateDetailsRetrievingOperation extends BaseRestOperation<WSMandateResponse, WSMandateResponse> {

	@Inject
	private MandateService mandateManager;

	@Inject
	private com.quamera.betalingsservice.mandate.MandateService mandateSynchronizer;


	/**
	 * Set by executeOperation and later changed in place by storeResult, so it is both the raw
	 * operation result and the object getData hands out.
	 */
	private WSMandateResponse wsMandatesResponse;
	private String mandateId;
	private String status;

	public MandateDetailsRetrievingOperation(String mandateId, String status) {
		this.mandateId = mandateId;
		this.status = status;
	}

	@Override
	protected void executeOperation(String deviceId) throws ServiceException {
		wsMandatesResponse = mandateManager.getMandate(deviceId, mandateId, status);
	}

	@Override
	protected void storeResult(AppDao appDao) {
		Mandate mandate = getData().getData();
		mandateSynchronizer.storeMandate(mandate);
		// The mandate is read back by id after it is stored, so callers of getData see the
		// database version rather than the one parsed from the network.
		wsMandatesResponse.setData((appDao.getMandate(mandate.getId())));
	}

	@Override
	public WSMandateResponse getData() {
		return getOperationResult();
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		} else if ((object == null) || (object.getClass() != MandateDetailsRetrievingOperation.class)) {
			return false;
		}

		// object must be MandateDetailsRetrievingOperation at this point
		final MandateDetailsRetrievingOperation test = (MandateDetailsRetrievingOperation) object;

		return (isEqualObjects(wsMandatesResponse, test.wsMandatesResponse) && isEqualObjects(mandateId, test.mandateId));

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Each field is folded in with the factor 31; for example, a superclass hash of 1,
		// response hash 2 and id hash 3 give (31*1+2)*31+3 = 1026.
		result = 31 * result + getObjectHashCode(wsMandatesResponse);
		result = 31 * result + getObjectHashCode(mandateId);
		return result;
	}

	@Override
	public WSMandateResponse getOperationResult() {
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
		dest.writeString(mandateId);
	}


	protected MandateDetailsRetrievingOperation(Parcel in) {
		super(in);
		// Reads the fields in the order writeToParcel wrote them; status is not written, so a
		// rebuilt copy holds a null status.
		wsMandatesResponse = in.readParcelable(WSMandateResponse.class.getClassLoader());
		mandateId = in.readString();
	}

	public static final Creator<MandateDetailsRetrievingOperation> CREATOR = new Creator<MandateDetailsRetrievingOperation>() {
		@Override
		public MandateDetailsRetrievingOperation createFromParcel(Parcel in) {
			return new MandateDetailsRetrievingOperation(in);
		}

		@Override
		public MandateDetailsRetrievingOperation[] newArray(int size) {
			return new MandateDetailsRetrievingOperation[size];
		}
	};
}
