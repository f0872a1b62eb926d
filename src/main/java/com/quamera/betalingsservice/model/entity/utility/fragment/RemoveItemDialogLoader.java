/*
 * Parcelable loader that wraps its stored DialogMessage in a new RemoveItemConfirmationDialog on
 * each getDialogInstance call. It has no fields of its own, so it relies on the base class to
 * write and read the parcel.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.RemoveItemConfirmationDialog;

public class RemoveItemDialogLoader extends BaseDialogLoader {

    public RemoveItemDialogLoader(DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return RemoveItemConfirmationDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // The tag matches the dialog class name rather than the shared RejectBSDialog string.
        return "RemoveItemConfirmationDialog";
    }

    /**
     * Invoked by CREATOR, it restores base class state only.
     */
    protected RemoveItemDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }


    public static final Parcelable.Creator<RemoveItemDialogLoader> CREATOR = new Parcelable.Creator<RemoveItemDialogLoader>() {
        @Override
        public RemoveItemDialogLoader createFromParcel(final Parcel source) {
            return new RemoveItemDialogLoader(source);
        }

        @Override
        public RemoveItemDialogLoader[] newArray(final int size) {
            return new RemoveItemDialogLoader[size];
        }
    };
}
