/*
 * A Parcelable dialog loader that builds a SimpleErrorForNoPrefixDialog from the DialogMessage
 * held by BaseDialogLoader. Because it is Parcelable, it can be put into a Bundle and the dialog
 * rebuilt later.
 */
package com.quamera.betalingsservice.factory;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.utility.fragment.BaseDialogLoader;
import com.quamera.betalingsservice.ui.dialog.SimpleErrorForNoPrefixDialog;

public class SimpleDialogForNoPrefixLoader extends BaseDialogLoader {
    @Override
    public DialogFragment getDialogInstance() {
        return SimpleErrorForNoPrefixDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // Every instance returns the same tag, so two of these dialogs cannot be told apart by
        // tag.
        return "SimpleErrorDialog";
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // No fields are added here, so reading and writing the parcel are both left to the base
        // class, which keeps them in matching order.
        super.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public SimpleDialogForNoPrefixLoader(DialogMessage dialogMessage) {
        super(dialogMessage);
    }

    /**
     * This constructor implicitly calls the base no-argument constructor, then restores the
     * message from the parcel.
     */
    protected SimpleDialogForNoPrefixLoader(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android rebuilds Parcelables through a public static field named CREATOR. Renaming it or
     * making it non-static breaks unparceling.
     */
    public static final Parcelable.Creator<SimpleDialogForNoPrefixLoader> CREATOR = new Parcelable.Creator<SimpleDialogForNoPrefixLoader>() {
        @Override
        public SimpleDialogForNoPrefixLoader createFromParcel(Parcel in) {
            return new SimpleDialogForNoPrefixLoader(in);
        }

        @Override
        public SimpleDialogForNoPrefixLoader[] newArray(int size) {
            return new SimpleDialogForNoPrefixLoader[size];
        }
    };
}
