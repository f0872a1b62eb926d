/*
 * Makes the cancel-confirmation dialog from the DialogMessage held by the base class, under the
 * tag that loadView checks before showing it. It adds no fields, so the base Parcel methods alone
 * carry its state. The Parcel constructor only calls readFromParcel.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.CancelConfirmationDialog;

public class CancelFTPDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<CancelFTPDialogLoader> CREATOR =
      new Parcelable.Creator<CancelFTPDialogLoader>() {
        @Override public CancelFTPDialogLoader createFromParcel(Parcel source) {
          return new CancelFTPDialogLoader(source);
        }

        @Override public CancelFTPDialogLoader[] newArray(int size) {
          return new CancelFTPDialogLoader[size];
        }
      };

  public CancelFTPDialogLoader(DialogMessage message) {
    super(message);
  }

  protected CancelFTPDialogLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override public String getDialogTag() {
    return "CancelConfirmationDialog";
  }

  /**
   * Returns a new dialog on each call. Whether it is shown is decided by loadView's tag check.
   */
  @Override public DialogFragment getDialogInstance() {

    return CancelConfirmationDialog.newInstance(getDialogMessage());
  }
}
