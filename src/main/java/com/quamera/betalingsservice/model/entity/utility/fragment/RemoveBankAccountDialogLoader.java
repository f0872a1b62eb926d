/*
 * Parcelable loader that turns its stored DialogMessage into a RemoveBankAccountConfirmationDialog
 * and shows it under its own tag. It declares no fields, so the base class handles all parcelling,
 * and this class supplies only the CREATOR and the parcel constructor.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.RemoveBankAccountConfirmationDialog;

public class RemoveBankAccountDialogLoader extends BaseDialogLoader {
    public RemoveBankAccountDialogLoader(DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return RemoveBankAccountConfirmationDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // This tag is its own, unlike the confirmation loaders that share RejectBSDialog.
        return "RemoveBankAccountDialog";
    }

    /**
     * Called from CREATOR, it reads only base class state.
     */
    protected RemoveBankAccountDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }


    public static final Parcelable.Creator<RemoveBankAccountDialogLoader> CREATOR = new Parcelable.Creator<RemoveBankAccountDialogLoader>() {
        @Override
        public RemoveBankAccountDialogLoader createFromParcel(final Parcel source) {
            return new RemoveBankAccountDialogLoader(source);
        }

        @Override
        public RemoveBankAccountDialogLoader[] newArray(final int size) {
            return new RemoveBankAccountDialogLoader[size];
        }
    };
}
