/*
 * Parcelable loader that turns a stored DialogMessage into an OnlyEnrollConfirmationDialog and
 * names the tag it is shown under. It adds no fields of its own, so only the base class state goes
 * through the parcel.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.OnlyEnrollConfirmationDialog;

public class OnlyEnrollDialogLoader extends BaseDialogLoader {
    public OnlyEnrollDialogLoader(DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return OnlyEnrollConfirmationDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // The PaidElsewere, RejectBSPayment, ReopenBill and OnlyEnrollFtp loaders return this same
        // tag string.
        return "RejectBSDialog";
    }

    /**
     * Restores only what the base class reads, and CREATOR calls it.
     */
    protected OnlyEnrollDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }


    public static final Parcelable.Creator<OnlyEnrollDialogLoader> CREATOR = new Parcelable.Creator<OnlyEnrollDialogLoader>() {
        @Override
        public OnlyEnrollDialogLoader createFromParcel(final Parcel source) {
            return new OnlyEnrollDialogLoader(source);
        }

        @Override
        public OnlyEnrollDialogLoader[] newArray(final int size) {
            return new OnlyEnrollDialogLoader[size];
        }
    };
}
