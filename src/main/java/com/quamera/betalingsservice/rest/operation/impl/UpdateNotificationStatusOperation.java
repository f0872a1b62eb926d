/*
 * Sends an update for one notification to the server and saves the notification that comes back.
 * The caller supplies the request and the notification id. executeOperation first stamps the
 * debtor id onto the request, then sends it through the injected debtor service and keeps the
 * response. storeResult saves the response's Notification through the data access object when a
 * response exists. The Parcel methods write and read request, id and response in the same order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.ws.request.WSNotificationRequest;
import com.quamera.betalingsservice.model.ws.response.WSNotificationResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class UpdateNotificationStatusOperation extends BaseRestOperation<WSNotificationResponse, Notification> {

    @Inject
    private DebtorService debtorManager;

    private WSNotificationRequest request;
    private String notificationId;
    private WSNotificationResponse response;

    public UpdateNotificationStatusOperation(WSNotificationRequest request, String notificationId) {
        // The request is kept by reference, so setting its debtor id in executeOperation also
        // changes the caller's object.
        this.request = request;
        this.notificationId = notificationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o.getClass() == UpdateNotificationStatusOperation.class) {
            UpdateNotificationStatusOperation that = (UpdateNotificationStatusOperation) o;
            // Equality compares request, id and response; the response is null until execution.
            return isEqualObjects(request, that.request)
                    && isEqualObjects(notificationId, that.notificationId)
                    && isEqualObjects(response, that.response);
        }
        return false;
    }

    @Override
    protected void executeOperation(String debtorId) throws ServiceException {
        // The debtor id is set before sending so the request body carries the same debtor the call
        // is made for.
        request.setDebtorId(debtorId);
        response = debtorManager.sendNotification(debtorId, notificationId, request);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getObjectHashCode(request);
        result = 31 * result + getObjectHashCode(notificationId);
        result = 31 * result + getObjectHashCode(response);
        return result;
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // Saving is skipped without a response, because getData reads from it.
        if (response != null) {
            appDao.saveNotification(getData());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(request, flags);
        // The order request, id, response must match the Parcel constructor's reads.
        dest.writeString(notificationId);
        dest.writeParcelable(response, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Notification getData() {
        // Requires executeOperation to have stored a response first.
        return response.getData();
    }

    @Override
    public WSNotificationResponse getOperationResult() {
        return response;
    }

    protected UpdateNotificationStatusOperation(Parcel in) {
        super(in);
        request = in.readParcelable(WSNotificationRequest.class.getClassLoader());
        notificationId = in.readString();
        response = in.readParcelable(WSNotificationResponse.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild the operation from a Parcel.
     */
    public static final Parcelable.Creator<UpdateNotificationStatusOperation> CREATOR = new Parcelable.Creator<UpdateNotificationStatusOperation>() {
        @Override
        public UpdateNotificationStatusOperation createFromParcel(Parcel source) {
            return new UpdateNotificationStatusOperation(source);
        }

        @Override
        public UpdateNotificationStatusOperation[] newArray(int size) {
            return new UpdateNotificationStatusOperation[size];
        }
    };
}
