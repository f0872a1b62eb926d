/*
 * Carries one GCMRegistrationId as its data. The writeToParcel override adds nothing to the base
 * write, so the Parcel holds just that Parcelable, which the Parcel constructor reads back.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.entity.GCMRegistrationId;

public class WSGCMIdRegistrationResponse extends WSBaseResponse<GCMRegistrationId> {
  public static final Creator<WSGCMIdRegistrationResponse> CREATOR = new Creator<WSGCMIdRegistrationResponse>() {
    @Override
    public WSGCMIdRegistrationResponse createFromParcel(final Parcel in) {
      return new WSGCMIdRegistrationResponse(in);
    }

    @Override
    public WSGCMIdRegistrationResponse[] newArray(final int size) {
      return new WSGCMIdRegistrationResponse[size];
    }
  };

  public WSGCMIdRegistrationResponse() {
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // Any extra field added to this class must be written after this call and read after the
    // readParcelable call in the constructor.
    super.writeToParcel(dest, flags);
  }

  protected WSGCMIdRegistrationResponse(final Parcel in) {
    setData(in.readParcelable(GCMRegistrationId.class.getClassLoader()));
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
