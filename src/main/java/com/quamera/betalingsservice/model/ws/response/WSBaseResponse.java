/*
 * Generic base for service responses whose payload Gson fills from the JSON key "data". Subclasses
 * fix the payload type and read it back from a Parcel, while this class writes only the payload.
 * Equality and hashing use the payload alone.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public abstract class WSBaseResponse<T extends Parcelable> extends BaseEntity {

  @SerializedName("data")
  private T data;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because of the getClass() check, two different response subclasses holding equal data are
    // never equal.
    if (o == null || getClass() != o.getClass()) return false;

    WSBaseResponse that = (WSBaseResponse) o;

    return isEqualObjects(data, that.getData());
  }

  public T getData() {
    return data;
  }

  @Override
  public int hashCode() {
    return data != null ? data.hashCode() : 0;
  }

  public void setData(T data) {
    this.data = data;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeParcelable(data, flags);
  }

}
