package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Error dialog that can offer to dial a phone number.
 */
public class CallErrorDialog extends BaseAlertDialogFragment {

    public static final String TAG = "CallErrorDialog";

    private static final String SCHEME_PHONE = "tel";

    private static final String PHONE_NUMBER = "phoneNumber";

    /**
     * Callback interface.
     */
    public interface CallErrorListener {
        void onCallErrorDismissed();
    }

    private CallErrorListener listener;

    private String phoneNumber;

    /**
     * Factory method for creating a new instance of the dialog.
     *
     * @param message error message
     * @param hasRetry flag indicating whether or not the call button should be offered.
     * @param phoneNumber given phone number
     * @return fully initialized dialog
     */
    public static CallErrorDialog newInstance(
        DialogMessage message,
        boolean hasRetry,
        String phoneNumber
    ) {
        CallErrorDialog dialog = new CallErrorDialog();

        Builder builder = new Builder();
        builder.setMessage(message);

        // Without retry there is no negative button, so no call option is shown.
        if (hasRetry) {
            builder.setNegativeButton(R.string.label_dialog_button_call);
        }

        builder.setPositiveButton(R.string.label_ok);

        Bundle arguments = builder.toBundle();
        // Added after toBundle because Builder has no field for it.
        arguments.putString(PHONE_NUMBER, phoneNumber);

        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    protected void onNegativeClick() {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call;
        // fromParts encodes the number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(SCHEME_PHONE, phoneNumber, null));

        startActivity(intent);

        // Goes straight to the base dismissal, so onCallErrorDismissed is not sent on the call
        // path.
        super.onPositiveClick();
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onCallErrorDismissed();
        }

        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CallErrorListener) {
            this.listener = (CallErrorListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be present, and newInstance always sets them; phoneNumber is null if none
        // was passed.
        phoneNumber = getArguments().getString(PHONE_NUMBER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
