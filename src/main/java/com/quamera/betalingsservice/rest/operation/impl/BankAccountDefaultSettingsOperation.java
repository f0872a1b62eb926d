/*
 * Asks the server to make one bank account the default and mirrors the reply in the local
 * database. executeOperation sends the constructor's account together with a status wrapper built
 * from the account's status and name. The reply goes into a field that storeResult, getData and
 * getOperationResult all read, so storing only works once executeOperation has filled it. Both the
 * account and the reply are written to the Parcel, so a rebuilt operation keeps its request and
 * any reply.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.ws.BanksStatusWrapper;
import com.quamera.betalingsservice.model.ws.response.WSSetDefaultBankAccountResponse;
import com.quamera.betalingsservice.rest.manager.BankAccountService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class BankAccountDefaultSettingsOperation extends
        BaseRestOperation<WSSetDefaultBankAccountResponse, WSSetDefaultBankAccountResponse> {

    /**
     * Stays null until executeOperation runs, and counts toward equality, hashing and the parcel.
     */
    private WSSetDefaultBankAccountResponse wsAccountResponse;

    @Inject
    private BankAccountService bankAccountManager;

    private BankAccount bankAccount;

    public BankAccountDefaultSettingsOperation(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BankAccountDefaultSettingsOperation.class != o.getClass()) return false;

        BankAccountDefaultSettingsOperation operation = (BankAccountDefaultSettingsOperation) o;

        // Two operations for the same account are equal only if their replies also match, so one
        // that has run differs from one that has not.
        return isEqualObjects(bankAccount, operation.bankAccount)
                && isEqualObjects(wsAccountResponse, operation.wsAccountResponse);
    }

    @Override
    protected void executeOperation(String regToken) throws ServiceException {
        // The account must be non-null, because its status and name are read here.
        wsAccountResponse = bankAccountManager.setDefaultBankAccount(regToken,
                bankAccount, new BanksStatusWrapper(bankAccount.getStatus(), bankAccount.getName()));
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Values are folded with the multiplier 31. With super.hashCode() 2, reply hash 5 and
        // account hash 7, this gives 31*2+5 = 67, then 31*67+7 = 2084.
        result = 31 * result + getObjectHashCode(wsAccountResponse);
        result = 31 * result + getObjectHashCode(bankAccount);
        return result;
    }

    @Override
    protected void storeResult(AppDao dao) {
        // Debtor details are deleted first. The account saved is the one in the reply, not the one
        // passed in.
        dao.deleteDebtorDetails();
        dao.saveBankAccount(wsAccountResponse.getData());
    }

    @Override
    public WSSetDefaultBankAccountResponse getData() {
        return getOperationResult();
    }

    @Override
    public WSSetDefaultBankAccountResponse getOperationResult() {
        return wsAccountResponse;
    }

    /* Parcelable implementation */
    protected BankAccountDefaultSettingsOperation(Parcel in) {
        super(in);
        // Fields are read after the base state and in the same order writeToParcel writes them.
        // Changing one order without the other would mix up the values.
        wsAccountResponse = in.readParcelable(WSSetDefaultBankAccountResponse.class.getClassLoader());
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

    public static final Parcelable.Creator<BankAccountDefaultSettingsOperation> CREATOR
            = new Parcelable.Creator<BankAccountDefaultSettingsOperation>() {
        public BankAccountDefaultSettingsOperation createFromParcel(Parcel in) {
            return new BankAccountDefaultSettingsOperation(in);
        }

        public BankAccountDefaultSettingsOperation[] newArray(int size) {
            return new BankAccountDefaultSettingsOperation[size];
        }
    };
}
