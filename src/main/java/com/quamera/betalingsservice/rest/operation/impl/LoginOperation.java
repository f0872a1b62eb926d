/*
 * Logs a debtor in with the request given at construction and records the resulting session.
 * executeOperation sends the request to the debtor service and attaches a fresh DebtorDetails
 * carrying the debtor's id to the returned debtor. It then stores the login data in the session
 * manager and notifies the event dispatcher with the session manager's debtor database. The
 * request and the response are parceled in that order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.DebtorDetails;
import com.quamera.betalingsservice.model.entity.LoginResponse;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.response.WSLoginResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

public class LoginOperation extends BaseRestOperation<WSLoginResponse, LoginResponse> {

	private WSLoginRequest wsLoginRequest;
	private WSLoginResponse wsLoginResponse;

	@Inject
	private SessionManager securityManager;
	@Inject
	private DebtorService debtorManager;
	@Inject
	private EventDispatcher responseSubjectWrapper;

	public LoginOperation(WSLoginRequest wsLoginRequest) {
		this.wsLoginRequest = wsLoginRequest;
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException {
		// The authorization argument is not used; only the login request is sent.
		wsLoginResponse = debtorManager.login(wsLoginRequest);
		LoginResponse data = wsLoginResponse.getData();
		Debtor debtor = data.getDebtor();
		// The details object holds nothing but the debtor id. It is attached to the debtor before
		// saveLoginResponse is called with the same data object.
		DebtorDetails debtorDetails = new DebtorDetails();
		debtorDetails.setDebtorId(debtor.getId());
		debtor.setDebtorDetails(debtorDetails);
		securityManager.saveLoginResponse(data);
		// Notification comes last, after the login response has been saved, and passes whatever
		// securityManager.debtorDatabase() returns at that point.
		responseSubjectWrapper.notifySubject(securityManager.debtorDatabase());
	}

	@Override
	protected boolean isDebtorContextActive() {
		return true;
	}

	@Override
	public LoginResponse getData() {
		// Needs executeOperation to have run, because it dereferences the response.
		return wsLoginResponse.getData();
	}

	@Override
	public WSLoginResponse getOperationResult() {
		return wsLoginResponse;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LoginOperation that = (LoginOperation) o;

		// The classes must be identical, and both the request and the response must match, each by
		// isEqualObjects.
		return isEqualObjects(wsLoginRequest, that.wsLoginRequest) && isEqualObjects(wsLoginResponse, that.wsLoginResponse);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + getObjectHashCode(wsLoginRequest);
		result = 31 * result + getObjectHashCode(wsLoginResponse);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public WSLoginRequest getWsLoginRequest() {
		return wsLoginRequest;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.wsLoginRequest, 0);
		dest.writeParcelable(this.wsLoginResponse, 0);
	}

	protected LoginOperation(Parcel in) {
		super(in);
		this.wsLoginRequest = in.readParcelable(WSLoginRequest.class.getClassLoader());
		this.wsLoginResponse = in.readParcelable(WSLoginResponse.class.getClassLoader());
	}

	public static final Parcelable.Creator<LoginOperation> CREATOR = new Parcelable.Creator<LoginOperation>() {
		@Override
		public LoginOperation createFromParcel(Parcel source) {
			return new LoginOperation(source);
		}

		@Override
		public LoginOperation[] newArray(int size) {
			return new LoginOperation[size];
		}
	};
}
