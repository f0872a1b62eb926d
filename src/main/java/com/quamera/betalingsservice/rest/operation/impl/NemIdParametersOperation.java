/*
 * Obtains NemID parameters from the service through one of four calls, chosen by the request
 * object the instance was built with. Each constructor sets at most one request field.
 * executeOperation checks them in a fixed order: payment, then instant collection, then mandate,
 * and otherwise the public-key call with a body that defaults to an empty one. The result is
 * stored in wsNemIDParametersResponse and returned unchanged by both getData and
 * getOperationResult. Only the superclass state and the response are parcelled.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithInstantCollectionRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithPaymentRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIdParameterPublicKeyBody;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.rest.manager.NemIdService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class NemIdParametersOperation extends BaseRestOperation<WSNemIDParametersResponse, WSNemIDParametersResponse> {

	@Inject
	private NemIdService nemIDManager;
	
	private WSNemIDParametersResponse wsNemIDParametersResponse;

	private WSNemIdParameterPublicKeyBody wsNemIdParameterPublicKeyBody;

	private WSNemIDValidationWithMandateRequest wsNemIDValidationWithMandateRequest;

	private WSNemIDValidationWithInstantCollectionRequest wsNemIDValidationWithInstantCollectionRequest;

	private WSNemIDValidationWithPaymentRequest wsNemIDValidationWithPaymentRequest;

	private String collectionRequestId;

	@Override
	protected void executeOperation(String deviceId) throws ServiceException {

		// Payment is checked first; since each constructor fills at most one request field, the
		// branch that runs is the one matching the request the instance was built with.
		if(wsNemIDValidationWithPaymentRequest != null) {
			wsNemIDParametersResponse = nemIDManager.getNemIdParametersForPayment(deviceId, wsNemIDValidationWithPaymentRequest);
		} else if (wsNemIDValidationWithInstantCollectionRequest != null) {
			wsNemIDParametersResponse = nemIDManager.getNemIdParametersForInstantCollection(deviceId, wsNemIDValidationWithInstantCollectionRequest);
		} else if (wsNemIDValidationWithMandateRequest != null) {
			wsNemIDParametersResponse = nemIDManager.getNemIdParametersForMandate(deviceId, wsNemIDValidationWithMandateRequest);
		} else {
			// The default, String and Parcel constructors leave every field here null. The body is
			// then created on first execution and kept, so a repeated run sends the same body
			// object.
			if (wsNemIdParameterPublicKeyBody == null) {
				wsNemIdParameterPublicKeyBody = new WSNemIdParameterPublicKeyBody();
			}

			// The public-key call is the only one of the four that is not given the device id.
			wsNemIDParametersResponse = nemIDManager.getNemIdParametersFromPublicKey(wsNemIdParameterPublicKeyBody);
		}
	}

	@Override
	public WSNemIDParametersResponse getData() {
		return wsNemIDParametersResponse;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		} else if ((object == null) || (object.getClass() != NemIdParametersOperation.class)) {
			return false;
		}

		// object must be NemIdParametersOperation at this point
		final NemIdParametersOperation test = (NemIdParametersOperation) object;

		// Equality and the hash depend on the response alone, so before execution the chosen
		// request affects neither.
		return isEqualObjects(wsNemIDParametersResponse, test.wsNemIDParametersResponse);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + getObjectHashCode(wsNemIDParametersResponse);
		return result;
	}

	@Override
	protected boolean isDebtorContextActive() {
		return true;
	}

	public NemIdParametersOperation() {}

	public NemIdParametersOperation(WSNemIdParameterPublicKeyBody wsNemIdParameterPublicKeyBody) {
		this.wsNemIdParameterPublicKeyBody = wsNemIdParameterPublicKeyBody;
	}

	public NemIdParametersOperation(WSNemIDValidationWithMandateRequest wsNemIDValidationWithMandateRequest) {
		this.wsNemIDValidationWithMandateRequest = wsNemIDValidationWithMandateRequest;
	}

	public NemIdParametersOperation(WSNemIDValidationWithInstantCollectionRequest wsNemIDValidationWithInstantCollectionRequest) {
		this.wsNemIDValidationWithInstantCollectionRequest = wsNemIDValidationWithInstantCollectionRequest;
	}

	public NemIdParametersOperation(WSNemIDValidationWithPaymentRequest wsNemIDValidationWithPaymentRequest) {
		this.wsNemIDValidationWithPaymentRequest = wsNemIDValidationWithPaymentRequest;
	}

	/**
	 * None of the request fields is set here, so executeOperation takes the public-key branch for
	 * an instance built this way.
	 */
	public NemIdParametersOperation(String collectionRequestId) {
	    this.collectionRequestId = collectionRequestId;
	}

	@Override
	public WSNemIDParametersResponse getOperationResult() {
		return wsNemIDParametersResponse;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(wsNemIDParametersResponse, 0);
	}

	/**
	 * A copy rebuilt here carries the response but none of the request fields, so executing it
	 * again would take the public-key branch.
	 */
	protected NemIdParametersOperation(Parcel in) {
		super(in);
		wsNemIDParametersResponse = in.readParcelable(WSNemIDParametersResponse.class.getClassLoader());
	}

	/**
	 * Android needs this public static CREATOR field to turn Parcel data back into an operation
	 * through the protected Parcel constructor.
	 */
	public static final Creator<NemIdParametersOperation> CREATOR = new Creator<NemIdParametersOperation>() {
		@Override
		public NemIdParametersOperation createFromParcel(Parcel in) {
			return new NemIdParametersOperation(in);
		}

		@Override
		public NemIdParametersOperation[] newArray(int size) {
			return new NemIdParametersOperation[size];
		}
	};
}
