package com.quamera.betalingsservice.ui.dialog;

import android.content.Intent;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * PIN mismatch message. OK answers the target fragment set through setTargetFragment with
 * RESULT_OK and a non-null Intent, so the PIN screens show their error in onActivityResult.
 */
public class PINErrorDialog extends BaseAlertDialogFragment {

    public static final String TAG = "PINErrorDialog";

    /**
     * There is no title. The caller's message is shown with an OK button.
     */
    public static PINErrorDialog newInstance(DialogMessage dialogMessage) {
        final PINErrorDialog dialog = new PINErrorDialog();
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_ok);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        // The target fragment must be set, as sendResultToTarget requires.
        sendResultToTarget(new Intent());
        super.onPositiveClick();
    }
}
