/*
 * Sends notification settings for a debtor to the server and keeps the response. The settings
 * given to the constructor are passed with the debtor id to the injected service in
 * executeOperation. getData returns the settings contained in the stored response, which may
 * differ from the settings that were sent. The Parcel methods write the response first and then
 * the settings, and the protected constructor reads them back in that order.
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

public class UpdateNotificationSettingsOperation extends BaseRestOperation<WSNotificationSettingsResponse, NotificationSettings> {

    @Inject
    private DebtorService debtorManger;

    private WSNotificationSettingsResponse response;
    private NotificationSettings notificationSettings;

    public UpdateNotificationSettingsOperation(NotificationSettings notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o.getClass() == UpdateNotificationSettingsOperation.class) {
            UpdateNotificationSettingsOperation that = (UpdateNotificationSettingsOperation) o;
            // Equality needs matching responses as well as matching settings, so the result
            // depends on whether each operation has executed.
            return isEqualObjects(response, that.response) && isEqualObjects(notificationSettings, that.notificationSettings);
        }
        return false;
    }

    @Override
    protected void executeOperation(String debtorId) throws ServiceException {
        // The response stays null until the service returns; a ServiceException leaves the
        // previous value in place.
        response = debtorManger.updateNotificationSettings(debtorId, notificationSettings);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getObjectHashCode(response);
        result = 31 * result + getObjectHashCode(notificationSettings);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Flags 0 is used for both objects regardless of the caller's flags.
        dest.writeParcelable(response, 0);
        dest.writeParcelable(notificationSettings, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public NotificationSettings getData() {
        // Requires a response, so call it only after executeOperation has run.
        return getOperationResult().getData();
    }

    @Override
    public WSNotificationSettingsResponse getOperationResult() {
        return response;
    }

    protected UpdateNotificationSettingsOperation(Parcel in) {
        super(in);
        // The reads follow the write order, with the response first and the settings second.
        response = in.readParcelable(WSRegisterResponse.class.getClassLoader());
        notificationSettings = in.readParcelable(NotificationSettings.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild the operation from a Parcel.
     */
    public static final Parcelable.Creator<UpdateNotificationSettingsOperation> CREATOR = new Parcelable.Creator<UpdateNotificationSettingsOperation>() {
        @Override
        public UpdateNotificationSettingsOperation createFromParcel(Parcel source) {
            return new UpdateNotificationSettingsOperation(source);
        }

        @Override
        public UpdateNotificationSettingsOperation[] newArray(int size) {
            return new UpdateNotificationSettingsOperation[size];
        }
    };
}
