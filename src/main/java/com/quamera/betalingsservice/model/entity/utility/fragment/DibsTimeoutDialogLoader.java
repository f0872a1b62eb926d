/*
 * Makes the timeout dialog from the DialogMessage held by the base class and shows it under its
 * own tag. It adds no fields, so the base Parcel methods carry all of its state.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.DibsTimeoutDialog;

public class DibsTimeoutDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<DibsTimeoutDialogLoader> CREATOR =
      new Parcelable.Creator<DibsTimeoutDialogLoader>() {
        @Override public DibsTimeoutDialogLoader createFromParcel(Parcel in) {
          return new DibsTimeoutDialogLoader(in);
        }

        @Override public DibsTimeoutDialogLoader[] newArray(int size) {
          return new DibsTimeoutDialogLoader[size];
        }
      };

  public DibsTimeoutDialogLoader(DialogMessage dialogMessage) {
    super(dialogMessage);
  }

  /**
   * Protected rather than private, so subclasses can also restore themselves from a Parcel.
   */
  protected DibsTimeoutDialogLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override
  public DialogFragment getDialogInstance() {
    return DibsTimeoutDialog.newInstance(getDialogMessage());
  }

  @Override public String getDialogTag() {
    return "DibsTimeoutDialog";
  }
}
