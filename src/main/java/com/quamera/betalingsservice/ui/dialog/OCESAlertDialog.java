/*
 * Warns about an OCES certificate problem with Continue and Cancel buttons. Only the Continue
 * click is overridden: it calls onProceed on the hosting activity, when that activity implements
 * OCESAlertListener, and then runs the base click handling.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Shown when NemID reports an OCES certificate problem. Continue asks the host to proceed (it
 * opens the OCES help page); Cancel only dismisses.
 */
public class OCESAlertDialog extends BaseAlertDialogFragment {

    public static final String TAG = "OCESAlertDialog";

    /**
     * Callback interface for {@link OCESAlertDialog}.
     */
    public interface OCESAlertListener {
        void onProceed();
    }

    /**
     * Obtained in onAttach and released in onDestroy. It is not part of the saved arguments, so a
     * recreated dialog relies on onAttach to find it again.
     */
    private OCESAlertListener listener;

    public static OCESAlertDialog newInstance(DialogMessage dialogMessage) {
        final OCESAlertDialog dialog = new OCESAlertDialog();
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_continue);
        builder.setNegativeButton(R.string.label_cancel);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onProceed();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OCESAlertListener) {
            listener = (OCESAlertListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
