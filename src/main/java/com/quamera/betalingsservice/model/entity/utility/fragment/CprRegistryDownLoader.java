/*
 * Makes the registry-down dialog from the DialogMessage held by the base class and shows it under
 * its own tag. It adds no fields, so the base Parcel methods carry all of its state.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.CprRegistryDownDialog;

public class CprRegistryDownLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<CprRegistryDownLoader> CREATOR =
      new Parcelable.Creator<CprRegistryDownLoader>() {
        @Override public CprRegistryDownLoader createFromParcel(Parcel in) {
          return new CprRegistryDownLoader(in);
        }

        @Override public CprRegistryDownLoader[] newArray(int size) {
          return new CprRegistryDownLoader[size];
        }
      };

  public CprRegistryDownLoader(DialogMessage dialogMessage) {
    super(dialogMessage);
  }

  /**
   * Private, so a Parcel is turned into this loader only through CREATOR.
   */
  private CprRegistryDownLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override
  public DialogFragment getDialogInstance() {
    // Passes the message through unchanged. It may be null if null was given to the public
    // constructor.
    return CprRegistryDownDialog.newInstance(getDialogMessage());
  }

  @Override public String getDialogTag() {
    return "CprRegistryDownDialog";
  }
}
