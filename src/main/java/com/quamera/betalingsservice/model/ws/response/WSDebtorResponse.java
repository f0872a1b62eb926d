/*
 * Carries one Debtor as its data. The inherited writeToParcel writes it, and the Parcel
 * constructor reads it back with the Debtor class loader.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.Debtor;

public class WSDebtorResponse extends WSBaseResponse<Debtor> {
  public static final Creator<WSDebtorResponse> CREATOR = new Creator<WSDebtorResponse>() {
    @Override
    public WSDebtorResponse createFromParcel(final Parcel in) {
      return new WSDebtorResponse(in);
    }

    @Override
    public WSDebtorResponse[] newArray(final int size) {
      return new WSDebtorResponse[size];
    }
  };

  public WSDebtorResponse() {
  }

  protected WSDebtorResponse(final Parcel in) {
    // A null Debtor written by the base class is read back as null.
    setData(in.readParcelable(Debtor.class.getClassLoader()));
  }
}
