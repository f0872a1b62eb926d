/*
 * Loader for SimpleErrorDialog that shows the dialog with or without a title, depending on whether
 * a title resource id was given. The id, or the -1 marker when none was given, is parcelled after
 * the base class state, so a restored loader chooses the same variant.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.SimpleErrorDialog;

public class SimpleDialogLoader extends BaseDialogLoader {

    /**
     * This is an instance field, not a static one. Field initialisers run before each constructor
     * body, so titleResId already holds -1 when the parcel constructor reads over it.
     */
    private int NO_RES_TITLE_ID = -1;

    private int titleResId = NO_RES_TITLE_ID;

    @Override
    public DialogFragment getDialogInstance() {
        // Example: new SimpleDialogLoader(msg) keeps -1 and builds the untitled dialog, while new
        // SimpleDialogLoader(msg, id) with any other id builds the titled one.
        if (titleResId == NO_RES_TITLE_ID) {
            return SimpleErrorDialog.newInstance(getDialogMessage());
        } else {
            return SimpleErrorDialog.newInstanceWithTitle(getDialogMessage(), titleResId);
        }
    }

    public SimpleDialogLoader(DialogMessage msg, int titleResId) {
        super(msg);
        this.titleResId = titleResId;
    }

    public SimpleDialogLoader(DialogMessage msg) {
        super(msg);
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
        dest.writeInt(titleResId);
    }

    protected SimpleDialogLoader(final Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<SimpleDialogLoader> CREATOR = new Parcelable.Creator<SimpleDialogLoader>() {
        @Override
        public SimpleDialogLoader createFromParcel(final Parcel source) {
            return new SimpleDialogLoader(source);
        }

        @Override
        public SimpleDialogLoader[] newArray(final int size) {
            return new SimpleDialogLoader[size];
        }
    };
}
