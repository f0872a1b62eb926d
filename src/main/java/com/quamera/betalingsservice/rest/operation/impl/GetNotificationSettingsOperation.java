/*
 * Fetches the debtor's notification settings through the debtor service and keeps the reply,
 * giving callers either the whole response or just its NotificationSettings. executeOperation
 * fills the single response field from the authorization it is given. That field is the only state
 * this class writes to and reads back from a Parcel, after the base class's own state.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.settings.NotificationSettings;
import com.quamera.betalingsservice.model.ws.response.WSNotificationSettingsResponse;
import com.quamera.betalingsservice.model.ws.response.WSRegisterResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class GetNotificationSettingsOperation extends BaseRestOperation<WSNotificationSettingsResponse, NotificationSettings> {

	private WSNotificationSettingsResponse response;

	@Inject
	private DebtorService debtorManager;

	public GetNotificationSettingsOperation() {

	}

	@Override
	public NotificationSettings getData() {
		// Goes through getOperationResult, so a NullPointerException follows if no response has
		// been set yet.
		return getOperationResult().getData();
	}

	@Override
	public WSNotificationSettingsResponse getOperationResult() {
		return response;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		GetNotificationSettingsOperation that = (GetNotificationSettingsOperation) o;
		// Equality requires the exact same class and responses that match by isEqualObjects.
		return isEqualObjects(response, that.response);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + getObjectHashCode(response);
		return result;
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException {

		response = debtorManager.getNotificationSettings(authorization);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the base state, in the same order the Parcel constructor reads them back.
		dest.writeParcelable(this.response, 0);
	}

	protected GetNotificationSettingsOperation(Parcel in) {
		super(in);
		this.response = in.readParcelable(WSRegisterResponse.class.getClassLoader());
	}

	public static final Parcelable.Creator<GetNotificationSettingsOperation> CREATOR = new Parcelable.Creator<GetNotificationSettingsOperation>() {
		@Override
		public GetNotificationSettingsOperation createFromParcel(Parcel source) {
			return new GetNotificationSettingsOperation(source);
		}

		@Override
		public GetNotificationSettingsOperation[] newArray(int size) {
			return new GetNotificationSettingsOperation[size];
		}
	};
}
