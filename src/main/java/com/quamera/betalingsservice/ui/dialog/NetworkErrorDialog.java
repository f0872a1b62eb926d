package com.quamera.betalingsservice.ui.dialog;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Tells the user there is no network connection. OK dismisses; BaseActivity shows at most one at a
 * time through its tag.
 */
public class NetworkErrorDialog extends BaseAlertDialogFragment {

    public static final String TAG = "NetworkErrorDialog";

    public static NetworkErrorDialog newInstance(DialogMessage dialogMessage) {
        final NetworkErrorDialog dialog = new NetworkErrorDialog();
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_ok);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }
}
