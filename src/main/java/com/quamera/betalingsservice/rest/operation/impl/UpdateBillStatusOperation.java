/*
 * Sends a new status for one bill to the server and keeps the bill details that come back. The
 * constructor puts the status enum's name into a bill notification request. executeOperation sends
 * this request with the debtor and bill ids through the injected debtor service and stores the
 * response. storeResult saves the response's bill details through the data access object only when
 * a response exists. The Parcel methods write and read request, bill id and response in the same
 * order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.ws.request.WSNotificationBillRequest;
import com.quamera.betalingsservice.model.ws.request.WSNotificationRequest;
import com.quamera.betalingsservice.model.ws.response.WSNotificationBillResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class UpdateBillStatusOperation extends BaseRestOperation<WSNotificationBillResponse, BillDetailsModel> {

    @Inject
    private DebtorService debtorManager;

    private WSNotificationBillRequest request;
    private String billId;
    private WSNotificationBillResponse response;

    public UpdateBillStatusOperation(String billId, BillDetailStatus status) {
        request = new WSNotificationBillRequest();
        // Only the enum's name is sent, and a null status throws a NullPointerException here.
        request.setStatus(status.name());
        this.billId = billId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o.getClass() == UpdateBillStatusOperation.class) {
            UpdateBillStatusOperation that = (UpdateBillStatusOperation) o;
            // Equality also compares the response, so an executed and an unexecuted operation with
            // the same bill and status differ.
            return isEqualObjects(request, that.request)
                    && isEqualObjects(billId, that.billId)
                    && isEqualObjects(response, that.response);
        }
        return false;
    }

    @Override
    protected void executeOperation(String debtorId) throws ServiceException {
        // This call replaces any earlier response; until it returns, the response is null and
        // getData cannot be used.
        response = debtorManager.sendBillNotification(debtorId, billId, request);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getObjectHashCode(request);
        result = 31 * result + getObjectHashCode(billId);
        result = 31 * result + getObjectHashCode(response);
        return result;
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // This guard avoids calling getData, which reads from the response, when no response was
        // received.
        if (response != null) {
            appDao.saveBillDetails(getData());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order request, bill id, response must match the Parcel constructor's reads.
        dest.writeParcelable(request, flags);
        dest.writeString(billId);
        dest.writeParcelable(response, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public BillDetailsModel getData() {
        // Requires executeOperation to have stored a response first.
        return response.getData();
    }

    @Override
    public WSNotificationBillResponse getOperationResult() {
        return response;
    }

    protected UpdateBillStatusOperation(Parcel in) {
        super(in);
        request = in.readParcelable(WSNotificationRequest.class.getClassLoader());
        billId = in.readString();
        response = in.readParcelable(WSNotificationResponse.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild the operation from a Parcel.
     */
    public static final Parcelable.Creator<UpdateBillStatusOperation> CREATOR = new Parcelable.Creator<UpdateBillStatusOperation>() {
        @Override
        public UpdateBillStatusOperation createFromParcel(Parcel source) {
            return new UpdateBillStatusOperation(source);
        }

        @Override
        public UpdateBillStatusOperation[] newArray(int size) {
            return new UpdateBillStatusOperation[size];
        }
    };
}
