/*
 * Tells the user the session has timed out and offers only a Sign out button. The dialog cannot be
 * cancelled, so the only way out is that button, which calls onSessionSignOut on the host and then
 * the base positive handling. The host is taken as listener from either onAttach overload if it
 * implements Listener, and dropped in onDestroy.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class SessionTimeoutDialog extends BaseAlertDialogFragment {

    public static final String TAG = "SessionTimeoutDialog";

    public interface Listener {
        void onSessionSignOut();
    }

    private Listener listener;

    public static SessionTimeoutDialog newInstance(DialogMessage dialogMessage) {
        final SessionTimeoutDialog dialog = new SessionTimeoutDialog();
        final BaseAlertDialogFragment.Builder builder = new BaseAlertDialogFragment.Builder();
        builder.setMessage(dialogMessage);
        // No negative button is set, so the user cannot refuse signing out.
        builder.setPositiveButton(R.string.label_sign_out);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onSessionSignOut();
        }
        super.onPositiveClick();
    }

    /**
     * Both the Context and Activity overloads assign the same host, so if both run the listener is
     * simply set twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and not in the factory, so a recreated instance is also non-cancelable.
        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        }
    }
}
