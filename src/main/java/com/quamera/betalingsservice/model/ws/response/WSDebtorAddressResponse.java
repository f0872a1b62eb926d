/*
 * Carries one DebtorAddress as its data. The writeToParcel override only defers to the base class,
 * so the Parcel holds that single Parcelable, and the Parcel constructor reads it back.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.ws.request.DebtorAddress;

public class WSDebtorAddressResponse extends WSBaseResponse<DebtorAddress> {
  public static final Creator<WSDebtorAddressResponse> CREATOR = new Creator<WSDebtorAddressResponse>() {
    @Override
    public WSDebtorAddressResponse createFromParcel(final Parcel in) {
      return new WSDebtorAddressResponse(in);
    }

    @Override
    public WSDebtorAddressResponse[] newArray(final int size) {
      return new WSDebtorAddressResponse[size];
    }
  };

  public WSDebtorAddressResponse() {
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);

  }

  protected WSDebtorAddressResponse(final Parcel in) {
    setData(in.readParcelable(DebtorAddress.class.getClassLoader()));
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
