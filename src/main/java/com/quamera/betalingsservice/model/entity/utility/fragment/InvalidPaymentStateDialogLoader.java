/*
 * Loader that picks one of three ways to build an InvalidPaymentStateDialog from a message, an
 * optional title id, an optional button id and an optional retry handler. The constructor used
 * decides which fields are set, and getDialogInstance branches on those fields. Both ids are
 * parcelled after the base class state, so a restored loader takes the same branch.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.InvalidPaymentStateDialog;
import com.quamera.betalingsservice.ui.utils.NavigationCallbacks;

public class InvalidPaymentStateDialogLoader extends BaseDialogLoader {

    private static final String TAG =
            "InvalidPaymentStateDialogLoader";

    private NavigationCallbacks mOnRetryButtonListener;
    /**
     * Stays at zero, the Java default, when either of the two shorter constructors is used. With a
     * title present, zero selects the branch that attaches no retry handler.
     */
    private int mButtonResId;
    private int mTitleResId = NO_TITLE;

    private static final int NO_TITLE = -1;

    @Override
    public DialogFragment getDialogInstance() {
        // The title is checked first, so a missing title decides the case before the button id is
        // looked at. The one-argument constructor lands here with button id 0, and the
        // four-argument one lands here too if passed -1, which drops its listener. Example: (msg,
        // titleId) keeps button 0 and takes the second branch, while (msg, titleId, a nonzero
        // buttonId, listener) takes the third. After a parcel restore the third branch passes a
        // null handler.
        if (mTitleResId == NO_TITLE) {
            return InvalidPaymentStateDialog.newInstance(getDialogMessage(),
                    mButtonResId);
        } else if (mButtonResId == 0) {
            return InvalidPaymentStateDialog.newInstanceWithTitle(getDialogMessage(),
                    mTitleResId, mButtonResId);
        } else {
            InvalidPaymentStateDialog dialog =
                    InvalidPaymentStateDialog.newInstanceWithTitle(getDialogMessage(),
                            mTitleResId, mButtonResId);
            dialog.setStateHandler(mOnRetryButtonListener);
            return dialog;
        }
    }

    public InvalidPaymentStateDialogLoader(final DialogMessage msg) {
        super(msg);
    }

    public InvalidPaymentStateDialogLoader(final DialogMessage msg, int titleResId) {
        super(msg);
        this.mTitleResId = titleResId;
    }

    public InvalidPaymentStateDialogLoader(final DialogMessage msg, int titleResId, int buttonResId,
                                           final NavigationCallbacks onRetryButtonListener) {
        super(msg);
        this.mButtonResId = buttonResId;
        this.mTitleResId = titleResId;
        this.mOnRetryButtonListener = onRetryButtonListener;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    public static final Parcelable.Creator<InvalidPaymentStateDialogLoader> CREATOR =
            new Parcelable.Creator<InvalidPaymentStateDialogLoader>() {
                @Override
                public InvalidPaymentStateDialogLoader createFromParcel(final Parcel source) {
                    return new InvalidPaymentStateDialogLoader(source);
                }

                @Override
                public InvalidPaymentStateDialogLoader[] newArray(final int size) {
                    return new InvalidPaymentStateDialogLoader[size];
                }
            };

    /**
     * The ids follow the message, so the restored loader picks the same dialog variant. The retry
     * listener cannot be parcelled and stays null.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Write order is button, then title. readFromParcel must read in that same order or the
        // two ids swap.
        dest.writeInt(mButtonResId);
        dest.writeInt(mTitleResId);
    }

    @Override
    protected void readFromParcel(final Parcel parcel) {
        super.readFromParcel(parcel);
        mButtonResId = parcel.readInt();
        mTitleResId = parcel.readInt();
    }

    private InvalidPaymentStateDialogLoader(final Parcel parcel) {
        super();
        readFromParcel(parcel);
    }
}
