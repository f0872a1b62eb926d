/*
 * Parcelable loader that holds a DialogMessage and, on request, wraps it in a new
 * PaidElsewereConfirmationDialog. It declares no extra state, so its parcel form is exactly the
 * base class form.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.PaidElsewereConfirmationDialog;

public class PaidElsewereDialogLoader extends BaseDialogLoader {

    public PaidElsewereDialogLoader(DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return PaidElsewereConfirmationDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // Identical to the tag of the RejectBSPayment, ReopenBill, OnlyEnroll and OnlyEnrollFtp
        // loaders.
        return "RejectBSDialog";
    }

    /**
     * Reached through CREATOR. Only the base class reader runs, because this loader adds nothing
     * to the parcel.
     */
    protected PaidElsewereDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }

    public static final Parcelable.Creator<PaidElsewereDialogLoader> CREATOR = new Parcelable.Creator<PaidElsewereDialogLoader>() {
        @Override
        public PaidElsewereDialogLoader createFromParcel(final Parcel source) {
            return new PaidElsewereDialogLoader(source);
        }

        @Override
        public PaidElsewereDialogLoader[] newArray(final int size) {
            return new PaidElsewereDialogLoader[size];
        }
    };
}
