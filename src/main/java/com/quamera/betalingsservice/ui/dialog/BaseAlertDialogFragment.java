/*
 * Base for alert dialogs whose whole content travels in fragment arguments. Builder.toBundle
 * writes resource ids and a DialogMessage under fixed keys. onCreate injects members through
 * RoboGuice, reads those keys back into fields and calls readArguments for subclass extras.
 * onCreateDialog then builds an appcompat AlertDialog from the fields, using either a custom
 * layout (with the onCustomViewInflated hook) or the resolved message text. Button clicks pass
 * through inner listeners to overridable click hooks that dismiss by default, and onResume
 * auto-sizes the title and labels the message view with the fragment tag.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.DialogTitle;
import androidx.core.widget.TextViewCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.util.ResourceHelper;

import roboguice.RoboGuice;

/**
 * Base alert dialog whose title, message, buttons, custom view and theme are read from its
 * arguments.
 *
 * All fields must be passed as arguments before showing the dialog as an opposed to setting them
 * directly.
 */
public abstract class BaseAlertDialogFragment extends DialogFragment {

    /**
     * A builder for {@link BaseAlertDialogFragment}.
     */
    public static class Builder {

        /**
         * Resource ids. A value left at 0 means the element is absent, because the has* checks
         * accept only positive ids.
         */
        private int title;
        private int customView;
        private int negativeButton;
        private int positiveButton;
        private int neutralButton;
        private int customTheme;

        private DialogMessage message;

        /**
         * Writes every key, zeros included, so a later read returns 0 for anything unset. A null
         * message is stored as null.
         */
        public Bundle toBundle() {
            Bundle arguments = new Bundle();
            arguments.putInt(DIALOG_TITLE, title);
            arguments.putInt(DIALOG_POSITIVE_BUTTON, positiveButton);
            arguments.putInt(DIALOG_NEGATIVE_BUTTON, negativeButton);
            arguments.putInt(DIALOG_NEUTRAL_BUTTON, neutralButton);
            arguments.putInt(DIALOG_CUSTOM_VIEW_LAYOUT, customView);
            arguments.putInt(DIALOG_CUSTOM_THEME, customTheme);

            arguments.putParcelable(DIALOG_MESSAGE, message);

            return arguments;
        }

        public Builder setCustomView(int customView) {
            this.customView = customView;
            return this;
        }

        public Builder setMessage(DialogMessage message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(int negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder setPositiveButton(int positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Routes the button to an overridable hook, so subclasses change behaviour without touching
     * the AlertDialog wiring.
     */
    private class NegativeClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onNegativeClick();
        }
    }

    private class NeutralClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onNeutralClick();
        }
    }

