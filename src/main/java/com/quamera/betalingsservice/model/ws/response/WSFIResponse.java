/*
 * Carries one FIEntity as its data. The base class writes it to a Parcel, and the Parcel
 * constructor reads it back with the FIEntity class loader.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.entity.FIEntity;

public class WSFIResponse extends WSBaseResponse<FIEntity> {
  public static final Creator<WSFIResponse> CREATOR = new Creator<WSFIResponse>() {
    @Override
    public WSFIResponse createFromParcel(final Parcel in) {
      return new WSFIResponse(in);
    }

    @Override
    public WSFIResponse[] newArray(final int size) {
      return new WSFIResponse[size];
    }
  };

  public WSFIResponse() {
  }

  protected WSFIResponse(final Parcel in) {
    setData(in.readParcelable(FIEntity.class.getClassLoader()));
  }
}
