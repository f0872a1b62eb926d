/*
 * Carries one Mandate as its data. The inherited writeToParcel stores it as a Parcelable, and the
 * Parcel constructor restores it.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.Mandate;

public class WSAddNewMandateResponse extends WSBaseResponse<Mandate> {
  public static final Creator<WSAddNewMandateResponse> CREATOR = new Creator<WSAddNewMandateResponse>() {
    @Override
    public WSAddNewMandateResponse createFromParcel(final Parcel in) {
      return new WSAddNewMandateResponse(in);
    }

    @Override
    public WSAddNewMandateResponse[] newArray(final int size) {
      return new WSAddNewMandateResponse[size];
    }
  };

  public WSAddNewMandateResponse() {
  }

  protected WSAddNewMandateResponse(final Parcel in) {
    // Reads exactly what WSBaseResponse.writeToParcel wrote, so any new field needs a matching
    // write in an override as well.
    setData(in.readParcelable(Mandate.class.getClassLoader()));
  }


}
