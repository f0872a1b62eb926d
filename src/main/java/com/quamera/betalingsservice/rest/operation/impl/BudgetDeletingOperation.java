/*
 * Asks the budget service to act on the budget with the given category id and keeps only the HTTP
 * status of the raw Response. If that status is 204, storeResult removes the local records for
 * that id. The status is the sole result, returned by both getData and getOperationResult. The id
 * and the status are parcelled.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.rest.manager.BudgetService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

import retrofit.client.Response;

public class BudgetDeletingOperation extends BaseRestOperation<Integer, Integer> {

    /**
     * HTTP 204 No Content is the one status that triggers the local delete.
     */
    private static final int STATUS_CODE_DELETED_SUCCESS = 204;

    private String wsCategoryId;

    private Integer responseCode;

    @Inject
    private BudgetService generalManager;

    public BudgetDeletingOperation(String wsCategoryId) {
        this.wsCategoryId = wsCategoryId;
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        Response response = generalManager.downloadBudget(token, wsCategoryId);
        // Only the status is kept; the response body is never read.
        responseCode = getStatusCode(response);
    }

    public Integer getStatusCode(Response response) {
        return response.getStatus();
    }

    @Override
    protected void storeResult(AppDao dao) {
        // The Integer result is unboxed here, so a code must already be recorded. Any other
        // status, such as 404, leaves the database untouched.
        if (STATUS_CODE_DELETED_SUCCESS == getOperationResult()) {
            dao.deleteByDebtorId(wsCategoryId);
        }
    }

    @Override
    public Integer getData() {
        return responseCode;
    }

    @Override
    public Integer getOperationResult() {
        return responseCode;
    }

    /* Parcelable implementation */

    protected BudgetDeletingOperation(Parcel in) {
        super(in);

        wsCategoryId = in.readString();
        // writeValue and readValue let a null code, which is the state before execution, survive
        // parcelling; readInt could not represent it.
        responseCode = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(wsCategoryId);
        dest.writeValue(responseCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BudgetDeletingOperation> CREATOR
            = new Parcelable.Creator<BudgetDeletingOperation>() {
        public BudgetDeletingOperation createFromParcel(Parcel in) {
            return new BudgetDeletingOperation(in);
        }

        public BudgetDeletingOperation[] newArray(int size) {
            return new BudgetDeletingOperation[size];
        }
    };
}
