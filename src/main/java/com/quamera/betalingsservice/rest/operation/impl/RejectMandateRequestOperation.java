/*
 * Passes the mandate request id and token to the mandate service's file call and stores the HTTP
 * status of the reply. getOperationResult and getData both return that status. Only the status and
 * the id are parcelled, status first.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

import retrofit.client.Response;

/**
 * Rest operation for rejecting a mandate request
 */
class RejectMandateRequestOperation extends BaseRestOperation<Integer, Integer> {

    @Inject
    private MandateService mMandateManager;

    private String mMandateRequestId;
    /**
     * Null until executeOperation has run.
     */
    private Integer mResponseCode;

    public RejectMandateRequestOperation(String mMandateRequestId) {
        super();

        this.mMandateRequestId = mMandateRequestId;
    }

    @Override
    protected void executeOperation(String authorizationToken) throws ServiceException {
        Response response = mMandateManager.getMandateFile(authorizationToken, mMandateRequestId);
        // No branch depends on the status; it is only recorded for callers.
        mResponseCode = getStatusCode(response);
    }

    private Integer getStatusCode(Response response) {
        Integer responsesStatus = response.getStatus();
        return responsesStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel constructor reads in this same order: status, then id.
        dest.writeValue(mResponseCode);
        dest.writeString(mMandateRequestId);
    }

    @Override
    public Integer getData() {
        return getOperationResult();
    }

    @Override
    public Integer getOperationResult() {
        return mResponseCode;
    }

    public RejectMandateRequestOperation(Parcel in) {
        super(in);
        // readValue returns null when a null status was written.
        mResponseCode = (Integer) in.readValue(Integer.class.getClassLoader());
        mMandateRequestId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RejectMandateRequestOperation> CREATOR = new Parcelable.Creator<RejectMandateRequestOperation>() {
        @Override
        public RejectMandateRequestOperation createFromParcel(Parcel source) {
            return new RejectMandateRequestOperation(source);
        }

        @Override
        public RejectMandateRequestOperation[] newArray(int size) {
            return new RejectMandateRequestOperation[size];
        }
    };
}
