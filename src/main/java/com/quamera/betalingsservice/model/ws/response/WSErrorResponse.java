/*
 * Holds the error list that Gson fills from the JSON key "errors", plus two fields without a
 * SerializedName: contextSuffix and the isErrorsLocalized flag. The class implements Parcelable
 * directly rather than through WSBaseResponse. It writes the three fields in a fixed order, and
 * the Parcel constructor reads them back in that same order. Equality and hashing cover all three
 * fields.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.entity.ErrorEntity;

import java.util.List;
import java.util.Objects;

public class WSErrorResponse implements Parcelable {

  public static final Creator<WSErrorResponse> CREATOR = new Creator<WSErrorResponse>() {
    @Override
    public WSErrorResponse createFromParcel(final Parcel in) {
      return new WSErrorResponse(in);
    }

    @Override
    public WSErrorResponse[] newArray(final int size) {
      return new WSErrorResponse[size];
    }
  };
  private static final String GSON_SERIALIZED_NAME = "errors";

  @SerializedName(GSON_SERIALIZED_NAME)
  private List<ErrorEntity> errors;
  private String            contextSuffix;
  private boolean           isErrorsLocalized;

  public WSErrorResponse() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares against WSErrorResponse.class, so an instance of a subclass never equals an
    // instance of this class.
    if (o == null || WSErrorResponse.class != o.getClass()) return false;

    WSErrorResponse that = (WSErrorResponse) o;

    // All three fields take part here, matching hashCode, and Objects.equals boxes the boolean
    // before comparing it.
    return Objects.equals(errors, that.errors) &&
           Objects.equals(contextSuffix, that.contextSuffix) &&
           Objects.equals(isErrorsLocalized, that.isErrorsLocalized);
  }

  public String getContextSuffix() {
    return contextSuffix;
  }

  public List<ErrorEntity> getErrors() {
    return errors;
  }

  @Override
  public int hashCode() {
    return Objects.hash(errors, contextSuffix, isErrorsLocalized);
  }

  public boolean isErrorsLocalized() {
    return isErrorsLocalized;
  }

  public void setContextSuffix(String contextSuffix) {
    this.contextSuffix = contextSuffix;
  }

  public void setErrors(List<ErrorEntity> errors) {
    this.errors = errors;
  }

  public void setIsErrorsLocalized(final boolean isErrorsLocalized) {
    this.isErrorsLocalized = isErrorsLocalized;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeTypedList(errors);
    dest.writeString(contextSuffix);
      // The boolean is stored as one byte: 1 for true and 0 for false.
      dest.writeByte((byte) (isErrorsLocalized ? 1 : 0));
  }

  protected WSErrorResponse(final Parcel in) {
    // The order must match writeToParcel: errors, then suffix, then flag. createTypedArrayList
    // returns null when a null list was written.
    errors = in.createTypedArrayList(ErrorEntity.CREATOR);
    contextSuffix = in.readString();
    isErrorsLocalized = in.readByte() == 1;
  }
  
}
