/*
 * Holds a message, a call-supported flag and a phone number, turns them into a call-error dialog,
 * and keeps all three across a Parcel. writeToParcel puts the base message first, then the flag as
 * one byte, then the number. readFromParcel reads them back in that same order, and the Parcel
 * constructor relies on that order through readFromParcel.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.CallErrorDialog;

public class CallingDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<CallingDialogLoader> CREATOR =
      new Parcelable.Creator<CallingDialogLoader>() {
        @Override public CallingDialogLoader createFromParcel(Parcel source) {
          return new CallingDialogLoader(source);
        }

        @Override public CallingDialogLoader[] newArray(int size) {
          return new CallingDialogLoader[size];
        }
      };

  private boolean isCallSupported;
  private String phoneNumber;

  public CallingDialogLoader(DialogMessage dialogMessage, boolean isCallSupported,
      String phoneNumber) {
    super(dialogMessage);

    this.isCallSupported = isCallSupported;
    this.phoneNumber = phoneNumber;
  }

  protected CallingDialogLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override
  public DialogFragment getDialogInstance() {
    return CallErrorDialog.newInstance(getDialogMessage(), isCallSupported, phoneNumber);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // The flag is stored as a byte of 1 or 0, since it travels as a single byte rather than a
    // boolean.
    dest.writeByte(isCallSupported ? (byte) 1 : (byte) 0);
    dest.writeString(this.phoneNumber);
  }

  /**
   * Must mirror writeToParcel step for step. Reading the string before the byte would shift every
   * later value.
   */
  @Override protected void readFromParcel(Parcel in) {
    super.readFromParcel(in);

    // Only a byte of exactly 1 becomes true. Any other value, including 0, reads as false.
    this.isCallSupported = in.readByte() == 1;
    this.phoneNumber = in.readString();
  }

  @Override public String getDialogTag() {
    return "CallErrorDialog";
  }

  public boolean isCallSupported() {
    return isCallSupported;
  }

  public void setCallSupported(boolean callSupported) {
    isCallSupported = callSupported;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares against this exact class, so an instance of any subclass is never equal to a
    // CallingDialogLoader, even with the same fields.
    if (o == null || CallingDialogLoader.class != o.getClass()) {
      return false;
    }
    // The base check adds the message comparison. Two null messages pass it.
    if (!super.equals(o)) {
      return false;
    }

    CallingDialogLoader that = (CallingDialogLoader) o;

    if (isCallSupported != that.isCallSupported) {
      return false;
    }
    return phoneNumber != null ? phoneNumber.equals(that.phoneNumber)
        : that.phoneNumber == null;
  }

  @Override
  public int hashCode() {
    // Combines message, flag and number with factor 31. For a null message, flag true and a null
    // number: 0*31+1=1, then 1*31+0=31.
    int result = super.hashCode();
    result = 31 * result + (isCallSupported ? 1 : 0);
    result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
    return result;
  }
}
