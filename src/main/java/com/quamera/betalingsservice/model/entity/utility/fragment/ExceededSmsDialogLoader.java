/*
 * Makes the exceeded-SMS dialog from the DialogMessage held by the base class. It adds no fields,
 * so only the base message travels through a Parcel.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.ExceededSmsDialog;

public class ExceededSmsDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<ExceededSmsDialogLoader> CREATOR =
      new Parcelable.Creator<ExceededSmsDialogLoader>() {
        @Override public ExceededSmsDialogLoader createFromParcel(Parcel source) {
          return new ExceededSmsDialogLoader(source);
        }

        @Override public ExceededSmsDialogLoader[] newArray(int size) {
          return new ExceededSmsDialogLoader[size];
        }
      };

  public ExceededSmsDialogLoader(DialogMessage message) {
    super(message);
  }

  protected ExceededSmsDialogLoader(Parcel in) {
    readFromParcel(in);
  }

  /**
   * ConfirmPhoneDialogLoader uses the same tag. If that dialog is attached, loadView here shows
   * nothing, and the reverse also holds.
   */
  @Override public String getDialogTag() {
    return "SkipPhoneValidationDialog";
  }

  @Override public DialogFragment getDialogInstance() {
    return ExceededSmsDialog.newInstance(getDialogMessage());
  }
}
