/*
 * Fetches the whole list of bank accounts and replaces the locally stored data with it. The
 * operation takes no input. executeOperation keeps the raw reply, storeResult writes the reply's
 * results list, and both getData and getOperationResult hand back that same reply. Only the reply
 * is parcelled.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.response.WSBankAccountsResponse;
import com.quamera.betalingsservice.rest.manager.BankAccountService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class BankAccountsRetrievingOperation extends
        BaseRestOperation<WSBankAccountsResponse, WSBankAccountsResponse> {

    private WSBankAccountsResponse wsBankAccountsResponse;

    @Inject
    private BankAccountService bankAccountsManager;

    public BankAccountsRetrievingOperation() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BankAccountsRetrievingOperation.class != o.getClass()) return false;

        BankAccountsRetrievingOperation setter = (BankAccountsRetrievingOperation) o;

        // Equality rests on the reply alone, since the operation carries no request data.
        return isEqualObjects(wsBankAccountsResponse, setter.wsBankAccountsResponse);
    }

    @Override
    protected void executeOperation(String regToken) throws ServiceException {
        wsBankAccountsResponse = bankAccountsManager.getBankAccounts(regToken);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getObjectHashCode(wsBankAccountsResponse);
        return result;
    }

    @Override
    protected void storeResult(AppDao dao) {
        // The order matters: everything is cleared before the fetched accounts are written, not
        // after.
        dao.clearAllData();
        // There are no null checks, so the reply, its data and its results list must all be
        // present.
        dao.updateBankAccounts(wsBankAccountsResponse.getData().getResults());
    }

    /* Parcelable implementation */
    protected BankAccountsRetrievingOperation(Parcel in) {
        super(in);
        // Read after the base state, matching the single write in writeToParcel.
        wsBankAccountsResponse = in.readParcelable(WSBankAccountsResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wsBankAccountsResponse, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BankAccountsRetrievingOperation> CREATOR
            = new Parcelable.Creator<BankAccountsRetrievingOperation>() {
        public BankAccountsRetrievingOperation createFromParcel(Parcel in) {
            return new BankAccountsRetrievingOperation(in);
        }

        public BankAccountsRetrievingOperation[] newArray(int size) {
            return new BankAccountsRetrievingOperation[size];
        }
    };

    @Override
    public WSBankAccountsResponse getData() {
        return getOperationResult();
    }

    @Override
    public WSBankAccountsResponse getOperationResult() {
        return wsBankAccountsResponse;
    }
}
