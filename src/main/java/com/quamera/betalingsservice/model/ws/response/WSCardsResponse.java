/*
 * Carries a WSCardWrapper as its data. The inherited writeToParcel writes it as one Parcelable,
 * and the Parcel constructor reads it back through readParcelable.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.ws.WSCardWrapper;

public class WSCardsResponse extends WSBaseResponse<WSCardWrapper> {
  /**
   * Required by the Parcelable contract. Each method delegates either to the protected constructor
   * or to plain array allocation.
   */
  public static final Creator<WSCardsResponse> CREATOR = new Creator<WSCardsResponse>() {
    @Override
    public WSCardsResponse createFromParcel(final Parcel in) {
      return new WSCardsResponse(in);
    }

    @Override
    public WSCardsResponse[] newArray(final int size) {
      return new WSCardsResponse[size];
    }
  };

  public WSCardsResponse() {
  }

  protected WSCardsResponse(final Parcel in) {
    setData(in.readParcelable(Card.class.getClassLoader()));
  }
}
