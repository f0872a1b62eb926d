/*
 * Loader that always builds a titled SimpleErrorDialog from its stored message and title resource
 * id, and parcels that id after the base class state. Unlike SimpleDialogLoader it has no untitled
 * fallback, so a caller must supply a title id.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.SimpleErrorDialog;

public class SimpleTitleDialogLoader extends BaseDialogLoader {

    /**
     * Set only by the public constructor or by readFromParcel, and never checked against a marker
     * value.
     */
    private int titleResId;

    @Override
    public DialogFragment getDialogInstance() {
        return SimpleErrorDialog.newInstanceWithTitle(getDialogMessage(), titleResId);
    }

    public SimpleTitleDialogLoader(DialogMessage msg, int titleResId) {
        super(msg);
        this.titleResId = titleResId;
    }

    @Override
    public String getDialogTag() {
        return "SimpleErrorDialog";
    }

    @Override
    protected void readFromParcel(final Parcel parcel) {
        super.readFromParcel(parcel);
        titleResId = parcel.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base class fields, and readFromParcel reads it at the same point, so
        // the two must change together.
        dest.writeInt(titleResId);
    }

    protected SimpleTitleDialogLoader(final Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<SimpleTitleDialogLoader> CREATOR = new Parcelable.Creator<SimpleTitleDialogLoader>() {
        @Override
        public SimpleTitleDialogLoader createFromParcel(final Parcel source) {
            return new SimpleTitleDialogLoader(source);
        }

        @Override
        public SimpleTitleDialogLoader[] newArray(final int size) {
            return new SimpleTitleDialogLoader[size];
        }
    };
}
