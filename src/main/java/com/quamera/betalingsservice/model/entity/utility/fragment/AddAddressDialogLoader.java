/*
 * Builds the add-address dialog for BaseDialogLoader.loadView and can travel inside a Parcel. Only
 * the DialogMessage kept by the base class is written and read. The listener given to the public
 * constructor is handed to each dialog this loader creates.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog;

public class AddAddressDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<AddAddressDialogLoader> CREATOR =
      new Parcelable.Creator<AddAddressDialogLoader>() {
        @Override public AddAddressDialogLoader createFromParcel(Parcel in) {
          return new AddAddressDialogLoader(in);
        }

        @Override public AddAddressDialogLoader[] newArray(int size) {
          return new AddAddressDialogLoader[size];
        }
      };

  /**
   * Set only by the public constructor. The Parcel constructor leaves it null, because neither
   * Parcel method stores it.
   */
  private AddAddressDialog.AddAddressListener mAddAdressCallback;

  public AddAddressDialogLoader(DialogMessage dialogMessage,
      AddAddressDialog.AddAddressListener addAdressCallback) {
    super(dialogMessage);
    mAddAdressCallback = addAdressCallback;
  }

  private AddAddressDialogLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override
  public DialogFragment getDialogInstance() {
    final AddAddressDialog dialogFragment =
        AddAddressDialog.newInstance(getDialogMessage());

    // Each call makes a new dialog and gives it the same listener object the loader holds, which
    // is null for a loader rebuilt from a Parcel.
    dialogFragment.setListener(mAddAdressCallback);

    return dialogFragment;
  }

  @Override public String getDialogTag() {
    return "AddAddressDialog";
  }
}
