/*
 * Makes the edit-item confirmation dialog from the DialogMessage held by the base class and shows
 * it under its own tag. It adds no fields, so only the base message travels through a Parcel.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.EditItemConfirmationDialog;

public class EditItemDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<EditItemDialogLoader> CREATOR =
      new Parcelable.Creator<EditItemDialogLoader>() {
        @Override public EditItemDialogLoader createFromParcel(Parcel source) {
          return new EditItemDialogLoader(source);
        }

        @Override public EditItemDialogLoader[] newArray(int size) {
          return new EditItemDialogLoader[size];
        }
      };

  public EditItemDialogLoader(DialogMessage message) {
    super(message);
  }

  protected EditItemDialogLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override
  public DialogFragment getDialogInstance() {

    // Each call builds a new dialog from the current message, so a setDialogMessage call before
    // loadView changes what is shown.
    return EditItemConfirmationDialog.newInstance(getDialogMessage());
  }

  @Override public String getDialogTag() {
    return "EditItemConfirmationDialog";
  }
}
