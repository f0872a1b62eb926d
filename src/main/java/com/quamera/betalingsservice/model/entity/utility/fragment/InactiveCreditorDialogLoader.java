/*
 * Shows an inactive-creditor error dialog from a message plus a title given as an int resource id.
 * The id is written to the Parcel right after the base message and read back in that order, so the
 * Parcel constructor restores both values.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.InactiveCreditorErrorDialog;

public class InactiveCreditorDialogLoader extends BaseDialogLoader {

  public static final Parcelable.Creator<InactiveCreditorDialogLoader> CREATOR =
      new Parcelable.Creator<InactiveCreditorDialogLoader>() {
        @Override public InactiveCreditorDialogLoader createFromParcel(Parcel source) {
          return new InactiveCreditorDialogLoader(source);
        }

        @Override public InactiveCreditorDialogLoader[] newArray(int size) {
          return new InactiveCreditorDialogLoader[size];
        }
      };
  /**
   * Passed unchanged to the dialog. The loader does not check it.
   */
  private int titleResId;

  public InactiveCreditorDialogLoader(DialogMessage dialogMessage, int titleResId) {
    super(dialogMessage);

    this.titleResId = titleResId;
  }

  protected InactiveCreditorDialogLoader(Parcel in) {
    // The override of readFromParcel runs here, so the title id is read as well as the message.
    readFromParcel(in);
  }

  @Override
  public DialogFragment getDialogInstance() {
    return InactiveCreditorErrorDialog.newInstance(getDialogMessage(), titleResId);
  }

  /**
   * Uses a general tag rather than one tied to this dialog. loadView skips it while any fragment
   * with this tag is attached to the same manager.
   */
  @Override public String getDialogTag() {
    return "SimpleErrorDialog";
  }

  @Override protected void readFromParcel(Parcel in) {
    super.readFromParcel(in);

    this.titleResId = in.readInt();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // Written after super's message so its position matches the read in readFromParcel.
    dest.writeInt(this.titleResId);
  }
}
