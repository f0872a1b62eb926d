/*
 * Response wrapper whose payload is a bank account. The CREATOR restores it from a Parcel by
 * reading one Parcelable, so reading depends on the inherited writeToParcel leaving only that
 * account in the parcel.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.BankAccount;

public class WSSetDefaultBankAccountResponse extends WSBaseResponse<BankAccount> {

    public WSSetDefaultBankAccountResponse() {
    }

    protected WSSetDefaultBankAccountResponse(Parcel in) {
        // Passing the account's class loader lets the Parcel resolve its CREATOR.
        setData(in.readParcelable(BankAccount.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSSetDefaultBankAccountResponse> CREATOR = new Parcelable.Creator<WSSetDefaultBankAccountResponse>() {
        public WSSetDefaultBankAccountResponse createFromParcel(Parcel in) {
            return new WSSetDefaultBankAccountResponse(in);
        }

        public WSSetDefaultBankAccountResponse[] newArray(int size) {
            return new WSSetDefaultBankAccountResponse[size];
        }
    };
}
