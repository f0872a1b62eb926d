package com.quamera.betalingsservice.ui.dialog;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Tells the user the creditor is no longer active. There is only an OK button, which dismisses.
 */
public class InactiveCreditorErrorDialog extends BaseAlertDialogFragment {

    public static final String TAG = "InactiveCreditorErrorDialog";

    public static InactiveCreditorErrorDialog newInstance(DialogMessage dialogMessage, int titleResId) {
        final InactiveCreditorErrorDialog dialog = new InactiveCreditorErrorDialog();
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setTitle(titleResId);
        builder.setPositiveButton(R.string.label_ok);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }
}
