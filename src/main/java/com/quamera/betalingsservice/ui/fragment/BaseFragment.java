/*
 * Shared base for the app's fragments. It supplies injected helpers, binds the host activity's
 * navigation, toolbar and analytics callbacks on attach, and shows or hides a progress container
 * found in each subclass layout. Subclasses provide their layout through getLayoutId, start
 * requests with runOperation and pass error events to onError. onError checks the error kinds in a
 * fixed order and shows the dialog for the first match. Analytics calls go to the host activity's
 * tracker, which stays null when the host does not implement it.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.flow.ActiveState;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.entity.utility.fragment.FragmentViewLoader;
import com.quamera.betalingsservice.operation.read.ReadDataOperation;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.dialog.DatePickerDialogFragment;
import com.quamera.betalingsservice.ui.utils.BackPressListener;
import com.quamera.betalingsservice.ui.utils.BackStackPopper;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.ui.utils.MenuPopulator;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.NetworkChecker;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTracker;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.text.SimpleDateFormat;
import java.util.List;

import roboguice.fragment.provided.RoboFragment;

/**
 * Implements back handling, toolbar entity creation, menu population and the active-state check
 * for the fragments that extend it.
 */
public abstract class BaseFragment extends RoboFragment implements BackPressListener, EntityFactory, MenuPopulator, ActiveState {

    public static final String OCES_DIALOG_TAG = "oces_dialog_tag";

    private static final String TAG_ERROR_DIALOG = "Validation error";

    /**
     * Tag checked in showAccessForbidden so a second access-forbidden dialog is not shown while
     * one is visible.
     */
    private static final String ACCESS_FORBIDDEN_TAG = "AccessForbidden";

    /**
     * Host activity as navigator, replaced by a no-op navigator when a host cast fails, so
     * navigateTo then does nothing.
     */
    private FragmentNavigator activityCallback;

    /**
     * Host activity as toolbar receiver; null before attach or when the host cast fails, which
     * applyPageInfo checks.
     */
    private EntityCallback toolbarHost;

    /**
     * Host activity as analytics tracker; null before attach or when an earlier cast fails, which
     * trackError and trackPage check.
     */
    private AnalyticsTracker analyticsWrapper;

    @Inject
    private BackStackPopper backHandler;

    @Inject
    private ResourceHelper stringResolver;

    @Inject
    private ModelEntityFactory entityFactory;

    @Inject
    private EventDispatcher eventBusWrapper;

    @Inject
    private ErrorHelper errorHelper;

    @Inject
    protected DialogFactory dialogFactory;

    @Inject
    private TrackingDataFactory screenFactory;

    @Inject
    private AppPreferences serviceHelper;

    @Inject
    private OperationExecutor operationDispatcher;

    @Inject
    private OperationFactory restOperationRunner;

    @Inject
    private SessionManager sessionHelper;

    @Inject
    private EventContextFactory tracker;

    @Inject
    private DialogMessageFactory messageFactory;

    /**
     * Found in onViewCreated; null when the layout has no progressContainer, so both loading
     * methods test it first.
     */
    private LinearLayout progressContainer;

    @Inject
    public NetworkChecker applicationInfo;

    @Inject
    public DateUtils settings;


    /**
     * Maps status text to a string resource id by name; a null status gives the generic failure
     * message.
     */
    private int resolveErrorMessage(final String errorStatus) {
        int errorMessage = R.string.generic_error_message_fail_status;
        if (errorStatus != null) {
            errorMessage = stringResolver.getStringId(errorStatus);
        }
        return errorMessage;
    }

    protected abstract int getLayoutId();


    /**
     * Shows the session-timeout style dialog with the access-forbidden text, unless a fragment
     * under the access-forbidden tag is already visible.
     */
    protected void showAccessForbidden() {
        Fragment existingFragment = getFragmentManager().findFragmentByTag(ACCESS_FORBIDDEN_TAG);

        if (existingFragment == null || !existingFragment.isVisible()) {
            DialogMessage dialogMessage = messageFactory.generalErrorMessage(R.string.error_access_forbidden);
            FragmentViewLoader dialogFragment = dialogFactory.sessionTimeoutDialog(dialogMessage);
            showDialog(dialogFragment);
        }
    }

