/*
 * Parcelable loader that creates a SessionTimeoutDialog from its stored DialogMessage and names it
 * with a dedicated tag. Because it declares no fields, writing and reading the parcel are left
 * wholly to the base class.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.SessionTimeoutDialog;

public class SessionTimeoutDialogLoader extends BaseDialogLoader {

    public SessionTimeoutDialogLoader(final DialogMessage msg) {
        super(msg);
    }

    @Override
    public DialogFragment getDialogInstance() {
        return SessionTimeoutDialog.newInstance(getDialogMessage());
    }

    @Override
    public String getDialogTag() {
        // No other loader alongside it returns this string.
        return "SessionTimeoutDialog";
    }

    /**
     * Reached from CREATOR, it reads back base class state only.
     */
    protected SessionTimeoutDialogLoader(final Parcel parcel) {
        super.readFromParcel(parcel);
    }

    public static final Parcelable.Creator<SessionTimeoutDialogLoader> CREATOR = new Parcelable.Creator<SessionTimeoutDialogLoader>() {
        @Override
        public SessionTimeoutDialogLoader createFromParcel(final Parcel source) {
            return new SessionTimeoutDialogLoader(source);
        }

        @Override
        public SessionTimeoutDialogLoader[] newArray(final int size) {
            return new SessionTimeoutDialogLoader[size];
        }
    };
}
