/*
 * Sends a Debtor record to the server through the injected debtor service's register call and
 * keeps the response. executeOperation stores that response, and getData returns the Debtor held
 * inside it, not the one passed in. The Parcel methods write and read the response first and then
 * the debtor.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.ws.response.WSRegisterResponse;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class UpdateDebtorOperation extends BaseRestOperation<WSRegisterResponse, Debtor> {

    @Inject
    private DebtorService debtorManger;

    private WSRegisterResponse response;
    private Debtor debtor;

    public UpdateDebtorOperation(Debtor debtor) {
        this.debtor = debtor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o.getClass() == UpdateDebtorOperation.class) {
            UpdateDebtorOperation that = (UpdateDebtorOperation) o;
            // The response takes part in equality, so operations for the same debtor compare equal
            // only after matching responses.
            return isEqualObjects(response, that.response) && isEqualObjects(debtor, that.debtor);
        }
        return false;
    }

    @Override
    protected void executeOperation(String debtorId) throws ServiceException {
        // The response is null until this returns; a ServiceException leaves it unchanged.
        response = debtorManger.registerDebtor(debtorId, debtor);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getObjectHashCode(response);
        result = 31 * result + getObjectHashCode(debtor);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Both objects are written with flags 0 whatever the caller's flags are, in the order the
        // constructor reads them.
        dest.writeParcelable(response, 0);
        dest.writeParcelable(debtor, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Debtor getData() {
        // Goes through getOperationResult, so executeOperation must have set a response first.
        return getOperationResult().getData();
    }

    @Override
    public WSRegisterResponse getOperationResult() {
        return response;
    }

    protected UpdateDebtorOperation(Parcel in) {
        super(in);
        response = in.readParcelable(WSRegisterResponse.class.getClassLoader());
        debtor = in.readParcelable(Debtor.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild the operation from a Parcel.
     */
    public static final Parcelable.Creator<UpdateDebtorOperation> CREATOR = new Parcelable.Creator<UpdateDebtorOperation>() {
        @Override
        public UpdateDebtorOperation createFromParcel(Parcel source) {
            return new UpdateDebtorOperation(source);
        }

        @Override
        public UpdateDebtorOperation[] newArray(int size) {
            return new UpdateDebtorOperation[size];
        }
    };
}
