/*
 * Carries one BillDetailsModel as its data. The base class parcels it as a single Parcelable, and
 * the Parcel constructor restores it with the BillDetailsModel class loader.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.BillDetailsModel;

public class WSGetBillDetailsResponse extends WSBaseResponse<BillDetailsModel> {
  public static final Creator<WSGetBillDetailsResponse> CREATOR = new Creator<WSGetBillDetailsResponse>() {
    @Override
    public WSGetBillDetailsResponse createFromParcel(final Parcel in) {
      return new WSGetBillDetailsResponse(in);
    }

    @Override
    public WSGetBillDetailsResponse[] newArray(final int size) {
      return new WSGetBillDetailsResponse[size];
    }
  };

  public WSGetBillDetailsResponse() {
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
  }

  protected WSGetBillDetailsResponse(final Parcel in) {
    setData(in.readParcelable(BillDetailsModel.class.getClassLoader()));
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
