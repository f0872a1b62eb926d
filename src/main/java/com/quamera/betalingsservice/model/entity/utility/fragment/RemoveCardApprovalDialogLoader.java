/*
 * Parcelable loader that builds a RemoveCardApprovalDialog from its stored DialogMessage and gives
 * it a tag of its own. Only base class state crosses the parcel, since no fields are declared
 * here.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.RemoveCardApprovalDialog;

public class RemoveCardApprovalDialogLoader extends BaseDialogLoader {

    public RemoveCardApprovalDialogLoader(DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return RemoveCardApprovalDialog.newInstance(getDialogMessage());
    }

    /**
     * Public, unlike the parcel constructors of the other loaders here, so code outside CREATOR
     * can also rebuild a loader from a parcel. It reads just what the base class wrote.
     */
    public RemoveCardApprovalDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }

    @Override
    public String getDialogTag() {
        return "RemoveCardApprovalDialog";
    }

    public static final Parcelable.Creator<RemoveCardApprovalDialogLoader> CREATOR = new Parcelable.Creator<RemoveCardApprovalDialogLoader>() {
        @Override
        public RemoveCardApprovalDialogLoader createFromParcel(final Parcel source) {
            return new RemoveCardApprovalDialogLoader(source);
        }

        @Override
        public RemoveCardApprovalDialogLoader[] newArray(final int size) {
            return new RemoveCardApprovalDialogLoader[size];
        }
    };

}
