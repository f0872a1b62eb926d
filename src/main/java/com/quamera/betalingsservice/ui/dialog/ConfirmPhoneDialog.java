/*
 * Confirmation dialog that shows a phone number in a custom layout with Edit and Yes buttons, and
 * reports the choice to a ConfirmPhoneListener. The number travels in the arguments under its own
 * key. readArguments reads it during the base onCreate, onCustomViewInflated captures the TextView
 * during onCreateDialog, and onActivityCreated, which runs later, puts the text into it. Each
 * click notifies the listener, when present, before the base class dismisses.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quamera.betalingsservice.R;

/**
 * Modal dialog for phone confirmation.
 */
public class ConfirmPhoneDialog extends BaseAlertDialogFragment {

    public static final String TAG = "ConfirmPhoneDialog";

    /**
     * Kept distinct from the base class's argument keys so it doesn't overwrite them.
     */
    private static final String KEY_PHONE_NUMBER = "key_phone_number";

    /**
     * Callback interface for {@link ConfirmPhoneDialog}.
     */
    public interface ConfirmPhoneListener {
        void onPhoneConfirmed();

        void onPhoneEditRequested();
    }

    private ConfirmPhoneListener listener;

    private TextView phoneNumberView;

    private String phoneNumber;

    /**
     * Factory method for creating the {@link ConfirmPhoneDialog} instance.
     *
     * @param phoneNumber entered phone number
     * @return new instance of {@link ConfirmPhoneDialog}
     */
    public static ConfirmPhoneDialog newInstance(String phoneNumber) {
        ConfirmPhoneDialog dialog = new ConfirmPhoneDialog();

        Builder builder = new Builder();
        // With a custom view the base class never reads a message, so none is set.
        builder.setCustomView(R.layout.dialog_phone_number_confirmation);
        builder.setNegativeButton(R.string.label_edit);
        builder.setPositiveButton(R.string.label_yes);

        Bundle arguments = builder.toBundle();
        // Added after toBundle, because the Builder has no field for extras.
        arguments.putString(KEY_PHONE_NUMBER, phoneNumber);

        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onPhoneEditRequested();
        }
        super.onNegativeClick();
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onPhoneConfirmed();
        }
        super.onPositiveClick();
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // Called by the base class only when arguments exist; the check guards direct calls.
        if (arguments != null) {
            phoneNumber = arguments.getString(KEY_PHONE_NUMBER);
        }
    }

    @Override
    protected void onCustomViewInflated(View customPromptView) {
        super.onCustomViewInflated(customPromptView);

        // Stored for onActivityCreated; the inflated layout must contain this id.
        phoneNumberView = (TextView) customPromptView.findViewById(R.id.tv_confirm_phone);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Safe to use here because onCreateDialog, and therefore onCustomViewInflated, has run
        // before onActivityCreated.
        phoneNumberView.setText(phoneNumber);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ConfirmPhoneListener) {
            listener = (ConfirmPhoneListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        listener = null;
    }
}
