/*
 * Carries one BankAccount as its data. The base class writes it to a Parcel, and the Parcel
 * constructor reads it back.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.BankAccount;

public class WSDeleteBankAccountResponse extends WSBaseResponse<BankAccount> {
  /**
   * Hook for the Parcelable contract: createFromParcel uses the protected constructor, and
   * newArray allocates an empty array of the given size.
   */
  public static final Creator<WSDeleteBankAccountResponse> CREATOR = new Creator<WSDeleteBankAccountResponse>() {
    @Override
    public WSDeleteBankAccountResponse createFromParcel(final Parcel in) {
      return new WSDeleteBankAccountResponse(in);
    }

    @Override
    public WSDeleteBankAccountResponse[] newArray(final int size) {
      return new WSDeleteBankAccountResponse[size];
    }
  };

  public WSDeleteBankAccountResponse() {
  }

  protected WSDeleteBankAccountResponse(final Parcel in) {
    setData(in.readParcelable(BankAccount.class.getClassLoader()));
  }
}
