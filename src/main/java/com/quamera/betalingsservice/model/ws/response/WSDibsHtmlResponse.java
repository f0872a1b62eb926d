/*
 * Carries one DibsHtmlEntity as its data. The base class writes it to a Parcel, and the Parcel
 * constructor reads it back.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.entity.DibsHtmlEntity;

public class WSDibsHtmlResponse extends WSBaseResponse<DibsHtmlEntity> {
  public static final Creator<WSDibsHtmlResponse> CREATOR = new Creator<WSDibsHtmlResponse>() {
    @Override
    public WSDibsHtmlResponse createFromParcel(final Parcel in) {
      return new WSDibsHtmlResponse(in);
    }

    @Override
    public WSDibsHtmlResponse[] newArray(final int size) {
      return new WSDibsHtmlResponse[size];
    }
  };

  public WSDibsHtmlResponse() {
  }

  protected WSDibsHtmlResponse(final Parcel in) {
    // Must read exactly the one Parcelable that the base writeToParcel wrote.
    setData(in.readParcelable(DibsHtmlEntity.class.getClassLoader()));
  }
}
