/*
 * Parcelable loader that builds a RemovePrimaryBankAccountConfirmationDialog from its stored
 * DialogMessage. It adds no state to the parcel, so the base class reader and writer cover it, and
 * each getDialogInstance call returns a fresh fragment.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.RemovePrimaryBankAccountConfirmationDialog;

public class RemovePrimaryBankAccountDialogLoader extends BaseDialogLoader {
    public RemovePrimaryBankAccountDialogLoader(DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return RemovePrimaryBankAccountConfirmationDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // Kept apart from the RemoveBankAccountDialog tag, so the two removal dialogs carry
        // distinct names.
        return "RemovePrimaryBankAccountDialog";
    }

    /**
     * CREATOR's entry point, it reads back only base class state.
     */
    protected RemovePrimaryBankAccountDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }


    public static final Parcelable.Creator<RemovePrimaryBankAccountDialogLoader> CREATOR = new Parcelable.Creator<RemovePrimaryBankAccountDialogLoader>() {
        @Override
        public RemovePrimaryBankAccountDialogLoader createFromParcel(final Parcel source) {
            return new RemovePrimaryBankAccountDialogLoader(source);
        }

        @Override
        public RemovePrimaryBankAccountDialogLoader[] newArray(final int size) {
            return new RemovePrimaryBankAccountDialogLoader[size];
        }
    };
}
