/*
 * Sends a delete request for one bank account and saves the account data the server sends back.
 * executeOperation passes the account and a status wrapper built from its status alone. The reply
 * lands in wsAccountResponse, which storeResult, getData and getOperationResult read, so storing
 * needs a completed call. The request account and the reply are both parcelled.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.ws.BanksStatusWrapper;
import com.quamera.betalingsservice.model.ws.response.WSDeleteBankAccountResponse;
import com.quamera.betalingsservice.rest.manager.BankAccountService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class BankAccountDeleteOperation extends
        BaseRestOperation<WSDeleteBankAccountResponse, WSDeleteBankAccountResponse> {

    private BankAccount bankAccount;

    private WSDeleteBankAccountResponse wsAccountResponse;

    @Inject
    private BankAccountService bankAccountManager;

    /**
     * The account must be non-null, because executeOperation reads its status.
     */
    public BankAccountDeleteOperation(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BankAccountDeleteOperation.class != o.getClass()) return false;

        BankAccountDeleteOperation operation = (BankAccountDeleteOperation) o;

        return isEqualObjects(bankAccount, operation.bankAccount)
                && isEqualObjects(wsAccountResponse, operation.wsAccountResponse);
    }

    @Override
    protected void executeOperation(String regToken) throws ServiceException {
        // Unlike the default-setting call, the wrapper here carries only the status and no name.
        wsAccountResponse = bankAccountManager.deleteBankAccount(regToken,
                bankAccount, new BanksStatusWrapper(bankAccount.getStatus()));
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same 31-multiplier folding. With super.hashCode() 1, reply hash 4 and account
        // hash 9, this gives 31+4 = 35, then 31*35+9 = 1094.
        result = 31 * result + getObjectHashCode(wsAccountResponse);
        result = 31 * result + getObjectHashCode(bankAccount);
        return result;
    }

    @Override
    protected void storeResult(AppDao dao) {
        // The reply's data is saved as a bank account rather than removed, so whatever the server
        // returns for this account is what stays stored locally.
        dao.saveBankAccount(wsAccountResponse.getData());
    }

    @Override
    public WSDeleteBankAccountResponse getData() {
        return getOperationResult();
    }

    @Override
    public WSDeleteBankAccountResponse getOperationResult() {
        return wsAccountResponse;
    }

    /* Parcelable implementation */
    protected BankAccountDeleteOperation(Parcel in) {
        super(in);
        // The read order must match writeToParcel: base state first, then the reply, then the
        // account.
        wsAccountResponse = in.readParcelable(WSDeleteBankAccountResponse.class.getClassLoader());
        bankAccount = in.readParcelable(BankAccount.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wsAccountResponse, 0);
        dest.writeParcelable(bankAccount, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BankAccountDeleteOperation> CREATOR
            = new Parcelable.Creator<BankAccountDeleteOperation>() {
        public BankAccountDeleteOperation createFromParcel(Parcel in) {
            return new BankAccountDeleteOperation(in);
        }

        public BankAccountDeleteOperation[] newArray(int size) {
            return new BankAccountDeleteOperation[size];
        }
    };
}
