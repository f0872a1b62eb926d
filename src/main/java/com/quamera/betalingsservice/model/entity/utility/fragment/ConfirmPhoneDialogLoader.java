/*
 * Shows a phone-confirmation dialog built from a phone number alone. The public constructor sets
 * no DialogMessage, so the base writes a null message ahead of the number and reads it back as
 * null.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.ui.dialog.ConfirmPhoneDialog;

public class ConfirmPhoneDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<ConfirmPhoneDialogLoader> CREATOR =
      new Parcelable.Creator<ConfirmPhoneDialogLoader>() {
        @Override public ConfirmPhoneDialogLoader createFromParcel(Parcel source) {
          return new ConfirmPhoneDialogLoader(source);
        }

        @Override public ConfirmPhoneDialogLoader[] newArray(int size) {
          return new ConfirmPhoneDialogLoader[size];
        }
      };

  private String phoneNumber;

  /**
   * The base message stays null for loaders built here. getDialogInstance never reads it.
   */
  public ConfirmPhoneDialogLoader(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  protected ConfirmPhoneDialogLoader(Parcel in) {
    // The base message is read first, then phoneNumber, in the order writeToParcel wrote them.
    readFromParcel(in);
    phoneNumber = in.readString();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(phoneNumber);
  }

  /**
   * ExceededSmsDialogLoader uses the same tag. While either dialog is attached, loadView on the
   * other shows nothing.
   */
  @Override public String getDialogTag() {
    return "SkipPhoneValidationDialog";
  }

  @Override public DialogFragment getDialogInstance() {
    return ConfirmPhoneDialog.newInstance(phoneNumber);
  }
}
