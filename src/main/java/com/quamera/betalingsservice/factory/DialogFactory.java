/*
 * Builds the objects that screens use to show dialogs, with one factory method for each kind of
 * dialog. Nearly every method wraps its arguments in a new BaseDialogLoader subclass and returns
 * it without showing anything. The arguments are usually a DialogMessage, sometimes with codes, a
 * listener or callbacks. Two methods do more: callingDialog reads the message text and the
 * device's features to pick a support phone number, and networkErrorDialog returns a ready
 * DialogFragment instead of a loader. Guice injects the Context and ResourceHelper fields, and
 * only callingDialog reads them.
 */
package com.quamera.betalingsservice.factory;

import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.utility.fragment.AddAddressDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.BaseDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.CallingDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.CancelFTPDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.ConfirmPhoneDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.CountryPickerDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.CprRegistryDownLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.DeleteBudgetDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.DibsTimeoutDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.DuplicateBillLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.EditItemDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.ExceededSmsDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.InactiveCreditorDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.InvalidCardDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.InvalidMandateDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.InvalidPaymentStateDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.OnlyEnrollDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.OnlyEnrollFtpDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.PaidElsewereDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.RejectBSPaymentDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.RemoveBankAccountDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.RemoveCardApprovalDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.RemoveItemDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.RemovePrimaryBankAccountDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.ReopenBillDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.SessionTimeoutDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.SimpleDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.SimpleTitleDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.SkipPhoneValidationDialogLoader;
import com.quamera.betalingsservice.model.entity.utility.fragment.ValidationDialogLoader;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog.AddAddressListener;
import com.quamera.betalingsservice.ui.dialog.NetworkErrorDialog;
import com.quamera.betalingsservice.ui.utils.NavigationCallbacks;
import com.quamera.betalingsservice.ui.utils.Refreshable;

import java.util.HashMap;

/**
 * Keeps no state beyond the injected fields, and every method returns a new object, so one
 * instance can serve any number of dialogs.
 */
public class DialogFactory {

    /**
     * Injected by Guice; callingDialog uses its PackageManager to ask whether the device reports
     * the telephony feature.
     */
    @Inject
    private Context context;

    /**
     * Injected by Guice; callingDialog reads both support phone number strings through it.
     */
    @Inject
    private ResourceHelper resourceProvider;

    /**
     * Guice builds the factory through this constructor and fills the annotated fields only after
     * it returns, so nothing here may read context or resourceProvider.
     */
    @Inject
    public DialogFactory() {
        new HashMap<>();
    }

    /**
     * Nothing is cached, so two calls with the same message give two separate loaders.
     */
    public BaseDialogLoader reopenBillDialog(DialogMessage dialogMessage) {
        BaseDialogLoader dialogLoader = new ReopenBillDialogLoader(dialogMessage);
        return dialogLoader;
    }

    public BaseDialogLoader simpleDialog(DialogMessage dialogMessage) {
        BaseDialogLoader dialogLoader = new SimpleDialogLoader(dialogMessage);
        return dialogLoader;
    }

    /**
     * Same loader type as simpleDialog, built with its two-argument constructor so that the error
     * code travels with the message.
     */
    public BaseDialogLoader simpleDialogWithCode(DialogMessage dialogMessage, int errorCode) {
        BaseDialogLoader dialogLoader = new SimpleDialogLoader(dialogMessage, errorCode);
        return dialogLoader;
    }

    /**
     * Uses SimpleDialogForNoPrefixLoader, a different loader type from the one simpleDialog uses,
     * built from the message alone.
     */
    public BaseDialogLoader simpleDialogForNoPrefix(DialogMessage dialogMessage) {
        BaseDialogLoader dialogLoader = new SimpleDialogForNoPrefixLoader(dialogMessage);
        return dialogLoader;
    }

    /**
     * titleResId is a resource id handed to the loader as it is; it is not turned into text here.
     */
    public BaseDialogLoader simpleTitleDialog(DialogMessage dialogMessage, int titleResId) {
        BaseDialogLoader dialogLoader = new SimpleTitleDialogLoader(dialogMessage, titleResId);
        return dialogLoader;
    }

