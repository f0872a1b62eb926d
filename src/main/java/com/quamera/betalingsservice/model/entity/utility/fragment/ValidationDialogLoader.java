/*
 * Shows a ValidationErrorDialog built from the DialogMessage that this loader carries, and the
 * loader itself can be passed through a Parcel. Building from a message and building from a Parcel
 * both leave the message in the inherited state. getDialogInstance reads that state each time it
 * creates the dialog.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.ValidationErrorDialog;

public class ValidationDialogLoader extends BaseDialogLoader {

    /*********************************************
     * Constructor
     *********************************************/
    public ValidationDialogLoader(DialogMessage dialogMessage) {
        super(dialogMessage);
    }

    /*
                                ** Parcelable implementation **
                                *****************************
                             ----------- Start - Here -----------
                                *****************************
                    */
    protected ValidationDialogLoader(Parcel in) {
        // The inherited readFromParcel restores the message, so this class adds no fields of its
        // own to the Parcel layout.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ValidationDialogLoader> CREATOR = new Parcelable.Creator<ValidationDialogLoader>() {
        @Override
        public ValidationDialogLoader createFromParcel(Parcel source) {
            // The Parcel machinery calls this when unpacking; it must use the Parcel constructor
            // so the message is read back.
            return new ValidationDialogLoader(source);
        }

        @Override
        public ValidationDialogLoader[] newArray(int size) {
            return new ValidationDialogLoader[size];
        }
    };

    /**
     * @return tag of the dialog
     */
    @Override
    public String getDialogTag() {
        // Fixed tag, distinct from the one used by SkipPhoneValidationDialogLoader.
        return "ValidationErrorDialog";
    }

    @Override
    public DialogFragment getDialogInstance() {
        // Each call builds a new dialog from the message currently held.
        return ValidationErrorDialog.newInstance(getDialogMessage());
    }

    /*
            ----------- End - Here -----------
               ** Parcelable implementation **
                 ****************************
    */
}