    private class PositiveClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onPositiveClick();
        }
    }

    /**
     * The title text shrinks from 17dp down to 1dp in 1dp steps so that it fits its view.
     */
    private static final int AUTO_SIZE_MIN_TEXT_SIZE = 1;
    private static final int AUTO_SIZE_MAX_TEXT_SIZE = 17;
    private static final int AUTO_SIZE_STEP_GRANULARITY = 1;

    /**
     * Keys shared by toBundle and onCreate. Subclasses must use different keys for their extra
     * arguments.
     */
    private static final String DIALOG_CUSTOM_THEME = "customTheme";
    private static final String DIALOG_NEGATIVE_BUTTON = "negativeBtn";
    private static final String DIALOG_POSITIVE_BUTTON = "positiveBtn";
    private static final String DIALOG_NEUTRAL_BUTTON = "neutralBtn";
    private static final String DIALOG_CUSTOM_VIEW_LAYOUT = "customView";
    private static final String DIALOG_TITLE = "title";
    private static final String DIALOG_MESSAGE = "message";

    private int title;
    private DialogMessage message;
    private int positiveButton;
    private int negativeButton;
    private int neutralButton;
    private int customView;
    private int customTheme;

    /**
     * Filled by RoboGuice in onCreate and used to turn the DialogMessage into display text.
     */
    @Inject
    private ResourceHelper messageResolver;

    /**
     * Valid resource ids are positive, so the default 0 reads as no custom view.
     */
    private boolean hasCustomView() {
        return customView > 0;
    }

    private boolean hasNegativeButton() {
        return negativeButton > 0;
    }

    private boolean hasNeutralButton() {
        return neutralButton > 0;
    }

    private boolean hasPositiveButton() {
        return positiveButton > 0;
    }

    private boolean hasTitle() {
        return title > 0;
    }

    private View inflateCustomView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent, so the view gets no layout params from a container; the
        // AlertDialog hosts it through setView.
        return inflater.inflate(customView, null);
    }

    /**
     * Create and initialize a dialog builder.
     *
     * @return dialog builder
     */
    protected androidx.appcompat.app.AlertDialog.Builder createDialogBuilder() {
        // Adds the title, then the body, then the buttons. A custom view replaces the message, so
        // message is read only when no layout is set; in that case it must be non-null because it
        // is dereferenced. A theme id of 0 lets AlertDialog.Builder resolve its default dialog
        // theme.
        androidx.appcompat.app.AlertDialog.Builder builder
                = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), customTheme);

        if (hasTitle()) {
            builder.setTitle(title);
        }

        if (hasCustomView()) {
            View view = inflateCustomView();
            // Runs before setView and before the Dialog exists, so subclasses can only look up and
            // store child views here.
            onCustomViewInflated(view);
            builder.setView(view);
        } else {
            String messageText = message.getMessageToDisplay(messageResolver);
            builder.setMessage(messageText);
        }

        if (hasPositiveButton()) {
            builder.setPositiveButton(positiveButton, new PositiveClickListener());
        }

        if (hasNegativeButton()) {
            builder.setNegativeButton(negativeButton, new NegativeClickListener());
        }

        if (hasNeutralButton()) {
            builder.setNeutralButton(neutralButton, new NeutralClickListener());
        }

        return builder;
    }

    /**
     * Falls back to the fragment's visibility when no Dialog has been created yet.
     */
    public boolean isDialogShowing() {
        Dialog dialog = getDialog();

        return dialog == null ? isVisible() : dialog.isShowing();
    }

    protected void onNegativeClick() {
        dismiss();
    }

    /**
     * Final, so the neutral button always just dismisses.
     */
    protected final void onNeutralClick() {
        dismiss();
    }

    protected void onPositiveClick() {
        dismiss();
    }

    /**
     * Needs a target fragment set beforehand, and always reports RESULT_OK.
     */
    protected void sendResultToTarget(Intent result) {
        Fragment target = getTargetFragment();
        target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before readArguments and onCreateDialog, which use injected members.
        // getActivity() is available because onCreate follows onAttach.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);

        Bundle arguments = getArguments();

        // With no arguments, every id stays 0 and message stays null.
        if (arguments != null) {
            title = arguments.getInt(DIALOG_TITLE);
            message = arguments.getParcelable(DIALOG_MESSAGE);
            positiveButton = arguments.getInt(DIALOG_POSITIVE_BUTTON);
            negativeButton = arguments.getInt(DIALOG_NEGATIVE_BUTTON);
            neutralButton = arguments.getInt(DIALOG_NEUTRAL_BUTTON);
            customView = arguments.getInt(DIALOG_CUSTOM_VIEW_LAYOUT);
            customTheme = arguments.getInt(DIALOG_CUSTOM_THEME);

            readArguments(arguments);
        }

        // Back press and outside taps do not dismiss the dialog; only a button does, unless a
        // subclass overrides setCancelable.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Called after onCreate, so the fields are already populated.
        return createDialogBuilder().create();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            // The views exist only once the dialog is shown, so the lookup happens here rather
            // than in onCreateDialog.
            Window dialogWindow = getDialog().getWindow();

            if (dialogWindow != null) {
                TextView dialogMessage = (TextView) dialogWindow.findViewById(android.R.id.message);
                DialogTitle dialogTitle =
                        (DialogTitle) dialogWindow.findViewById(R.id.alertTitle);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        dialogTitle, AUTO_SIZE_MIN_TEXT_SIZE, AUTO_SIZE_MAX_TEXT_SIZE, AUTO_SIZE_STEP_GRANULARITY,
                        TypedValue.COMPLEX_UNIT_DIP
                );
                if (dialogMessage != null && getTag() != null) {
                    // The fragment tag, such as a subclass TAG passed to show(), becomes the
                    // message's content description.
                    dialogWindow.findViewById(android.R.id.message).setContentDescription(getTag());
                }
            }
        }
    }

    /**
     * Assign values from the bundle argument to local fields. To be overridden in sub-class if
     * additional data needs to be read from the argument.
     *
     * This callback will be called before the custom view is inflated.
     *
     * @param arguments argument bundle
     */
    protected void readArguments(Bundle arguments) {
        // do nothing by default
    }

    /**
     * Callback invoked after the custom view is inflated. To be overridden in sub-class to set up
     * the attached data.
     *
     * @param customPromptView inflated custom view
     */
    protected void onCustomViewInflated(View customPromptView) {
        // do nothing by default
    }
}