    public TrackingDataFactory getScreenFactory() {
        return screenFactory;
    }

    public AnalyticsTracker getAnalytics() {
        return analyticsWrapper;
    }


    protected AppPreferences getServiceHelper() {
        return serviceHelper;
    }

    protected DialogFactory getDialogFactory() {
        return dialogFactory;
    }


    /**
     * Removes every item, leaving subclasses to add their own.
     */
    @Override
    public void populateMenu(final Menu menu) {
        menu.clear();
    }

    protected SessionManager getSessionHelper() {
        return sessionHelper;
    }


    protected DialogMessageFactory getMessageFactory() {
        return messageFactory;
    }

    protected EventContextFactory getTracker() {
        return tracker;
    }

    protected ResourceHelper getStringResolver() {
        return stringResolver;
    }

    protected OperationFactory getRestOperationRunner() {
        return restOperationRunner;
    }

    protected final String getString2(final int resourceId, final Object... formatArgs) {
        return getStringResolver().getFormattedString(resourceId, formatArgs);
    }

    public ErrorHelper getErrorHelper() {
        return errorHelper;
    }


    /**
     * The soft keyboard is hidden through the focused view's window token, so nothing happens when
     * no view has focus.
     */
    protected void hideKeyboard() {
        // Hide Keyboard
        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Casts the host in the order navigator, toolbar, analytics. At the first failing cast the
     * remaining fields are not assigned and the navigator falls back to the no-op one. For
     * example, a host that is a navigator but not a toolbar host loses its navigator and gets no
     * analytics tracker bound.
     */
    protected void bindHostCallbacks() {
        try {

            Activity activity = getActivity();
            activityCallback = (FragmentNavigator) activity;
            toolbarHost = (EntityCallback) activity;
            analyticsWrapper = (AnalyticsTracker) activity;

        } catch (ClassCastException exception) {
            logError(exception);
            activityCallback = new NoOpFragmentNavigator();
        }
    }

    /**
     * Checks whether the event is an error event that the base fragment handles
     *
     * @param event - the received event
     */
    protected boolean isHandledEvent(final Event event) {
        return errorHelper.isErrorEvent(event);
    }

    public void showDialog(final FragmentViewLoader fragmentLoader) {
        fragmentLoader.loadView(getFragmentManager());
    }

    protected void logError(Exception exception) {
        Log.e("Eddy", "Exception Thrown ", exception);
    }

    protected void onDetachHook() { /*DO Nothing - for subclasses */ }

    protected void publishEvent(Event event) {
        eventBusWrapper.dispatchEvent(event);
    }

    /**
     * Delegates to the back-stack helper with the child fragment manager; its result tells the
     * caller whether the press was consumed.
     */
    @Override
    public boolean onBackPressed() {
        return backHandler.popBackStack(getChildFragmentManager());
    }

    protected void registerObserver(Observer observer) {
        eventBusWrapper.getSubject().registerObserver(observer);
    }

    /**
     * Screen name reported with tracked errors; subclasses override it.
     */
    protected int getScreenName() {
        return R.string.page_name_nemid;
    }

    protected void showDuplicateAccountError() {
        DialogMessage dialogMessage = getMessageFactory().generalErrorMessage(R.string.error_duplicate_bank_account_body);
        FragmentViewLoader errorDialog = getDialogFactory().simpleDialogWithCode(dialogMessage, R.string.error_duplicate_bank_account_title);
        showDialog(errorDialog);
    }

    /**
     * Skipped while a dialog tagged SimpleErrorDialog exists. The message embeds the last date the
     * date picker allows, formatted as day, full month name and year in the locale from DateUtils.
     */
    protected void showInvalidCardError() {
        Fragment existingFragment = getFragmentManager().findFragmentByTag("SimpleErrorDialog");

        if (existingFragment == null) {
            DialogMessage dialogMessage = messageFactory.dialogMessageFromText(stringResolver.getFormattedString(R.string.label_invalid_payment_card, new SimpleDateFormat(" dd MMMM yyyy", settings.getLocale()).format(DatePickerDialogFragment.getLastAllowedDate())));
            FragmentViewLoader fragmentViewLoader = dialogFactory.simpleDialog(dialogMessage);

            showDialog(fragmentViewLoader);

        }

    }

    protected void showPaymentProcessedError() {
        DialogMessage dialogMessage = getMessageFactory().generalErrorMessage(R.string.error_payment_already_processed);
        FragmentViewLoader errorDialog = getDialogFactory().simpleDialog(dialogMessage);
        showDialog(errorDialog);
    }

    /**
     * Shows the progress indicator
     */
    protected void showLoading() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void showKeyboard() {

        // Show Keyboard
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * Error kinds are tested in order and only the first match shows a dialog: network, timeout,
     * inactive creditor, callable status code, duplicate entity, generic due-date error, then any
     * other status. The error is tracked first in every case. A network error shows a dialog only
     * when the device is actually offline.
     */
    public void onError(ErrorEvent errorEvent) {

        String message = errorHelper.getEventErrorMessage(errorEvent);
        String statusCode = errorHelper.getErrorCode(errorEvent.getData());
        List<String> errorArgs = errorHelper.getErrorArguments(errorEvent.getData());

        trackError(message);

        if (errorHelper.isNetworkConnectionError(errorEvent)) {
            if (!applicationInfo.isConnected()) {
                showSimpleError(message);
            }
        } else if (errorHelper.isTimeoutError(errorEvent)) {
            showAccessForbidden();
        } else if (errorHelper.isInactiveCreditor(errorEvent)) {
            showInactiveCreditorError();
        } else if (errorHelper.isCallableErrorCode(statusCode)) {
            showDialogForMessage(message, getDialogFactory());
        } else if (errorHelper.isDuplicateEntity(errorEvent)) {
            // A duplicate entity is reported as an already processed payment.
            showPaymentProcessedError();
        } else if (errorHelper.isGenericDueDateError(statusCode)) {
            showInvalidCardError();
        } else {
            showErrorForStatus(message, statusCode, errorArgs);
        }

    }

    /**
     * Hide progress bar
     */
    protected void hideLoading() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        bindHostCallbacks();
    }

    /**
     * Final, so subclasses submit every request through the injected executor.
     */
    protected final void runOperation(ReadDataOperation dataOperation) {
        operationDispatcher.submit(dataOperation);
    }

    /**
     * Skipped when the host has no analytics tracker; the error is reported against this screen's
     * name.
     */
    protected final void trackError(final String eventName) {
        if (analyticsWrapper != null) {
            analyticsWrapper.trackState(screenFactory.createErrorData(getScreenName(), eventName));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the container supplies no layout parameters for the layout
        // root.
        return inflater.inflate(getLayoutId(), null, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The subclass hook runs after the platform detach.
        onDetachHook();
    }

    public final void trackPage(StringMapPair data) {
        if (getAnalytics() != null) {
            getAnalytics().trackEvent(data);
        }
    }

    protected void unregisterObserver(Observer observer) {
        eventBusWrapper.getSubject().unregisterObservers(observer);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressContainer = (LinearLayout) view.findViewById(R.id.progressContainer);
    }

    protected void showInactiveCreditorError() {
        DialogMessage dialogMessage = getMessageFactory().generalErrorMessage(R.string.dialog_inactive_creditor_body);
        FragmentViewLoader errorDialog = getDialogFactory().inactiveCreditorDialog(dialogMessage, R.string.dialog_inactive_creditor_title);
        showDialog(errorDialog);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    protected void navigateTo(Fragment fragment) {
        activityCallback.navigate(fragment);
    }

    protected void publishMessage(String message) {
        eventBusWrapper.notifySubject(message);
    }

    /**
     * Hidden views use GONE so they take no layout space.
     */
    protected void setVisible2(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setKeyboardResize() {
        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected final void setSoftInputMode2(int mode) {
        getActivity().getWindow().setSoftInputMode(mode);
    }

    /**
     * Subclasses return true to consume a result and keep it from reaching the platform handler.
     */
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (!handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onPostAttach() { /* DO Nothing - For subclasses */ }

    /**
     * Both attach overloads bind host callbacks; only this one also calls onPostAttach.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        bindHostCallbacks();
        onPostAttach();
    }

    /**
     * Only runs with a toolbar host: the overridable create builds the title entity and the host
     * receives it.
     */
    protected void applyPageInfo() {
        if (toolbarHost != null) {
            IconTextItem textItemBuilder = create(entityFactory);
            toolbarHost.onEntity(textItemBuilder);
        }
    }

    /**
     * Turns a string resource key into the event context used to route bus events to observers.
     */
    protected EventContext getEventContext(int eventKey) {
        return tracker.createContextFromResource(eventKey);
    }

    protected EventContext getEventContextByName(String eventKey) {
        return tracker.createContext(eventKey);
    }

    protected void showDialogForMessage(String errorMessage, DialogFactory dialogFactory) {
        DialogMessage dialogMessage = messageFactory.dialogMessageFromText(errorMessage);
        showDialog(dialogFactory.callingDialog(dialogMessage));
    }

    protected void showMessageDialog(DialogMessage message) {
        showDialog(dialogFactory.simpleDialog(message));
    }

    /**
     * The default toolbar entity uses the app name with false as the second flag.
     */
    @Override
    public IconTextItem create(ModelEntityFactory entityFactory) {
        return entityFactory.createEntityFromResource(R.string.app_name, false);
    }

    protected void showErrorForStatus(String customError, final String errorStatus, List<String> errorArgs) {
        int errorMessage = resolveErrorMessage(errorStatus);
        showErrorDetails(customError, errorMessage, errorArgs);
    }

    protected void showSimpleError(String message) {

        Fragment simpleError = getFragmentManager().findFragmentByTag("SimpleErrorDialog");

        if (simpleError == null) {
            DialogMessage dialogMessage = messageFactory.dialogMessageFromText(message);
            FragmentViewLoader fragmentViewLoader = dialogFactory.simpleDialog(dialogMessage);
            showDialog(fragmentViewLoader);
        }

    }

    /**
     * Without arguments, a 0 message id shows the raw error text and any other id shows that
     * resource. With arguments, a list dialog combines the id, the text and the arguments. For
     * example, a null status with no arguments ends here showing the generic failure resource.
     */
    protected void showErrorDetails(String customError, int errorMessage, List<String> errorArgs) {

        DialogMessage dialogMessage;
        if (errorArgs.isEmpty()) {
            if (errorMessage == 0) {
                showErrorText(customError);
            } else {
                dialogMessage = messageFactory.generalErrorMessage(errorMessage);
                showMessageDialog(dialogMessage);
            }

        } else {
            dialogMessage = messageFactory.dialogMessageWithList(errorMessage, customError, errorArgs);
            showMessageDialog(dialogMessage);
        }

    }

    protected void showErrorText(String customErrorText) {

        DialogMessage dialogMessage = messageFactory.dialogMessageFromText(customErrorText);
        showMessageDialog(dialogMessage);

    }

    protected void showErrorWithCode(String customErrorText, int errorCode) {
        DialogMessage dialogMessage = messageFactory.dialogMessage(errorCode, customErrorText);
        showMessageDialog(dialogMessage);

    }

    /**
     * Fallback navigator used when the host cannot navigate; calls to it are ignored.
     */
    private static class NoOpFragmentNavigator implements FragmentNavigator {

        @Override
        public void navigate(final Fragment fragment) {
            // Do Nothing
        }

    }

    /**
     * Host contract for swapping in another fragment through navigateTo.
     */
    public interface FragmentNavigator {

        void navigate(Fragment fragment);

    }
}
