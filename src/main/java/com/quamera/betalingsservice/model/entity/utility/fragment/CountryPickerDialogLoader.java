/*
 * Shows the country-picker dialog, which takes no arguments. The loader holds no message of its
 * own, so null is what the base class writes to and reads from a Parcel. No fields are added, so
 * the base Parcel methods are enough.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.ui.dialog.CountryPickerDialog;

public class CountryPickerDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<CountryPickerDialogLoader> CREATOR =
      new Parcelable.Creator<CountryPickerDialogLoader>() {
        @Override public CountryPickerDialogLoader createFromParcel(Parcel source) {
          return new CountryPickerDialogLoader(source);
        }

        @Override public CountryPickerDialogLoader[] newArray(int size) {
          return new CountryPickerDialogLoader[size];
        }
      };

  public CountryPickerDialogLoader() {

  }

  protected CountryPickerDialogLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override public String getDialogTag() {
    return "CountryPickerDialog";
  }

  @Override public DialogFragment getDialogInstance() {
    // Each call returns a fresh dialog. The tag check in loadView keeps a second one from being
    // shown.
    return CountryPickerDialog.newInstance();
  }
}
