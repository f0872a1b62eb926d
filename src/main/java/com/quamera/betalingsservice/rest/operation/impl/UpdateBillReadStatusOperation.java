/*
 * Marks one notification as read on the server and keeps the bill details that come back. The
 * constructor builds a bill notification request whose read status is the READ constant's name.
 * executeOperation sends this request for the given debtor and notification id through the
 * injected debtor service. storeResult saves the response's bill details through the data access
 * object when a response exists. getData and getOperationResult both read the stored response, and
 * the Parcel methods write and read request, id and response in the same order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.model.ws.request.WSNotificationBillRequest;
import com.quamera.betalingsservice.model.ws.request.WSNotificationRequest;
import com.quamera.betalingsservice.model.ws.response.WSNotificationBillResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationResponse;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class UpdateBillReadStatusOperation extends BaseRestOperation<WSNotificationBillResponse, BillDetailsModel> {

    @Inject
    private DebtorService debtorManager;

    private WSNotificationBillRequest request;
    private String notificationId;
    private WSNotificationBillResponse response;

    public UpdateBillReadStatusOperation(String notificationId) {
        request = new WSNotificationBillRequest();
        // The request carries only this read status; the notification id goes to the service as a
        // separate argument.
        request.setReadStatus(NotificationStatus.READ.name());
        this.notificationId = notificationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o.getClass() == UpdateBillReadStatusOperation.class) {
            UpdateBillReadStatusOperation that = (UpdateBillReadStatusOperation) o;
            // Two operations are equal only when request, id and response all match; the response
            // is null before execution.
            return isEqualObjects(request, that.request)
                    && isEqualObjects(notificationId, that.notificationId)
                    && isEqualObjects(response, that.response);
        }
        return false;
    }

    @Override
    protected void executeOperation(String debtorId) throws ServiceException {
        // The response stays null until this call returns; a ServiceException from the service
        // propagates out of executeOperation.
        response = debtorManager.sendBillNotification(debtorId, notificationId, request);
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
        // Saving is skipped when no response was received, because getData reads from the
        // response.
        if (response != null) {
            appDao.saveBillDetails(getData());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order request, id, response must match the reads in the Parcel constructor.
        dest.writeParcelable(request, flags);
        dest.writeString(notificationId);
        dest.writeParcelable(response, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public BillDetailsModel getData() {
        // Requires a response, so call it only after executeOperation has set one.
        return response.getData();
    }

    @Override
    public WSNotificationBillResponse getOperationResult() {
        return response;
    }

    protected UpdateBillReadStatusOperation(Parcel in) {
        super(in);
        request = in.readParcelable(WSNotificationRequest.class.getClassLoader());
        notificationId = in.readString();
        response = in.readParcelable(WSNotificationResponse.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild the operation from a Parcel.
     */
    public static final Parcelable.Creator<UpdateBillReadStatusOperation> CREATOR = new Parcelable.Creator<UpdateBillReadStatusOperation>() {
        @Override
        public UpdateBillReadStatusOperation createFromParcel(Parcel source) {
            return new UpdateBillReadStatusOperation(source);
        }

        @Override
        public UpdateBillReadStatusOperation[] newArray(int size) {
            return new UpdateBillReadStatusOperation[size];
        }
    };
}
