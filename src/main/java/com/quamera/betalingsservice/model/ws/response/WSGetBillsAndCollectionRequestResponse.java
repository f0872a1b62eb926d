/*
 * Carries a WrapperCollectionRequestBills as its data. The writeToParcel override only calls the
 * base class, so the Parcel holds that single Parcelable, and the Parcel constructor reads it
 * back.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

public class WSGetBillsAndCollectionRequestResponse extends WSBaseResponse<WrapperCollectionRequestBills> {
  public static final Creator<WSGetBillsAndCollectionRequestResponse> CREATOR = new Creator<WSGetBillsAndCollectionRequestResponse>() {
    @Override
    public WSGetBillsAndCollectionRequestResponse createFromParcel(final Parcel in) {
      return new WSGetBillsAndCollectionRequestResponse(in);
    }

    @Override
    public WSGetBillsAndCollectionRequestResponse[] newArray(final int size) {
      return new WSGetBillsAndCollectionRequestResponse[size];
    }
  };

  public WSGetBillsAndCollectionRequestResponse() {
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
  }

  protected WSGetBillsAndCollectionRequestResponse(final Parcel in) {
    // Reading with the wrapper's class loader lets readParcelable find that type's CREATOR.
    setData(in.readParcelable(WrapperCollectionRequestBills.class.getClassLoader()));
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
