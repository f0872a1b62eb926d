/*
 * Validates a NemID request with the service and keeps the validation response, whose payload
 * getData exposes. The request comes from the constructor, and executeOperation sends it without
 * the device id it receives. Both request and response are written to a Parcel and read back in
 * the same order, so a rebuilt copy keeps both.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.NemIDValidationResponse;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.response.WSNemIDValidationResponse;
import com.quamera.betalingsservice.rest.manager.NemIdService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class NemIdValidationOperation extends BaseRestOperation<WSNemIDValidationResponse, NemIDValidationResponse> {

	@Inject
	private NemIdService nemIDManager;

	private WSNemIDValidationRequest wsNemIDValidationRequest;

	private WSNemIDValidationResponse wsNemIdValidationResponse;

	@Override
	protected void executeOperation(String deviceId) throws ServiceException {
		// The deviceId argument is not forwarded; the request object alone goes to validateNemId.
		wsNemIdValidationResponse = nemIDManager.validateNemId(wsNemIDValidationRequest);
	}

	@Override
	public NemIDValidationResponse getData() {
		// Returns null instead of failing when called before executeOperation or when the service
		// left the response null.
		return isNotNull(wsNemIdValidationResponse) ? wsNemIdValidationResponse.getData() : null;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		} else if ((object == null) || (object.getClass() != NemIdValidationOperation.class)) {
			return false;
		}

		// object must be NemIdValidationOperation at this point
		final NemIdValidationOperation test = (NemIdValidationOperation) object;

		// Both the request and the response take part, so two operations with the same request
		// match only while their results also match.
		return (isEqualObjects(wsNemIDValidationRequest, test.wsNemIDValidationRequest) &&
				isEqualObjects(wsNemIdValidationResponse, test.wsNemIdValidationResponse));
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// For example, with a superclass hash of 5, request hash 1 and response hash 0, the result
		// is (31*5+1)*31+0 = 4836.
		result = 31 * result + getObjectHashCode(wsNemIDValidationRequest);
		result = 31 * result + getObjectHashCode(wsNemIdValidationResponse);
		return result;
	}

	@Override
	protected boolean isDebtorContextActive() {
		return true;
	}

	public NemIdValidationOperation(WSNemIDValidationRequest wsNemIDValidationRequest) {
		this.wsNemIDValidationRequest = wsNemIDValidationRequest;
	}

	@Override
	public WSNemIDValidationResponse getOperationResult() {
		return wsNemIdValidationResponse;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(wsNemIDValidationRequest, 0);
		dest.writeParcelable(wsNemIdValidationResponse, 0);
	}

	protected NemIdValidationOperation(Parcel in) {
		super(in);
		// The read order must match writeToParcel, which writes the request before the response.
		wsNemIDValidationRequest = in.readParcelable(WSNemIDValidationRequest.class.getClassLoader());
		wsNemIdValidationResponse = in.readParcelable(WSNemIDValidationResponse.class.getClassLoader());
	}

	public static final Creator<NemIdValidationOperation> CREATOR = new Creator<NemIdValidationOperation>() {
		@Override
		public NemIdValidationOperation createFromParcel(Parcel in) {
			return new NemIdValidationOperation(in);
		}

		@Override
		public NemIdValidationOperation[] newArray(int size) {
			return new NemIdValidationOperation[size];
		}
	};
}
