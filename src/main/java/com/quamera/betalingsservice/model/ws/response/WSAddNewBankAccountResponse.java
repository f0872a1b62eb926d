/*
 * Carries one BankAccount as its data. The inherited writeToParcel writes it, and the Parcel
 * constructor reads it back with the BankAccount class loader.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.BankAccount;

public class WSAddNewBankAccountResponse extends WSBaseResponse<BankAccount> {
  
  /**
   * Required by the Parcelable contract. createFromParcel delegates to the protected Parcel
   * constructor, and newArray only allocates an empty array.
   */
  public static final Creator<WSAddNewBankAccountResponse> CREATOR =
    new Creator<WSAddNewBankAccountResponse>() {
      @Override
      public WSAddNewBankAccountResponse createFromParcel(final Parcel in) {
        return new WSAddNewBankAccountResponse(in);
      }

      @Override
      public WSAddNewBankAccountResponse[] newArray(final int size) {
        return new WSAddNewBankAccountResponse[size];
      }
    };

  public WSAddNewBankAccountResponse() {
  }

  protected WSAddNewBankAccountResponse(final Parcel in) {
    setData(in.readParcelable(BankAccount.class.getClassLoader()));
  }

}
