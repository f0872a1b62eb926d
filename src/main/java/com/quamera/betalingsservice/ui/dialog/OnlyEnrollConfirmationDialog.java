package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Offers to sign up for the agreement without paying. Sign up and Cancel are reported to the host,
 * which passes them on to AddPaymentFragment.onEnrollConfirmed and onEnrollCancelled.
 */
public class OnlyEnrollConfirmationDialog extends BaseAlertDialogFragment {

    public static final String TAG = "OnlyEnrollConfirmationDialog";

    /**
     * Callback interface for {@link OnlyEnrollConfirmationDialog} and
     * {@link OnlyEnrollFtpConfirmationDialog}.
     */
    public interface OnlyEnrollListener {
        void onEnrollConfirmed();

        void onEnrollCancelled();
    }

    private OnlyEnrollListener listener;

    public static OnlyEnrollConfirmationDialog newInstance(DialogMessage dialogMessage) {
        final OnlyEnrollConfirmationDialog dialog = new OnlyEnrollConfirmationDialog();
        dialog.setArguments(createBuilder(dialogMessage).toBundle());
        return dialog;
    }

    /**
     * The caller's message with Sign up and Cancel; there is no title.
     */
    static Builder createBuilder(DialogMessage dialogMessage) {
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_sign_up);
        builder.setNegativeButton(R.string.label_cancel);
        return builder;
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onEnrollConfirmed();
        }
        super.onPositiveClick();
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onEnrollCancelled();
        }
        super.onNegativeClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnlyEnrollListener) {
            listener = (OnlyEnrollListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so no callback reaches a destroyed host.
        super.onDestroy();
        listener = null;
    }
}
