/*
 * Carries one Card as its data. The base class writes the Card to a Parcel, and the Parcel
 * constructor reads it back.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.Card;

public class WSAddCardResponse extends WSBaseResponse<Card> {
  public static final Creator<WSAddCardResponse> CREATOR = new Creator<WSAddCardResponse>() {
    @Override
    public WSAddCardResponse createFromParcel(final Parcel in) {
      return new WSAddCardResponse(in);
    }

    @Override
    public WSAddCardResponse[] newArray(final int size) {
      return new WSAddCardResponse[size];
    }
  };

  public WSAddCardResponse() {
  }

  protected WSAddCardResponse(final Parcel in) {
    // Mirrors the writeParcelable call in the base class, so a null Card written there comes back
    // as null.
    setData(in.readParcelable(Card.class.getClassLoader()));
  }
}
