/*
 * Carries a paginated list of bank accounts and parcels it in two steps: first the PaginatedList
 * object itself through the base class, then its results as a separate typed list. The Parcel
 * constructor reads both parts in that same order and attaches the list again, so the write side
 * and the read side must stay in step.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSBankAccountsResponse extends WSBaseResponse<PaginatedList<BankAccount>> {

  public static final Creator<WSBankAccountsResponse> CREATOR =
    new Creator<WSBankAccountsResponse>() {
      @Override
      public WSBankAccountsResponse createFromParcel(final Parcel in) {
        return new WSBankAccountsResponse(in);
      }

      @Override
      public WSBankAccountsResponse[] newArray(final int size) {
        return new WSBankAccountsResponse[size];
      }
    };

  public WSBankAccountsResponse() {

  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    // getData() must be non-null here. The results follow the PaginatedList in the Parcel.
    dest.writeTypedList(getData().getResults());
  }

  protected WSBankAccountsResponse(final Parcel in) {
    final PaginatedList<BankAccount> paginatedList =
      in.readParcelable(PaginatedList.class.getClassLoader());
    final ArrayList<BankAccount> bankAccounts = new ArrayList<>();
    in.readTypedList(bankAccounts, BankAccount.CREATOR);
    paginatedList.setResults(bankAccounts);
    setData(paginatedList);
  }
}
