package com.quamera.betalingsservice.ui.dialog;

import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * The sign-up-without-paying offer for an FTP slip. Buttons and listener are those of
 * {@link OnlyEnrollConfirmationDialog}.
 */
public class OnlyEnrollFtpConfirmationDialog extends OnlyEnrollConfirmationDialog {

    public static final String TAG = "OnlyEnrollFtpConfirmationDialog";

    public static OnlyEnrollFtpConfirmationDialog newInstance(DialogMessage dialogMessage) {
        final OnlyEnrollFtpConfirmationDialog dialog = new OnlyEnrollFtpConfirmationDialog();
        dialog.setArguments(createBuilder(dialogMessage).toBundle());
        return dialog;
    }
}
