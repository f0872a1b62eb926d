/*
 * Asks the debtor service for a file and keeps only the HTTP status of the reply as its result.
 * getData and getOperationResult both return that status boxed as an Integer. equals and hashCode
 * compare just this one value. The status field is not written to the parcel, so a copy rebuilt
 * from a parcel reports 0 until it is executed again.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

import retrofit.client.Response;

public class UpdateTermsAndConditionOperation extends BaseRestOperation<Integer, Integer> {
    @Inject
    private DebtorService debtorManager;

    /**
     * Starts at 0 and keeps its previous value when the service returns no response object.
     */
    private int responseCode;

    /**
     * Marked for injection so Guice can construct this operation and fill debtorManager.
     */
    @Inject
    public UpdateTermsAndConditionOperation() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UpdateTermsAndConditionOperation.class != o.getClass()) return false;
        UpdateTermsAndConditionOperation that = (UpdateTermsAndConditionOperation) o;
        return Objects.equal(responseCode, that.responseCode);
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        Response response = debtorManager.getDebtorFile(token);
        if (response != null){
            responseCode =  response.getStatus();
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(responseCode);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only base data is written, which matches the Parcel constructor below, since it reads
        // nothing else.
        super.writeToParcel(dest, flags);
    }

    @Override
    public Integer getData() {
        return responseCode;
    }

    @Override
    public Integer getOperationResult() {
        return responseCode;
    }

    protected UpdateTermsAndConditionOperation(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UpdateTermsAndConditionOperation> CREATOR = new Parcelable.Creator<UpdateTermsAndConditionOperation>() {
        public UpdateTermsAndConditionOperation createFromParcel(Parcel source) {
            return new UpdateTermsAndConditionOperation(source);
        }

        public UpdateTermsAndConditionOperation[] newArray(int size) {
            return new UpdateTermsAndConditionOperation[size];
        }
    };
}
