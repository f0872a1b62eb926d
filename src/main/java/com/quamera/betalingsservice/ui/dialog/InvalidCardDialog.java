/*
 * Explains that a card cannot be used and lets the user act on it or cancel. Both factories lead
 * into create, which sets the message and buttons on a Builder and then adds the card id to the
 * resulting argument Bundle. readArguments takes the id back out, and the click overrides forward
 * it, or the cancel, to the hosting activity found in onAttach.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Tells the user the card cannot be used. The positive button, labelled by the caller, asks the
 * host to act on the card; Cancel reports that no card will be added.
 */
public class InvalidCardDialog extends BaseAlertDialogFragment {

    public static final String TAG = "InvalidCardDialog";

    private static final String CARD_ID = "cardId";

    /**
     * Callback interface for {@link InvalidCardDialog}.
     */
    public interface InvalidCardListener {
        void onCardSelected(String cardId);

        void onCancelAddCard();
    }

    private InvalidCardListener listener;

    /**
     * Filled only by readArguments; it stays null if the stored id was null or readArguments has
     * not run.
     */
    private String cardId;

    public static InvalidCardDialog newInstance(DialogMessage dialogMessage, int buttonResId, String cardId) {
        return create(new Builder(), dialogMessage, buttonResId, cardId);
    }

    /**
     * Same as newInstance, with a title resource shown above the message.
     */
    public static InvalidCardDialog newInstanceWithTitle(DialogMessage dialogMessage, int buttonResId, String cardId,
                                                         int titleResId) {
        Builder builder = new Builder();
        // The title is set on this builder before create runs, and create adds the message and
        // buttons to the same builder, so the title is kept.
        builder.setTitle(titleResId);
        return create(builder, dialogMessage, buttonResId, cardId);
    }

    private static InvalidCardDialog create(Builder builder, DialogMessage dialogMessage, int buttonResId,
                                            String cardId) {
        InvalidCardDialog dialog = new InvalidCardDialog();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(buttonResId);
        builder.setNegativeButton(R.string.label_cancel);

        Bundle arguments = builder.toBundle();
        // Stored beside the Builder's own entries so the id survives recreation together with the
        // message and button labels; a null cardId is stored as null.
        arguments.putString(CARD_ID, cardId);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        cardId = arguments.getString(CARD_ID);
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onCardSelected(cardId);
        }
        super.onPositiveClick();
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onCancelAddCard();
        }
        super.onNegativeClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof InvalidCardListener) {
            listener = (InvalidCardListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
