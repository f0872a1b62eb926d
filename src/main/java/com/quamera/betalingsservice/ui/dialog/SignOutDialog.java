/*
 * Asks the user to confirm signing out, using the caller's message and Sign out and Cancel
 * buttons. The dialog cannot be cancelled. Cancel closes it directly with dismiss(), and Sign out
 * only calls onSignOutConfirmed on the host. The host Activity is the listener if it implements
 * Listener.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Confirmation dialog for sign out.
 */

public class SignOutDialog extends BaseAlertDialogFragment {

    public interface Listener {
        void onSignOutConfirmed();
    }

    private Listener listener;

    public static SignOutDialog newInstance(DialogMessage sslDialogMessage) {
        final SignOutDialog dialog = new SignOutDialog();
        final Builder builder = new Builder();

        builder.setMessage(sslDialogMessage);
        builder.setPositiveButton(R.string.label_ok_sign_out);
        builder.setNegativeButton(R.string.label_cancel);

        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    protected void onNegativeClick() {
        // Closes the dialog itself instead of going through the base negative handling.
        dismiss();
    }

    @Override
    protected void onPositiveClick() {
        // The base handler is not called and the dialog does not dismiss itself here, so after
        // sign-out is confirmed the host decides what happens to it.
        if (listener != null) {
            listener.onSignOutConfirmed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

}
