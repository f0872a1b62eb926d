/*
 * Asks the mandate manager for the mandate status of one customer, identified by a pbsNumber, a
 * debtorGroupNumber and a customerId, and exposes the reply both whole and as its paginated list
 * of status entities. The three identifiers come from the public constructor. executeOperation
 * receives an authorization string and fills the response field, which getData and
 * getOperationResult read afterwards. The identifiers and the response go through a Parcel in a
 * fixed order, so the operation can be rebuilt together with its result.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.MandateRequestStatusEntity;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.response.WSMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateStatusResponse;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class GetMandateStatusOperation extends BaseRestOperation<WSMandateStatusResponse, PaginatedList<MandateRequestStatusEntity>> {

	/**
	 * Null until executeOperation has run or a parceled response has been read back.
	 */
	private WSMandateStatusResponse wsMandatesResponse;

    private String pbsNumber;

    private String debtorGroupNumber;

    private String customerId;

	@Inject
	private com.quamera.betalingsservice.mandate.MandateService mandateSynchronizer;

	@Inject
	private MandateService mandateManager;

	public GetMandateStatusOperation(String pbsNumber, String debtorGroupNumber, String customerId) {
		this.pbsNumber = pbsNumber;
		this.debtorGroupNumber = debtorGroupNumber;
		this.customerId = customerId;
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException {

		// The authorization string is passed through unchanged as the first argument, followed by
		// the three identifiers in constructor order.
		wsMandatesResponse = mandateManager.getMandateStatus(authorization,pbsNumber, debtorGroupNumber,customerId);
	}

	@Override
	protected void storeResult(AppDao dao) {

	}

	@Override
	public PaginatedList<MandateRequestStatusEntity> getData() {
		// Dereferences the response, so executeOperation (or a parcel that carried a response)
		// must have run first; otherwise this throws NullPointerException.
		return wsMandatesResponse.getData();
	}

	@Override
	public WSMandateStatusResponse getOperationResult() {
		return wsMandatesResponse;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses instanceof rather than an exact class check, so a subclass instance can compare
		// equal here. The base class's equals must also agree before any field is compared.
		if (!(o instanceof GetMandateStatusOperation)) return false;
		if (!super.equals(o)) return false;

		GetMandateStatusOperation that = (GetMandateStatusOperation) o;

		if (this.wsMandatesResponse != null ? !this.wsMandatesResponse.equals(that.wsMandatesResponse) : that.wsMandatesResponse != null) {
			return false;
		}
		if (this.pbsNumber != null ? !this.pbsNumber.equals(that.pbsNumber) : that.pbsNumber != null) {
			return false;
		}

		if (this.debtorGroupNumber != null ? !this.debtorGroupNumber.equals(that.debtorGroupNumber) : that.debtorGroupNumber != null) {
			return false;
		}

		return this.customerId != null ? this.customerId.equals(that.customerId) : that.customerId == null;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Each step multiplies by 31 and adds the field's hash, using 0 for null. If
		// super.hashCode() were 1 and all four fields null, the running value would be 31, 961,
		// 29791 and then 923521.
		result = 31 * result + (this.wsMandatesResponse != null ? this.wsMandatesResponse.hashCode() : 0);
		result = 31 * result + (this.pbsNumber != null ? this.pbsNumber.hashCode() : 0);
		result = 31 * result + (this.debtorGroupNumber != null ? this.debtorGroupNumber.hashCode() : 0);
		result = 31 * result + (this.customerId != null ? this.customerId.hashCode() : 0);
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The write order here (response, pbsNumber, debtorGroupNumber, customerId) must match the
		// read order in the Parcel constructor, because a Parcel holds values by position only.
		dest.writeParcelable(wsMandatesResponse, 0);
		dest.writeString(this.pbsNumber);
		dest.writeString(this.debtorGroupNumber);
		dest.writeString(this.customerId);
	}



	public static final Parcelable.Creator<GetMandateStatusOperation> CREATOR
            = new Parcelable.Creator<GetMandateStatusOperation>() {
		@Override
		public GetMandateStatusOperation createFromParcel(Parcel source) {
			return new GetMandateStatusOperation(source);
		}

		@Override
		public GetMandateStatusOperation[] newArray(int size) {
			return new GetMandateStatusOperation[size];
		}
	};

	protected GetMandateStatusOperation(Parcel in) {
		super(in);
		wsMandatesResponse = (WSMandateStatusResponse) in.readParcelable(WSMandateResponse.class.getClassLoader());
		this.pbsNumber = in.readString();
		this.debtorGroupNumber = in.readString();
		this.customerId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
