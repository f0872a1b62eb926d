/*
 * Creates DialogMessage objects in three forms: from an error code and text, from a code, text and
 * a list of rejected items, or from text alone. generalErrorMessage supplies the text from a
 * string resource. Each method returns a new message, and the class keeps no state besides the
 * Guice-injected ResourceHelper.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.entity.DialogMessage;

import java.util.List;

public class DialogMessageFactory {

    @Inject
    private ResourceHelper resourceProvider;

    @Inject
    public DialogMessageFactory() {

    }

    /**
     * The text always comes from the label_general_error resource, so only the code changes
     * between calls.
     */
    public DialogMessage generalErrorMessage(int errorCode) {
        return dialogMessage(errorCode, resourceProvider.getFormattedString(R.string.label_general_error));
    }

    public DialogMessage dialogMessage(int errorCode, String errorMessage) {
        return new DialogMessage(new androidx.core.util.Pair<Integer, String>(errorCode, errorMessage));
    }

    public DialogMessage dialogMessageWithList(int errorCode, String errorMessage, List<String> rejectedItems) {
        return new DialogMessage(new androidx.core.util.Pair<Integer, String>(errorCode, errorMessage), rejectedItems);
    }

    public DialogMessage dialogMessageFromText(String message) {
        return new DialogMessage(message);
    }
}
