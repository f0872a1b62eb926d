/*
 * Asks Yes or No before paying a bill again, and passes the answer to the hosting activity as
 * onConfirmed or onCancelled. The message and button labels go into the fragment arguments, so
 * they survive recreation, while the listener is looked up again in onAttach.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Asks whether a bill that is already paid or pending should be paid again. Yes lets the host go
 * on with the payment; No stops it.
 */
public class DuplicateBillDialog extends BaseAlertDialogFragment {

    public static final String TAG = "DuplicateBillDialog";

    /**
     * Callback interface for {@link DuplicateBillDialog}.
     */
    public interface DuplicateBillListener {
        void onConfirmed();

        void onCancelled();
    }

    /**
     * Stays null when the host activity does not implement DuplicateBillListener; the buttons then
     * reach only the base class, and nobody receives the answer.
     */
    private DuplicateBillListener listener;

    public static DuplicateBillDialog newInstance(DialogMessage dialogMessage) {
        final DuplicateBillDialog dialog = new DuplicateBillDialog();
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_yes);
        builder.setNegativeButton(R.string.label_no);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onConfirmed();
        }
        super.onPositiveClick();
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onCancelled();
        }
        super.onNegativeClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DuplicateBillListener) {
            listener = (DuplicateBillListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown so that no callback reaches a destroyed activity.
        listener = null;
    }
}
