/*
 * Builds a confirm and cancel dialog around a DialogMessage. When the positive button is pressed,
 * it calls the host activity's onPaidElsewhereConfirmed, but only if the host implements
 * PaidElsewhereListener. The listener is taken in onAttach and cleared in onDestroy, so a
 * confirmation reaches the host only while the reference is set.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Asks before a bill is marked as paid elsewhere. Confirm is reported to the host.
 */
public class PaidElsewereConfirmationDialog extends BaseAlertDialogFragment {

    public static final String TAG = "PaidElsewereConfirmationDialog";

    /**
     * Callback interface for {@link PaidElsewereConfirmationDialog}.
     */
    public interface PaidElsewhereListener {
        void onPaidElsewhereConfirmed();
    }

    private PaidElsewhereListener listener;

    /**
     * The message and both button labels go into the fragment arguments through the Builder's
     * bundle, so the dialog can rebuild them from there instead of from fields.
     */
    public static PaidElsewereConfirmationDialog newInstance(DialogMessage dialogMessage) {
        final PaidElsewereConfirmationDialog dialog = new PaidElsewereConfirmationDialog();
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_confirm);
        builder.setNegativeButton(R.string.label_cancel);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        // A host that does not implement the interface leaves the listener null, and confirming
        // then runs only the base handling.
        if (listener != null) {
            listener.onPaidElsewhereConfirmed();
        }
        // The host is notified before the base click handling runs.
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PaidElsewhereListener) {
            listener = (PaidElsewhereListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so no callback reaches a destroyed host.
        super.onDestroy();
        listener = null;
    }
}
