/*
 * Loader that creates InvalidMandateDialog instances from a stored message, title resource id and
 * refresh callback, and can be parcelled so the dialog request can be saved or passed on as a
 * Parcelable. Only the message and the title id go through the parcel, so the callback exists only
 * in loaders built with the public constructor.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.utils.Refreshable;

public class InvalidMandateDialogLoader extends BaseDialogLoader {

    private static final String TAG = "InvalidMandateDialogLoader";

    private Refreshable mOnOkButtonPressed;
    /**
     * Starts as NO_TITLE, but both constructors overwrite it: the public one with the caller's id,
     * the parcel one with the stored int.
     */
    private int mTitleResId = NO_TITLE;

    private static final int NO_TITLE = -1;

    @Override
    public DialogFragment getDialogInstance() {
        // A new fragment is built on each call. After a parcel restore mOnOkButtonPressed is null,
        // so the dialog falls back to its default positive click.
        InvalidMandateDialog frag = InvalidMandateDialog.newInstance(getDialogMessage(), mTitleResId);
        frag.setOkListener(mOnOkButtonPressed);
        return frag;
    }

    public InvalidMandateDialogLoader(DialogMessage msg, int titleResId, Refreshable onOkBtnPressed) {
        super(msg);
        this.mTitleResId = titleResId;
        this.mOnOkButtonPressed = onOkBtnPressed;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    public static final Parcelable.Creator<InvalidMandateDialogLoader> CREATOR = new Parcelable.Creator<InvalidMandateDialogLoader>() {
        @Override
        public InvalidMandateDialogLoader createFromParcel(final Parcel source) {
            return new InvalidMandateDialogLoader(source);
        }

        @Override
        public InvalidMandateDialogLoader[] newArray(final int size) {
            return new InvalidMandateDialogLoader[size];
        }
    };

    /**
     * The title id follows the message. The OK callback cannot be parcelled and stays null.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mTitleResId);
    }

    @Override
    protected void readFromParcel(final Parcel parcel) {
        super.readFromParcel(parcel);
        mTitleResId = parcel.readInt();
    }

    private InvalidMandateDialogLoader(final Parcel parcel) {
        super();
        readFromParcel(parcel);
    }
}
