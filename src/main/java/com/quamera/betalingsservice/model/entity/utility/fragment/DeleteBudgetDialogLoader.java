/*
 * Makes the delete-budget dialog from the DialogMessage held by the base class, under its own tag.
 * It adds no fields, so only the base message is written to and read from a Parcel.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.DeleteBudgetDialog;

public class DeleteBudgetDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<DeleteBudgetDialogLoader> CREATOR =
      new Parcelable.Creator<DeleteBudgetDialogLoader>() {
        @Override public DeleteBudgetDialogLoader createFromParcel(Parcel source) {
          return new DeleteBudgetDialogLoader(source);
        }

        @Override public DeleteBudgetDialogLoader[] newArray(int size) {
          return new DeleteBudgetDialogLoader[size];
        }
      };

  public DeleteBudgetDialogLoader(DialogMessage message) {
    super(message);
  }

  protected DeleteBudgetDialogLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override public String getDialogTag() {
    return "DeleteBudgetDialog";
  }

  /**
   * The return type is the concrete dialog, which the override allows because it narrows
   * DialogFragment. Callers holding this loader type get a DeleteBudgetDialog without a cast.
   */
  @Override public DeleteBudgetDialog getDialogInstance() {
    return DeleteBudgetDialog.newInstance(getDialogMessage());
  }
}