    public BaseDialogLoader skipPhoneValidationDialog(DialogMessage dialogMessage) {
        BaseDialogLoader dialogLoader = new SkipPhoneValidationDialogLoader(dialogMessage);
        return dialogLoader;
    }

    public BaseDialogLoader validationDialog(DialogMessage dialogMessage) {
        BaseDialogLoader dialogLoader = new ValidationDialogLoader(dialogMessage);
        return dialogLoader;
    }

    public BaseDialogLoader sessionTimeoutDialog(DialogMessage dialogMessage) {
        BaseDialogLoader dialogLoader = new SessionTimeoutDialogLoader(dialogMessage);
        return dialogLoader;
    }

    /**
     * The listener is passed to the loader unchanged, and the factory keeps no reference to it.
     */
    public BaseDialogLoader addAddressDialog(DialogMessage dialogMessage, AddAddressListener addAddressListener) {
        BaseDialogLoader dialogLoader = new AddAddressDialogLoader(dialogMessage, addAddressListener);
        return dialogLoader;
    }

    /**
     * Picks the number the calling dialog offers. If the message, with its whitespace removed,
     * contains the nemid_support_phone_number value minus its first three characters, that number
     * is used; otherwise client_care_phone_number is used. Both branches also pass whether the
     * device has telephony.
     */
    public BaseDialogLoader callingDialog(DialogMessage dialogMessage) {
        // \s matches any whitespace character, so spaces, tabs and line breaks are all removed;
        // "12 34 56 78" becomes "12345678" before the search.
        final String replaceSpaces = "\\s";
        // The stripped text is used only for the contains test below and is never shown.
        String message = dialogMessage.getMessageToDisplay(null).replaceAll(replaceSpaces, "");
        String nemIdSupportPhoneNumber = resourceProvider.getFormattedString(R.string.nemid_support_phone_number);
        String clientCarePhoneNumber = resourceProvider.getFormattedString(R.string.client_care_phone_number);

        // substring(3) drops the first three characters of the resource value before the search,
        // and it throws StringIndexOutOfBoundsException if that value is shorter than three
        // characters.
        if (message.contains(nemIdSupportPhoneNumber.substring(3))) {
            // hasSystemFeature(FEATURE_TELEPHONY) is false on devices without a phone radio; the
            // loader receives that answer as a boolean.
            return new CallingDialogLoader(dialogMessage, context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY), nemIdSupportPhoneNumber);
        } else {
            // Any message that does not contain that number, including one with no number at all,
            // falls back to the client care number.
            return new CallingDialogLoader(dialogMessage, context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY), clientCarePhoneNumber);
        }
    }

    public BaseDialogLoader cancelFtpDialog(DialogMessage dialogMessage) {
        BaseDialogLoader dialogLoader = new CancelFTPDialogLoader(dialogMessage);
        return dialogLoader;
    }

    /**
     * Takes the phone number as a plain String instead of a DialogMessage and hands it to the
     * loader unchanged.
     */
    public BaseDialogLoader confirmPhoneDialog(String phone) {
        BaseDialogLoader dialogLoader = new ConfirmPhoneDialogLoader(phone);
        return dialogLoader;
    }

    /**
     * The only method here that takes no arguments; the loader is built with its no-argument
     * constructor.
     */
    public BaseDialogLoader countryPickerDialog() {
        BaseDialogLoader dialogLoader = new CountryPickerDialogLoader();
        return dialogLoader;
    }

    public BaseDialogLoader cprRegistryDialog(DialogMessage dialogMessage) {
        return new CprRegistryDownLoader(dialogMessage);
    }

    /**
     * Returns a DialogFragment made by NetworkErrorDialog.newInstance instead of a
     * BaseDialogLoader, so callers receive a fragment, not a loader.
     */
    public DialogFragment networkErrorDialog(DialogMessage dialogMessage) {
        return NetworkErrorDialog.newInstance(dialogMessage);
    }

    public BaseDialogLoader deleteBudgetDialog(DialogMessage dialogMessage) {
        return new DeleteBudgetDialogLoader(dialogMessage);
    }

    public BaseDialogLoader dibsTimeoutDialog(DialogMessage dialogMessage) {
        return new DibsTimeoutDialogLoader(dialogMessage);
    }

    public BaseDialogLoader duplicateBillDialog(DialogMessage dialogMessage) {
        return new DuplicateBillLoader(dialogMessage);
    }

    public BaseDialogLoader editItemDialog(DialogMessage dialogMessage) {
        return new EditItemDialogLoader(dialogMessage);
    }

    public BaseDialogLoader exceededSmsDialog(DialogMessage dialogMessage) {
        return new ExceededSmsDialogLoader(dialogMessage);
    }

    /**
     * code is forwarded to the loader untouched; the factory does not read it.
     */
    public BaseDialogLoader inactiveCreditorDialog(DialogMessage dialogMessage,
                                                   int code) {
        return new InactiveCreditorDialogLoader(dialogMessage, code);
    }

    /**
     * Passes all four values on unchanged and in the same order, without checking errorCode or
     * either support value.
     */
    public BaseDialogLoader invalidCardDialog(DialogMessage dialogMessage,
                                              int errorCode,
                                              String supportValue,
                                              int ccSupportValue) {
        return new InvalidCardDialogLoader(dialogMessage, errorCode, supportValue, ccSupportValue);
    }

    /**
     * The Refreshable is handed to the loader, and this factory never calls it.
     */
    public BaseDialogLoader invalidMandateDialog(DialogMessage dialogMessage,
                                                 int errorCode,
                                                 Refreshable refreshable) {
        return new InvalidMandateDialogLoader(dialogMessage, errorCode, refreshable);
    }

    /**
     * Two-argument form of InvalidPaymentStateDialogLoader; the method below builds the same type
     * with a dialog code and navigation callbacks added.
     */
    public BaseDialogLoader invalidPaymentStateDialog(DialogMessage dialogMessage, int errorCode) {
        return new InvalidPaymentStateDialogLoader(dialogMessage, errorCode);
    }

    /**
     * dialogCode and navigationCallbacks are forwarded without being read here.
     */
    public BaseDialogLoader invalidPaymentStateDialogWithOptions(DialogMessage dialogMessage, int errorCode,
                                                                 int dialogCode,
                                                                 NavigationCallbacks navigationCallbacks) {
        return new InvalidPaymentStateDialogLoader(dialogMessage, errorCode, dialogCode, navigationCallbacks);
    }

    public BaseDialogLoader onlyEnrollDialog(DialogMessage dialogMessage) {
        return new OnlyEnrollDialogLoader(dialogMessage);
    }

    public BaseDialogLoader onlyEnrollFtpDialog(DialogMessage dialogMessage) {
        return new OnlyEnrollFtpDialogLoader(dialogMessage);
    }

    public BaseDialogLoader paidElsewhereDialog(DialogMessage dialogMessage) {
        return new PaidElsewereDialogLoader(dialogMessage);
    }

    public BaseDialogLoader rejectBsPaymentDialog(DialogMessage dialogMessage) {
        return new RejectBSPaymentDialogLoader(dialogMessage);
    }

    public BaseDialogLoader removeBankAccountDialog(DialogMessage dialogMessage) {
        return new RemoveBankAccountDialogLoader(dialogMessage);
    }

    public BaseDialogLoader removeCardApprovalDialog(DialogMessage dialogMessage) {
        return new RemoveCardApprovalDialogLoader(dialogMessage);
    }

    public BaseDialogLoader removeItemDialog(DialogMessage dialogMessage) {
        return new RemoveItemDialogLoader(dialogMessage);
    }

    /**
     * A separate loader type from removeBankAccountDialog; the caller chooses between them, and
     * the factory applies no rule of its own.
     */
    public BaseDialogLoader removePrimaryBankAccountDialog(DialogMessage dialogMessage) {
        return new RemovePrimaryBankAccountDialogLoader(dialogMessage);
    }
}
