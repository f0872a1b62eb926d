/*
 * Makes the duplicate-bill dialog from the DialogMessage held by the base class and shows it under
 * its own tag. It adds no fields, so only the base message travels through a Parcel.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.DuplicateBillDialog;

public class DuplicateBillLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<DuplicateBillLoader> CREATOR =
      new Parcelable.Creator<DuplicateBillLoader>() {
        @Override public DuplicateBillLoader createFromParcel(Parcel source) {
          return new DuplicateBillLoader(source);
        }

        @Override public DuplicateBillLoader[] newArray(int size) {
          return new DuplicateBillLoader[size];
        }
      };

  public DuplicateBillLoader(DialogMessage message) {
    super(message);
  }

  @Override public DialogFragment getDialogInstance() {
    return DuplicateBillDialog.newInstance(getDialogMessage());
  }

  /**
   * Relies on the base readFromParcel alone, since writeToParcel is not overridden here.
   */
  protected DuplicateBillLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override public String getDialogTag() {
    return "DuplicateBillDialog";
  }
}
