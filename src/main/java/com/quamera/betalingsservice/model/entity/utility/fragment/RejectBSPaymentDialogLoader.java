/*
 * Parcelable loader that creates a RejectBSPaymentConfirmationDialog from its stored
 * DialogMessage. It keeps nothing beyond the base class state, so the parcel carries only what the
 * base class writes.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.RejectBSPaymentConfirmationDialog;

public class RejectBSPaymentDialogLoader extends BaseDialogLoader {
    public RejectBSPaymentDialogLoader(DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return RejectBSPaymentConfirmationDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // Four other loaders here return this same tag: OnlyEnroll, OnlyEnrollFtp, PaidElsewere
        // and ReopenBill.
        return "RejectBSDialog";
    }

    /**
     * CREATOR calls this when a parcel is read back. The next getDialogInstance call then builds a
     * fresh dialog from the base class state.
     */
    protected RejectBSPaymentDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }

    public static final Parcelable.Creator<RejectBSPaymentDialogLoader> CREATOR = new Parcelable.Creator<RejectBSPaymentDialogLoader>() {
        @Override
        public RejectBSPaymentDialogLoader createFromParcel(final Parcel source) {
            return new RejectBSPaymentDialogLoader(source);
        }

        @Override
        public RejectBSPaymentDialogLoader[] newArray(final int size) {
            return new RejectBSPaymentDialogLoader[size];
        }
    };
}
