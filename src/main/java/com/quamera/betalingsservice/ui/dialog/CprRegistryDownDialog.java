/*
 * Single-button acknowledgement dialog with a fixed title and a caller-supplied message. Pressing
 * the button notifies a CprRegistryDownListener taken from the host activity, then the base class
 * dismisses. The base class makes the dialog non-cancelable, so the button is the only way to
 * close it.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class CprRegistryDownDialog extends BaseAlertDialogFragment {

    public static final String TAG = "CprRegistryDownDialog";

    /**
     * A callback interface for {@link CprRegistryDownDialog}.
     */
    public interface CprRegistryDownListener {
        void onCprRegistryDownAcknowledged();
    }

    private CprRegistryDownListener listener;

    /**
     * Factory method for creating a new instance of dialog.
     *
     * @param message dialog message
     * @return fully-initialized dialog
     */
    public static CprRegistryDownDialog newInstance(DialogMessage message) {
        // Sets only a positive button, so no negative or neutral button is added.
        CprRegistryDownDialog dialogFragment = new CprRegistryDownDialog();

        Builder builder = new Builder();
        builder.setMessage(message);
        builder.setTitle(R.string.cpr_registry_down_title);
        builder.setPositiveButton(R.string.cpr_registry_down_positive_click);

        dialogFragment.setArguments(builder.toBundle());

        return dialogFragment;
    }

    @Override
    protected void onPositiveClick() {
        // The dialog still dismisses when no listener is attached.
        if (listener != null) {
            listener.onCprRegistryDownAcknowledged();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CprRegistryDownListener) {
            this.listener = (CprRegistryDownListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed fragment no longer holds the activity.
        this.listener = null;
    }
}
