/*
 * Shared base for loaders that create a DialogFragment and show it under a fixed tag at most once
 * per FragmentManager. Subclasses supply the dialog and the tag. loadView asks the manager for a
 * fragment with that tag and shows a new dialog only when none is found. The DialogMessage is the
 * only state kept here. Subclasses that add fields write them after it and read them back in the
 * same order by overriding both Parcel methods.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;

public abstract class BaseDialogLoader implements FragmentViewLoader, Parcelable {

  private DialogMessage dialogMessage;

  public BaseDialogLoader(DialogMessage dialogMessage) {
    this.dialogMessage = dialogMessage;
  }

  /**
   * Leaves the message null. Subclass Parcel constructors go through here and then fill the
   * message by calling readFromParcel.
   */
  public BaseDialogLoader() {
  }

  /**
   * Any fragment found under the tag counts, whether or not it is a dialog.
   */
  private boolean isDialogShowing(FragmentManager fm, String tag) {
    Fragment fragment = fm.findFragmentByTag(tag);
    return fragment != null;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(dialogMessage, flags);
  }

  /**
   * Final, so every subclass gets the same duplicate check. A second call while a fragment with
   * this tag is still attached does nothing.
   */
  @Override public final void loadView(FragmentManager fragmentManager) {
    if (!isDialogShowing(fragmentManager, getDialogTag())) {
      getDialogInstance().show(fragmentManager, getDialogTag());
    }
  }

  protected void readFromParcel(Parcel in) {
    // DialogMessage's class loader lets the stored object be recreated. A null message written
    // earlier comes back as null.
    this.dialogMessage = in.readParcelable(DialogMessage.class.getClassLoader());
  }

  abstract public DialogFragment getDialogInstance();

  abstract public String getDialogTag();

  public final DialogMessage getDialogMessage() {
    return dialogMessage;
  }

  public final void setDialogMessage(DialogMessage dialogMessage) {
    this.dialogMessage = dialogMessage;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Exact class match, so two different loader subclasses holding equal messages are never
    // equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    BaseDialogLoader loader = (BaseDialogLoader) o;

    return dialogMessage != null ? dialogMessage.equals(loader.dialogMessage)
        : loader.dialogMessage == null;
  }

  @Override
  public int hashCode() {
    // A null message hashes to 0, matching equals, which treats two null messages as equal.
    return dialogMessage != null ? dialogMessage.hashCode() : 0;
  }
}
