/*
 * Shows a SkipPhoneValidationDialog built from the DialogMessage that this loader carries, and the
 * loader itself can be passed through a Parcel. Building from a message and building from a Parcel
 * both leave the message in the inherited state. getDialogInstance later reads that state to
 * create the dialog, which is paired with the fixed tag from getDialogTag.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.SkipPhoneValidationDialog;

public class SkipPhoneValidationDialogLoader extends BaseDialogLoader {

    /*********************************************
     * Constructor
     *********************************************/
    public SkipPhoneValidationDialogLoader(DialogMessage dialogMessage) {
        super(dialogMessage);
    }

    /*
                                ** Parcelable implementation **
                                *****************************
                             ----------- Start - Here -----------
                                *****************************
                    */
    protected SkipPhoneValidationDialogLoader(Parcel in) {
        // Field restoration is left to the inherited readFromParcel, so this class adds no fields
        // of its own to the Parcel layout of its parent.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<SkipPhoneValidationDialogLoader> CREATOR = new Parcelable.Creator<SkipPhoneValidationDialogLoader>() {
        @Override
        public SkipPhoneValidationDialogLoader createFromParcel(Parcel source) {
            // The Parcel machinery calls this when unpacking; it must go through the Parcel
            // constructor so the message is read back.
            return new SkipPhoneValidationDialogLoader(source);
        }

        @Override
        public SkipPhoneValidationDialogLoader[] newArray(int size) {
            return new SkipPhoneValidationDialogLoader[size];
        }
    };

    /**
     * @return tag of the dialog
     */
    @Override
    public String getDialogTag() {
        // Fixed tag for this dialog; ValidationDialogLoader returns a different string, so the two
        // dialogs are told apart.
        return "SkipPhoneValidationDialog";
    }

    @Override
    public DialogFragment getDialogInstance() {
        // Each call makes a new dialog instance from whatever message the loader holds at that
        // moment.
        return SkipPhoneValidationDialog.newInstance(getDialogMessage());
    }

    /*
            ----------- End - Here -----------
               ** Parcelable implementation **
                 ****************************
    */
}
