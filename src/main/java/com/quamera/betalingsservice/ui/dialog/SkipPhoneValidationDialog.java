/*
 * Asks the user to confirm skipping phone validation, with a fixed title, the caller's message and
 * Skip and Cancel buttons. Skip calls onSkipPhoneValidationConfirmed on a host Activity that
 * implements Listener, then the base positive handling. Cancel is not overridden, so it uses the
 * base behaviour and sends no callback.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class SkipPhoneValidationDialog extends BaseAlertDialogFragment {

    public interface Listener {
        void onSkipPhoneValidationConfirmed();
    }

    private Listener listener;

    public static final String TAG = "SkipPhoneValidationDialog";

    public static SkipPhoneValidationDialog newInstance(DialogMessage dialogMessage) {
        final SkipPhoneValidationDialog dialog = new SkipPhoneValidationDialog();
        final BaseAlertDialogFragment.Builder builder = new BaseAlertDialogFragment.Builder();
        builder.setMessage(dialogMessage);
        builder.setTitle(R.string.title_dialog_skip_phone_validation);
        builder.setPositiveButton(R.string.label_skip);
        builder.setNegativeButton(R.string.label_cancel);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }



    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            // This is the only callback, so the host learns of a Skip but is not told about a
            // Cancel.
            listener.onSkipPhoneValidationConfirmed();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so nothing refers to the host once the fragment is destroyed.
        listener = null;
    }
}
