/*
 * Parcelable loader that builds an OnlyEnrollFtpConfirmationDialog from its stored DialogMessage
 * each time getDialogInstance is called. No fields are added here, so the base class alone writes
 * and reads the parcel.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.OnlyEnrollFtpConfirmationDialog;

public class OnlyEnrollFtpDialogLoader extends BaseDialogLoader {
    public OnlyEnrollFtpDialogLoader(DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return OnlyEnrollFtpConfirmationDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // The OnlyEnroll, PaidElsewere, RejectBSPayment and ReopenBill loaders return the same
        // string.
        return "RejectBSDialog";
    }

    /**
     * Used by CREATOR below, it reads back only the base class state.
     */
    protected OnlyEnrollFtpDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }


    public static final Parcelable.Creator<OnlyEnrollFtpDialogLoader> CREATOR = new Parcelable.Creator<OnlyEnrollFtpDialogLoader>() {
        @Override
        public OnlyEnrollFtpDialogLoader createFromParcel(final Parcel source) {
            return new OnlyEnrollFtpDialogLoader(source);
        }

        @Override
        public OnlyEnrollFtpDialogLoader[] newArray(final int size) {
            return new OnlyEnrollFtpDialogLoader[size];
        }
    };
}
