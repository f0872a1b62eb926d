/*
 * Base class for the app's screens. It joins RoboGuice injection and lifecycle event firing to an
 * AppCompatActivity, checks for a PIN or biometric confirmation when a screen starts, and routes
 * REST operation results to handlers chosen by event key. onCreate injects members and registers
 * four handlers in eventListeners. onResume registers the activity as an observer on the
 * dispatcher's subject and onPause unregisters it, so onEvent dispatch is wired only between those
 * two calls. onStart builds a fresh ScaController and, unless the app is protected, runs
 * enforcePinFlow; a confirmed PIN then fetches terms and debtor data again, and the terms answer
 * chooses between the terms web view and the continueFlow hook.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.di.annotations.AnalyticsBinding;
import com.quamera.betalingsservice.event.DeleteGcmRegIdTask;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.EventFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.factory.WebConfigurationFactory;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.PhoneNumberStatus;
import com.quamera.betalingsservice.model.entity.analytics.StringFlagPair;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.entity.utility.CurrentTerms;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.GCMDeletingOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.arizona.address.view.MVPAddAddressActivity;
import com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity;
import com.quamera.betalingsservice.ui.dialog.AddAddressForCardDialog;
import com.quamera.betalingsservice.ui.dialog.RemoveCardApprovalDialog;
import com.quamera.betalingsservice.ui.dialog.SessionTimeoutDialog;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneActivity;
import com.quamera.betalingsservice.ui.sms_validation.phone_validation.view.ValidatePhoneActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.ui.utils.FragmentReplacer;
import com.quamera.betalingsservice.util.ActivityLifeListener;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.RetryListener;
import com.quamera.betalingsservice.util.SchemeConverter;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.holder.StringHolder;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTracker;
import com.quamera.betalingsservice.utils.wrapper.DatabaseInitializer;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;
import com.quamera.betalingsservice.utils.wrapper.FirebaseInstanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.RoboGuice;
import roboguice.activity.event.OnActivityResultEvent;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.activity.event.OnNewIntentEvent;
import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnRestartEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.activity.event.OnSaveInstanceStateEvent;
import roboguice.activity.event.OnStopEvent;
import roboguice.context.event.OnConfigurationChangedEvent;
import roboguice.context.event.OnCreateEvent;
import roboguice.context.event.OnDestroyEvent;
import roboguice.context.event.OnStartEvent;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

public abstract class BaseActivity extends AppCompatActivity implements RoboContext, BaseFragment.FragmentNavigator,
        ActivityLifeListener, AnalyticsTracker, SessionTimeoutDialog.Listener, Observer,
        AddAddressForCardDialog.AddAddressForCardListener, RemoveCardApprovalDialog.Listener {
    /**
     * Request code for PinUnlockActivity and also for ChangePinActivity in confirmation mode;
     * onActivityResult finishes the screen on any result other than RESULT_OK for it.
     */
    public static final int REQUEST_PIN_CONFIRMATION = 350;
    /**
     * When a result arrives with this code, ChangePinActivity is started whatever the result code
     * was, and its result comes back under REQUEST_PIN_CONFIRMATION.
     */
    public static final int REQUEST_PIN_CONFIRMATION_ON_CHANGE_PIN_FLOW = 357;
    /**
     * Analytics parameter name under which the device token is logged when enforcePinFlow finds a
     * signed token but biometrics are not usable.
     */
    private static final String EVENT_START_PIN_ACTIVITY = "startPinActivity";
    /**
     * showNetworkErrorDialog looks this tag up first, so only one network error dialog is shown at
     * a time.
     */
    public static final String NETWORK_CONNECTION_DIALOG_TAG = "network_connection_dialog_tag";
    /**
     * Request code handed to the Play services error dialog; onActivityResult here has no branch
     * for it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int DEFAULT_CARD_POSITION = 0;
    private static final int TOOLBAR_ACTION_MENU = 2;
    private static final int TOOLBAR_TITLE = 0;
    private static final int TOOLBAR_UP_NAVIGATION = 1;
    /**
     * Static, so one listener is shared by every BaseActivity instance; the last call to
     * setDebtorDetailsRetrievalListener replaces it for all screens.
     */
    private static RetryListener mDebtorDetailsRetrievalListener;
    /**
     * Set from the sticky StringHolder in showDialogCardVerification and read by removeCard; it
     * stays null until such an event is delivered.
     */
    protected String cardId;
    /**
     * Objects scoped to this context by RoboGuice
     */
    protected HashMap<Key<?>, Object> scopedObjects = new HashMap<>();
    /**
     * One-shot flag: checkPinSession clears it whenever it returns early, so each
     * prepareForNavigation call skips exactly one check.
     */
    protected boolean skipNextPinCheck = false;
    protected EventManager eventManager;
    @Inject
    protected EventDispatcher eventDispatcher;
    @Inject
    FirebaseInstanceProvider firebaseInstanceProvider;
    /**
     * Event key to handler map, created only in onCreate; getObserverKeys, isMainObserverForKey
     * and onEvent read it, and lookups depend on EventContext equality with the keys built there.
     */
    private Map<EventContext, RequestEventListener> eventListeners;
    private Toolbar toolbar;
    private View progressContainer;
    /**
     * Holds the latest terms answer received by TermsHandler.
     */
    private CurrentTerms currentTerms;
    /**
     * Becomes true after a RESULT_OK PIN confirmation or through setPinConfirmed, and is passed
     * into the terms web configuration by showWebView.
     */
    private boolean pinConfirmed;
    private View nemIdLoader;
    /**
     * When true and the GCM id has been sent, the next onStart protects the app and resets the key
     * code instead of enforcing the PIN flow, then clears this flag.
     */
    private boolean logoutOnStart;
    /**
     * Keeps onStopEvent from dispatching more than one logout per activity instance.
     */
    private boolean logoutTriggered;
    /**
     * Replaced in every onStart, so it is null before the first start; checkPinSession and onPause
     * test for null.
     */
    private ScaController scaController;
    @Inject
    protected DialogFactory dialogFactory;
    @Inject
    private SessionManager sessionManager;
    @Inject
    private ResourceHelper resourceHelper;
    @Inject
    private ErrorHelper errorHelper;
    @Inject
    private FragmentReplacer fragmentReplacer;
    @Inject
    private ModelEntityFactory modelEntityFactory;
    @Inject
    private ActivityNavigator activityNavigator;
    @Inject
    private AppPreferences appPreferences;
    @Inject
    private OperationFactory operationFactory;
    @Inject
    private OperationExecutor operationExecutor;
    @Inject
    @AnalyticsBinding
    private AnalyticsTracker analyticsTracker;
    @Inject
    private StringHelper stringHelper;
    @Inject
    private EventContextFactory eventContextFactory;
    @Inject
    private EventFactory eventFactory;
    @Inject
    private WebConfigurationFactory webConfigurationFactory;
    @Inject
    private SchemeConverter schemeConverter;
    @Inject
    private TrackingDataFactory trackingDataFactory;
    @Inject
    private AppDao appDao;
    @Inject
    private DatabaseInitializer databaseInitializer;
    @Inject
    private DialogMessageFactory dialogMessageFactory;
    /**
     * Assigned in onStart; trackLogoutTrigger creates it itself if it is still null.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * toolbar is looked up in onContentChangedEvent; if the layout has no toolbar view, the
     * support action bar is left as it is.
     */
    private void applyToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * A resource boolean decides in onCreate whether FLAG_SECURE is set on the window.
     */
    private boolean isSecuredApp() {
        return getResources().getBoolean(R.bool.is_secured);
    }

    private void startAddressForCardActivity() {
        getActivityNavigator().startNewActivity(this, MVPAddAddressActivity.class);
    }

    /**
     * Called after DebtorRetrievalHandler has handled a debtor; does nothing if no listener was
     * set.
     */
    private void retryDebtorRetrieval() {
        if (mDebtorDetailsRetrievalListener != null) {
            mDebtorDetailsRetrievalListener.onRetry();
        }
    }

    /**
     * The debtor is read without a null check, so the event data must be a Debtor. The two
     * instanceof tests keep the add-phone and validate-phone screens from opening AddPhoneActivity
     * on top of themselves.
     */
    private void showPhoneValidationIfNeeded(Debtor debtor) {
        if (debtor.getPhoneNumberStatus() != PhoneNumberStatus.VALIDATED
                && !(this instanceof AddPhoneActivity) && !(this instanceof ValidatePhoneActivity)) {
            // show add phone screen if phone number status is not validated
            Intent intent = new Intent(this, AddPhoneActivity.class);
            intent.putExtra(BasePhoneValidationActivity.KEY_IS_BACK_SUPPORTED, false);
            startActivity(intent);
        }
    }

    /**
     * onCreate passes this layout to setContentView; the toolbar, progressContainer, nemIdLoader
     * and fragment_container views are then looked up in it by id.
     */
    protected abstract int getContentLayoutId();

    /**
     * The logout context built here with a null argument equals the key LogoutHandler is
     * registered under in onCreate, so the logout result comes back to LogoutHandler.
     */
    private void dispatchLogout() {
        eventDispatcher.dispatchEvent(
                eventFactory.logoutEvent(eventContextFactory
                        .createContextFromResourceWith(R.string.event_key_logout, null)));
    }

    /**
     * Read in onStart; see the logoutOnStart field.
     */
    protected void setLogoutOnStart(boolean logoutOnStart) {
        this.logoutOnStart = logoutOnStart;
    }

    public void setPinConfirmed(boolean pinConfirmed) {
        this.pinConfirmed = pinConfirmed;
    }

    /**
     * Called by ScaController once the biometric check has passed. The screen then does what a
     * confirmed PIN does in onActivityResult: terms and debtor data are loaded again.
     */
    public void onScaPassed() {
        refreshTerms();
        runDebtorRetrieval();
    }

    /**
     * Called by ScaController when signing is cancelled. ScaController tracks each of these paths
     * as a logout trigger first, so the session ends here and the slides are shown.
     */
    public void onScaCancelled() {
        performLogout();
    }

    /**
     * Called before a screen is opened whose result comes back here (NemID signing). The next
     * start of this screen then skips the biometric session check once.
     */
    public void prepareForNavigation() {
        skipNextPinCheck = true;
    }

    /**
     * Next step of a registration flow: the latest terms are fetched, and their answer decides
     * whether the flow continues (continueFlow) or the terms are shown first (showWebView).
     */
    public void onStartFlow() {
        fetchLatestTerms();
    }

    /**
     * Leaves a registration flow without a result.
     */
    public void onFlowExit() {
        finish();
    }

    /**
     * Fragments a BaseFragment navigates to go on the back stack, so onBackPressed can pop them.
     */
    @Override
    public void navigate(Fragment fragment) {
        replaceWithBackStack(fragment);
    }

    @Override
    public void trackAction(StringFlagPair stringFlagPair) {
        analyticsTracker.trackAction(stringFlagPair);
    }

    /**
     * No back stack entry is added, so back does not return to the replaced fragment.
     */
    public void replaceFragment(Fragment fragment) {
        fragmentReplacer.replaceFragment(R.id.fragment_container, fragment, getFragmentManager());
    }

    /**
     * Removes the form added under that tag on top of the screen's fragment (a card form), if
     * any. Once the removal has run, the fragment beneath shows its own toolbar again.
     */
    protected boolean removeFormOnTop(String tag) {
        // Uses the framework FragmentManager, the same one the other fragment methods here use.
        final Fragment form = getFragmentManager().findFragmentByTag(tag);
        if (form == null) {
            return false;
        }
        // commitAllowingStateLoss lets the removal be committed even after onSaveInstanceState has
        // run.
        getFragmentManager().beginTransaction().remove(form).commitAllowingStateLoss();
        // The commit runs asynchronously; posting to this thread's looper delays the lookup until
        // after it, so findFragmentById finds the fragment now on top rather than the removed
        // form.
        new Handler().post(() -> {
            final Fragment beneath = getFragmentManager().findFragmentById(R.id.fragment_container);
            // The entity from BaseFragment.create is passed to onEntity only when this activity
            // implements EntityCallback and the visible fragment is a BaseFragment; otherwise
            // nothing is passed back, though true was already returned.
            if (beneath instanceof BaseFragment && this instanceof EntityCallback) {
                ((EntityCallback) this).onEntity(((BaseFragment) beneath).create(getModelEntityFactory()));
            }
        });
        return true;
    }

    /**
     * The class's simple name becomes the back stack name, so two fragments of the same class
     * share it.
     */
    protected void replaceWithBackStack(Fragment fragment) {
        fragmentReplacer.replaceFragmentWithBackStack(R.id.fragment_container, fragment, getFragmentManager(),
                fragment.getClass().getSimpleName());
    }

    /**
     * executePendingTransactions runs the show transaction at once, so a second call right after
     * finds the tag and does not add a second dialog.
     */
    public void showNetworkErrorDialog(DialogMessage dialogMessage) {
        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentByTag(NETWORK_CONNECTION_DIALOG_TAG) == null) {
            dialogFactory.networkErrorDialog(dialogMessage).show(fm, NETWORK_CONNECTION_DIALOG_TAG);
            fm.executePendingTransactions();
        }
    }

    /**
     * Its context uses the key DebtorRetrievalHandler is registered under, so the result leads to
     * the phone validation check and then to the retry listener.
     */
    protected void runDebtorRetrieval() {
        RestOperation debtorRetrievingOperation = operationFactory
                .getDebtor(getEventContextFactory()
                        .createContextFromResource(R.string.event_key_debtor_retrieving_operation_after_pin));
        operationExecutor.submit(debtorRetrievingOperation);
    }

    /**
     * Returns true only for SUCCESS. The resolution dialog appears only when showErrorDialog is
     * true and the error is user resolvable; in every other failure the method returns false with
     * no dialog.
     */
    protected final boolean checkPlayServices(boolean showErrorDialog) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result) && showErrorDialog) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                getScreenName();
            }
            return false;
        }
        return true;
    }
    
    /**
     * Does nothing when isEnforcePinEnabled returns false. With usable biometrics, some screens
     * are skipped and the others get checkPinSession; for example, MainActivity with no stored
     * Debtor gets no prompt, while with a stored Debtor it does. Without biometrics, a signed
     * token leads to a logged trigger and cancelled signing, and otherwise PinUnlockActivity is
     * started for a result handled in onActivityResult.
     */
    protected void enforcePinFlow() {
        if (isEnforcePinEnabled()) {
            if (scaController.canUseBiometrics()) {
                // A MainActivity started with extras that lack should_request_data is skipped
                // while the app is already protected.
                if (isMainActivityWithExtras() && BetalingApp.isAppProtected()) {
                    return;
                }
                // These checks compare simple class names through getScreenName, so a subclass
                // that overrides getScreenName changes whether they match.
                if (getScreenName().equals(ChangePinActivity.class.getSimpleName())) {
                    return;
                }

                if (getScreenName().equals(PinUnlockActivity.class.getSimpleName())) {
                    return;
                }

                if (getScreenName().equals(DebtorRegistrationActivity.class.getSimpleName())) {
                    return;
                }

                if (getScreenName().equals(MainActivity.class.getSimpleName())) {
                    Debtor debtor = appDao.getDebtor();
                    if (debtor == null) {
                        return;
                    }
                }
                checkPinSession();

            } else if (sessionManager.isTokenSigned()) {
                trackLogoutTrigger(EVENT_START_PIN_ACTIVITY);
                scaController.cancelSigning();
            } else {
                getActivityNavigator().startActivityClassForResult(this, PinUnlockActivity.class,
                        REQUEST_PIN_CONFIRMATION);
            }
        }
    }

    /**
     * Subclasses return false to turn off the whole of enforcePinFlow.
     */
    protected boolean isEnforcePinEnabled() {
        return true;
    }

    /**
     * Hook that TermsHandler calls when the terms are accepted or when the terms request fails.
     */
    protected void continueFlow() {
        // default implementation does nothing
    }

    /**
     * The result comes back to TermsHandler, which is registered under the same key.
     */
    public void fetchLatestTerms() {
        RestOperation termsOperation = operationFactory
                .getLatestTermsAndCondition(eventContextFactory
                        .createContextFromResource(R.string.event_key_get_latest_terms_and_conditions));
        operationExecutor.submit(termsOperation);
    }

    /**
     * The enabled flag drives both the up arrow and the home display; the title is shown only when
     * the item has text, though setTitle is called either way. The icon is set on the toolbar
     * field, so a non-null toolbar is needed when an icon is present.
     */
    protected void configureActionBar(ActionBar actionBar, IconTextItem iconTextItem) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(iconTextItem.isEnabled());
            actionBar.setDisplayShowHomeEnabled(iconTextItem.isEnabled());
            actionBar.setDisplayShowTitleEnabled(iconTextItem.hasText());
            actionBar.setTitle(iconTextItem.getText());
            if (iconTextItem.hasIcon()) {
                // set the back arrow icon
                toolbar.setNavigationIcon(iconTextItem.getIconResId());
            }
        }
    }

    /**
     * Uses the cardId set by showDialogCardVerification; the result goes to ExitOnErrorHandler
     * under event_remove_card.
     */
    protected void removeCard() {
        RestOperation removeCardOperation = operationFactory.removeCard(cardId,
                getEventContextFactory().createContextFromResource(R.string.event_remove_card));
        operationExecutor.submit(removeCardOperation);
    }

    protected boolean isLogoutOnStart() {
        return logoutOnStart;
    }

    /**
     * Called after a confirmed PIN and after onScaPassed; subclasses can override it to change how
     * terms are refreshed.
     */
    protected void refreshTerms() {
        fetchLatestTerms();
    }

    /**
     * Both progress methods do nothing when the layout has no progressContainer.
     */
    public void showProgress() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped entirely when Play services are unavailable, with no dialog shown. The operation is
     * marked as nested and run by a DeleteGcmRegIdTask rather than by operationExecutor.
     */
    protected final void deleteGcmRegistration() {
        if (checkPlayServices(false)) {
            GCMDeletingOperation gcmDeletingOperation = (GCMDeletingOperation) operationFactory
                    .deleteGcmId(getEventContextFactory()
                            .createContext(getString(R.string.event_key_gcm_deleteng)));
            gcmDeletingOperation.setIsNestedOperation(true);
            DeleteGcmRegIdTask task = new DeleteGcmRegIdTask();
            // A task created with new has no injected fields, so its members are injected before
            // execute.
            RoboGuice.getInjector(this).injectMembersWithoutViews(task);
            task.execute(gcmDeletingOperation);
        }

    }

    public void showNemIdLoader() {
        if (nemIdLoader != null) {
            nemIdLoader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The token arrives asynchronously. The operation is submitted only from the success listener,
     * and the GCM-sent flag is saved right after submission, before the registration result is
     * known; onStart reads that flag.
     */
    public void registerGcm(final String deviceId, final NemIdSignature nemIdSignature) {
        firebaseInstanceProvider.getFirebaseInstance().getInstanceId().addOnSuccessListener(result -> {
            RestOperation registeringOperation = operationFactory
                    .registerGcmId(result.getToken(), deviceId, nemIdSignature, getEventContextFactory()
                            .createContext(getString(R.string.event_key_gcm_id_registering)),
                            scaController);
            registeringOperation.setIsNestedOperation(false);
            operationExecutor.submit(registeringOperation);
            sessionManager.saveGcmSent(true);
        });
    }

    /**
     * The URL comes from a format resource filled with the app scheme, and the configuration
     * carries pinConfirmed.
     */
    protected void showWebView() {
        getActivityNavigator().openUrlWithConfiguration(this, getString(R.string.webview_terms_and_conditions_url,
                getString(R.string.app_scheme)), webConfigurationFactory.termsAndConditionsConfiguration(false, pinConfirmed));
    }

    public void showToolbarLogo() {
        if (toolbar != null) {
            // The logo view is optional; nothing happens if the toolbar or the logo is missing.
            if (toolbar.findViewById(R.id.toolbar_logo) != null) {
                toolbar.findViewById(R.id.toolbar_logo).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The simple class name serves as the screen name and also drives the class comparisons in
     * enforcePinFlow and isMainActivityWithExtras.
     */
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    public ActivityNavigator getActivityNavigator() {
        return activityNavigator;
    }

    /**
     * Extra keys a subclass observes; events under them reach onEvent, but they are handled only
     * when isTermsEvent returns true for them.
     */
    protected List<EventContext> getEventContexts() {
        return Collections.emptyList();
    }

    @Override
    public void trackState(StringMapPair stringMapPair) {
        analyticsTracker.trackState(stringMapPair);
    }

    @Override
    public void setContextData(StringMapPair pair) {
        analyticsTracker.setContextData(pair);
    }

    protected TrackingDataFactory getTrackingDataFactory() {
        return trackingDataFactory;
    }

    protected AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    @Override
    public void trackEvent(StringMapPair stringMapPair) {
        analyticsTracker.trackEvent(stringMapPair);
    }

    public AppPreferences getAppPreferences() {
        return appPreferences;
    }

    protected EventContextFactory getEventContextFactory() {
        return eventContextFactory;
    }

    public WebConfigurationFactory getWebConfigurationFactory() {
        return webConfigurationFactory;
    }

    @Override
    public void onSessionSignOut() {
        performLogout();
    }

    public FragmentReplacer getFragmentReplacer() {
        return fragmentReplacer;
    }

    @Override
    public void onActivityLifeChanged(ActivityLifeModifier modifier) {
        getActivityNavigator().applyLifeModifier(modifier, this);
    }

    public ResourceHelper getResourceHelper() {
        return resourceHelper;
    }

    protected EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    protected ScaController getScaController() {
        return scaController;
    }

    protected SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Default title configuration built from the app name resource; subclasses can override it.
     */
    protected IconTextItem getTitleConfig() {
        return modelEntityFactory.createEntityFromResource(R.string.app_name, false);
    }

    /**
     * A new list is built on every call from the handler keys plus the subclass keys, without
     * removing duplicates; eventListeners must already exist, so onCreate has to have run.
     */
    @Override
    public final List<EventContext> getObserverKeys() {
        List<EventContext> observed = new ArrayList<>();
        observed.addAll(eventListeners.keySet());
        observed.addAll(getEventContexts());
        return observed;
    }

    /**
     * Cancelling address entry opens the remove-card approval dialog; a positive answer removes
     * the card in cardId and a negative one does nothing.
     */
    @Override
    public void onAddressForCardCancel() {
        dialogFactory.removeCardApprovalDialog(
                dialogMessageFactory.generalErrorMessage(R.string.label_dialog_title_remove_card_approval))
                .loadView(getFragmentManager());
    }

    @Override
    public void onRemoveCardApprovalPositive() {
        removeCard();
    }

    @Override
    public void onRemoveCardApprovalNegative() {
        // no op
    }

    public ModelEntityFactory getModelEntityFactory() {
        return modelEntityFactory;
    }

    protected ErrorHelper getErrorHelper() {
        return errorHelper;
    }

    /**
     * Final; subclasses widen the match through isTermsEvent.
     */
    @Override
    public final boolean isMainObserverForKey(EventContext eventContext) {
        return eventListeners.containsKey(eventContext) || isTermsEvent(eventContext);
    }

    protected boolean isTermsEvent(EventContext eventContext) {
        return false;
    }

    public void hideProgress() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each call posts its own runnable, which hides the loader after 4000 ms.
     */
    public void hideNemIdLoaderDelayed() {
        if (nemIdLoader != null) {
            new Handler().postDelayed(() -> nemIdLoader.setVisibility(View.GONE), 4000L);
        }
    }

    /**
     * The RoboGuice event is fired before this class's own handling, so observers see every
     * result, including the PIN results handled below.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventManager.fire(new OnActivityResultEvent(this, requestCode, resultCode, data));
        // A non-OK result, for example a cancelled PIN entry, finishes this screen.
        if (requestCode == REQUEST_PIN_CONFIRMATION) {
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                pinConfirmed = true;
                refreshTerms();
                runDebtorRetrieval();
            }
        } else if (requestCode == REQUEST_PIN_CONFIRMATION_ON_CHANGE_PIN_FLOW) {
            // The ChangePinActivity result returns as REQUEST_PIN_CONFIRMATION, so a non-OK result
            // there finishes this screen as well.
            Intent intent = new Intent(this, ChangePinActivity.class);
            intent.putExtra("pin_confirmation_mode", true);
            activityNavigator.startActivityForResultWithIntent(BaseActivity.this, intent, REQUEST_PIN_CONFIRMATION);
        }
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getFragmentManager();
        // The framework fragment back stack is popped first; the activity handles back only when
        // that stack is empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Example: MainActivity with extras that hold only other keys gives true; null extras or a
     * should_request_data key gives false.
     */
    protected boolean isMainActivityWithExtras() {
        return getScreenName().equals(MainActivity.class.getSimpleName())
                && getIntent().getExtras() != null
                && !getIntent().getExtras().containsKey("should_request_data");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Captured before super, so the old configuration is taken before the superclass handles
        // the change.
        final Configuration oldConfig = getResources().getConfiguration();

        super.onConfigurationChanged(newConfig);
        eventManager.fire(new OnConfigurationChangedEvent<>(this, oldConfig, newConfig));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView triggers this method, so view members are injected once the views exist;
        // the event fired next lets onContentChangedEvent find the toolbar.
        RoboGuice.getInjector(this).injectViewMembers(this);
        eventManager.fire(new OnContentChangedEvent(this));
    }

    /**
     * Runs on every content change, so the toolbar is looked up again if the layout is replaced.
     */
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        applyToolbar();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The event manager and injected members must exist before setContentView, because it
        // triggers onContentChanged, which fires on eventManager; databaseInitializer and
        // eventDispatcher are also used right away.
        final RoboInjector injector = RoboGuice.getInjector(this);
        eventManager = injector.getInstance(EventManager.class);
        injector.injectMembersWithoutViews(this);
        databaseInitializer.loadLibraries(getApplication());

        //initialize subject
        eventDispatcher.notifySubject(sessionManager.debtorDatabase());

        super.onCreate(savedInstanceState);
        // The secure flag is applied before the content view is set.
        if (isSecuredApp()) {
            getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        }
        setContentView(getContentLayoutId());
        eventManager.fire(new OnCreateEvent<>(this, savedInstanceState));
        // Each handler's key is built from the same resource as its request: the terms key in
        // fetchLatestTerms, logout with a null argument in dispatchLogout, card removal in
        // removeCard, and the debtor key in runDebtorRetrieval.
        eventListeners = new HashMap<>();
        eventListeners.put(eventContextFactory.createContextFromResource(R.string.event_key_get_latest_terms_and_conditions),
                new TermsHandler());
        eventListeners.put(eventContextFactory.createContextFromResourceWith(R.string.event_key_logout, null),
                new LogoutHandler());
        eventListeners.put(eventContextFactory.createContextFromResource(R.string.event_remove_card),
                new ExitOnErrorHandler());
        eventListeners.put(eventContextFactory.createContextFromResource(R.string.event_key_debtor_retrieving_operation_after_pin),
                new DebtorRetrievalHandler());
        // These views are optional; they are null when the layout lacks them, and the methods that
        // show or hide them check for that.
        progressContainer = findViewById(R.id.progressContainer);
        nemIdLoader = findViewById(R.id.nemIdLoader);
    }

    @Override
    protected void onDestroy() {

        // The nested finally blocks make sure destroyInjector and super.onDestroy still run if an
        // observer throws.
        try {
            eventManager.fire(new OnDestroyEvent<>(this));
        } finally {
            try {
                RoboGuice.destroyInjector(this);
            } finally {
                super.onDestroy();
            }
        }
    }

    /**
     * Errors, as identified by errorHelper, are cast to ErrorEvent and sent to onError; other
     * events go to onEvent2. Keys with no handler reach onTermsEvent only when isTermsEvent
     * accepts them, and otherwise they are dropped.
     */
    @Override
    public final void onEvent(Event event) {
        final RequestEventListener listener = eventListeners.get(event.getEventKey());
        if (listener != null) {
            if (errorHelper.isErrorEvent(event)) {
                listener.onError((ErrorEvent) event);
            } else {
                listener.onEvent2(event);
            }
        } else if (isTermsEvent(event.getEventKey())) {
            onTermsEvent(event);
        }
    }

    /**
     * Empty by default; subclasses that override isTermsEvent override this as well.
     */
    protected void onTermsEvent(Event event) {

    }

    @Override
    protected void onNewIntent(final Intent newIntent) {
        super.onNewIntent(newIntent);
        eventManager.fire(new OnNewIntentEvent(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle any clicks to our navigation menu
        if (isHomeItem(item.getItemId())) {
            // The home arrow acts like back, including popping a fragment.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isHomeItem(int itemId) {
        return itemId == android.R.id.home;
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventManager.fire(new OnPauseEvent(this));
        // Unregistered on every pause, which pairs with the registration in onResume.
        eventDispatcher.getSubject().unregisterObservers(this);
        // scaController is null if onStart has never run.
        if (scaController != null) {
            scaController.removeOverlay();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        eventManager.fire(new OnRestartEvent(this));
    }

    @Override
    protected void onResume() {
        //updating the subject db
        eventDispatcher.notifySubject(sessionManager.debtorDatabase());

        super.onResume();
        // Registered after super.onResume and after the subject is refreshed with the debtor
        // database.
        eventDispatcher.getSubject().registerObserver(this);
        eventManager.fire(new OnResumeEvent(this));
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Fired before super, so observers can write into outState before it is saved.
        eventManager.fire(new OnSaveInstanceStateEvent(this, outState));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventManager.fire(new OnStartEvent<>(this));

        //add firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //init ScaController
        scaController = new ScaController(this, sessionManager);

        NemIdSignature nemIdSignature = appPreferences.getNemIdSignature();
        scaController.setNemIdSignature(nemIdSignature);

        // Both branches run only while the app is not protected. With the GCM id sent and
        // logoutOnStart set, the app is protected, the flag is cleared and the key code is reset
        // to 0, so no PIN check happens on this start.
        if (!BetalingApp.isAppProtected()) {
            if (sessionManager.isGcmSent() && isLogoutOnStart()) {
                BetalingApp.protectApp();
                setLogoutOnStart(false);
                sessionManager.saveKeyCode(0L);
            } else {
                enforcePinFlow();
            }
        }
    }

    @Override
    protected void onStop() {
        try {
            // super.onStop still runs if an observer throws.
            eventManager.fire(new OnStopEvent(this));
        } finally {
            super.onStop();
        }
    }

    public void onStopEvent(@Observes OnStopEvent event) {
        // Runs on every stop, but only subclasses whose shouldLogoutOnStop returns true dispatch a
        // logout, and logoutTriggered limits that to one per instance.
        if (shouldLogoutOnStop() && !logoutTriggered) {
            logoutTriggered = true;
            dispatchLogout();
        }
    }

    protected boolean shouldLogoutOnStop() {
        return false;
    }

    @Override
    public void onEnterAddressCard() {
        startAddressForCardActivity();
    }

    /**
     * Sticky and delivered on the main thread, so a StringHolder posted earlier still arrives once
     * this object is registered; removing the sticky event keeps it from being delivered again to
     * later subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void showDialogCardVerification(StringHolder cardId) {
        this.cardId = cardId.getText();
        final StringHolder tmpEventHolder = EventBus
                .getDefault()
                .getStickyEvent(StringHolder.class);
        if (tmpEventHolder != null) {
            EventBus
                    .getDefault()
                    .removeStickyEvent(tmpEventHolder);
        }
    }

    /**
     * A successful logout result ends the session locally; on an error only network errors show a
     * dialog, and other errors are ignored without logging out.
     */
    private class LogoutHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            performLogout();
        }

        @Override
        public void onError(ErrorEvent event) {
            if (errorHelper.isNetworkConnectionError(event)) {
                showNetworkErrorDialog(dialogMessageFactory.dialogMessageFromText(errorHelper.getEventErrorMessage(event)));
            }
        }
    }

    /**
     * The data is cast to CurrentTerms; terms that are not accepted open the web view. An error
     * also leads to continueFlow, but the progress view is hidden only on the success path.
     */
    private class TermsHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            currentTerms = (CurrentTerms) event.getData();
            hideProgress();
            if (!currentTerms.isAccepted()) {
                showWebView();
            } else {
                continueFlow();
            }
        }

        @Override
        public void onError(ErrorEvent event) {
            continueFlow();
        }
    }

    private class ExitOnErrorHandler implements RequestEventListener {
        /**
         * A successful card removal produces no action here.
         */
        @Override
        public void onEvent2(Event event) {
        }

        @Override
        public void onError(ErrorEvent event) {
            System.exit(0);
        }
    }

    /**
     * Nothing is logged when the trigger code is null. The value logged is the install's device
     * token. Analytics is created here when needed, because this can run before onStart assigns it.
     */
    public void trackLogoutTrigger(String logoutTriggerCode) {
        if (logoutTriggerCode != null) {
            Bundle params = new Bundle();
            // Nothing is logged either when no device token is stored.
            if (appPreferences.getDeviceToken() != null) {
                params.putString(logoutTriggerCode, appPreferences.getDeviceToken());
                if (firebaseAnalytics == null) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                }
                firebaseAnalytics.logEvent("eventLogoutTrigger", params);
            }
        }
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    protected void checkPinSession() {
        // All three early exits clear skipNextPinCheck, so a skip never outlives one check.
        if (skipNextPinCheck || scaController == null || scaController.isBiometricFragmentShowing()) {
            skipNextPinCheck = false;
            return;
        }
        // After 100 ms the runnable reads the scaController field as it is then, marks signing as
        // in progress, starts signing and shows the biometric prompt.
        new Handler().postDelayed(() -> {
            scaController.setSigningInProgress(true);
            scaController.initSigning();
            scaController.startBiometricPrompt();
        }, 100L);
    }

    /**
     * Order: the PIN-without-biometrics flag is cleared, the app is unprotected, the GCM
     * registration is deleted (only when Play services are available), and then the session logs
     * out and shows the slides.
     */
    public void performLogout() {
        getAppPreferences().setPinWithoutBiometrics(false);
        BetalingApp.unprotectApp();
        deleteGcmRegistration();
        sessionManager.logoutAndShowSlides(this);
    }

    /**
     * Writes the static field, so the listener set here replaces the one set by any other screen.
     */
    protected void setDebtorDetailsRetrievalListener(RetryListener debtorRetEventHandler) {
        mDebtorDetailsRetrievalListener = debtorRetEventHandler;
    }

    private class DebtorRetrievalHandler implements RequestEventListener {
        /**
         * On success the data is cast to Debtor, phone validation may be opened, and then the
         * shared retry listener runs; errors are ignored.
         */
        @Override
        public void onEvent2(Event event) {
            Debtor debtor = (Debtor) event.getData();
            showPhoneValidationIfNeeded(debtor);
            retryDebtorRetrieval();
        }

        @Override
        public void onError(ErrorEvent event) {
            // NO OP
        }
    }
}
