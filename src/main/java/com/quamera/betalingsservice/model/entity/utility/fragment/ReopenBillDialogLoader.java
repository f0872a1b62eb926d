/*
 * Parcelable loader that produces a ReopenBillConfirmationDialog from its stored DialogMessage. No
 * fields are declared here, so its parcel holds only base class state, and every getDialogInstance
 * call returns a new fragment.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.ReopenBillConfirmationDialog;

public class ReopenBillDialogLoader extends BaseDialogLoader {

    public ReopenBillDialogLoader(DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return ReopenBillConfirmationDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // The same RejectBSDialog string as the RejectBSPayment, PaidElsewere, OnlyEnroll and
        // OnlyEnrollFtp loaders.
        return "RejectBSDialog";
    }

    /**
     * Called by CREATOR. The base class reader restores all the state this loader has.
     */
    protected ReopenBillDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }

    public static final Parcelable.Creator<ReopenBillDialogLoader> CREATOR = new Parcelable.Creator<ReopenBillDialogLoader>() {
        @Override
        public ReopenBillDialogLoader createFromParcel(final Parcel source) {
            return new ReopenBillDialogLoader(source);
        }

        @Override
        public ReopenBillDialogLoader[] newArray(final int size) {
            return new ReopenBillDialogLoader[size];
        }
    };
}
