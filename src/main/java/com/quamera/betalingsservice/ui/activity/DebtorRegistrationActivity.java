/*
 * Runs a debtor's NemID registration in one fragment container, swapping the NemID, terms web
 * view, debtor info and PIN setup screens as listener callbacks arrive. On a fresh start it reads
 * the payment, collection-request and mandate-request values from the intent extras and shows
 * NemID. A saved-state flag keeps a recreated screen from showing NemID again. A signed challenge
 * is stored and leads to the terms screen. The terms outcome then goes through continueFlow, which
 * finishes with the signature, opens PIN setup, or starts phone validation, whose result opens PIN
 * setup. The caller gets the outcome as RESULT_OK data: the signature, a life modifier or a
 * sign-up flag.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.mobile.Config;
import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.LoginResponse;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.PINConfiguration;
import com.quamera.betalingsservice.model.entity.configuration.WebFragmentConfiguration;
import com.quamera.betalingsservice.model.entity.error.PINFragmentErrorEntity;
import com.quamera.betalingsservice.model.entity.utility.CurrentTerms;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;
import com.quamera.betalingsservice.model.entity.utility.activity.MainActivityLifeModifier;
import com.quamera.betalingsservice.modules.AddPayment.InstantPaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity;
import com.quamera.betalingsservice.ui.dialog.CallErrorDialog;
import com.quamera.betalingsservice.ui.dialog.OCESAlertDialog;
import com.quamera.betalingsservice.ui.dialog.SimpleErrorDialog;
import com.quamera.betalingsservice.ui.fragment.DebtorInfoFragment;
import com.quamera.betalingsservice.ui.fragment.EnterPINFragment;
import com.quamera.betalingsservice.ui.fragment.NemIdFragment;
import com.quamera.betalingsservice.ui.fragment.SetupPINFragment;
import com.quamera.betalingsservice.ui.fragment.WebViewFragment;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneActivity;
import com.quamera.betalingsservice.ui.utils.BackPressListener;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.ui.view.NemIdWebView;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.Callback;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import roboguice.context.event.OnCreateEvent;
import roboguice.event.Observes;

public class DebtorRegistrationActivity extends BaseActivity implements EntityCallback, EnterPINFragment.PinFlowListener, NemIdFragment.NemIdCallback,
    SetupPINFragment.PinFlowListener, DebtorInfoFragment.RegistrationListener, CallErrorDialog.CallErrorListener, Callback,
    SimpleErrorDialog.Listener, WebViewFragment.WebViewCallback, OCESAlertDialog.OCESAlertListener, WebViewFragment.TermsListener, WebViewFragment.HostActivity {
  /**
   * onActivityResult opens PIN setup for this request code whatever the result code is, so a
   * cancelled phone validation still leads to PIN setup.
   */
  public static final int REQUEST_CODE_PHONE_VALIDATION = 532;
  public static final String NEM_ID_SIGNATURE = "nemIDSignature";
  public static final String KEY_DEBTOR_ID = "key_debtor_id";
  public static final String COMES_FROM_SIGNUP = "comesFromSignUp";
  /**
   * Saved-state key. When it is true in the bundle handed to onCreateEvent, NemID is not shown
   * again.
   */
  public static final String NEM_ID_HAS_ALREADY_STARTED = "NemIdHasAlreadyStarted";

  /**
   * Measured in seconds, because onActivityResult compares it with a gap worked out from whole
   * seconds.
   */
  public static final int TWO_MINUTES = 120;
  /**
   * Saved-state key under which a partly entered PIN configuration survives recreation.
   */
  private static final String PIN_SCREEN_CONFIGURATION = "pinScreenConfiguration";
  /**
   * Receives the signature built in onChallengeSigned.
   */
  @Inject
  private AppPreferences nemIdSignatureStore;

  /**
   * Set only by onLoginSucceeded. It decides the continueFlow branch, and showPinScreen sends its
   * negation back to the caller.
   */
  private boolean comesFromSignUp = false;
  private boolean nemIdStarted = false;

  /**
   * Holds the PIN entered so far. onPinConfigured compares a new entry against it, and
   * saveDebtorPin writes its value, or null, to the session.
   */
  private PINConfiguration pinConfiguration;
  /**
   * True from onResume until a path that leaves the screen clears it. Only canShowNemIdResult
   * reads it.
   */
  private boolean resumed = false;
  private NemIdSignature nemIdSignature;
  /**
   * While null, back presses use this activity's own logic; otherwise the shown fragment that set
   * itself here gets them.
   */
  private BackPressListener backPressHandler;
  private String debtorId;
  /**
   * When any of the payment wrappers or the mandate request is set, back presses finish with the
   * signature instead of a plain finish.
   */
  private PaymentWrapper paymentWrapper;
  private InstantPaymentWrapper instantPaymentWrapper;
  private String mandateRequestValidation;
  private String mandateRequestOd;
  /**
   * Null until showNemId first runs, and replaced on each call. showPinScreen asks it whether
   * biometrics can replace PIN setup.
   */
  private ScaController nemIdSessionController;

  @Override
  public void onEntity(IconTextItem entity) {
    configureActionBar(getSupportActionBar(), entity);
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_fragment_container;
  }

  /**
   * Writes the now-null configuration through saveDebtorPin, so pinValueOf stores a null PIN in
   * the session.
   */
  private void clearPinConfiguration() {
    pinConfiguration = null;
    saveDebtorPin();
  }

  /**
   * Clearing the handler makes back presses on the debtor info screen use onBackPressed's own
   * branches.
   */
  private void showDebtorInfo() {
    final DebtorInfoFragment debtorInfoFragment = DebtorInfoFragment.newInstance(nemIdSignature);
    backPressHandler = null;
    replaceFragment(debtorInfoFragment);
  }

  /**
   * Hands the NemID fragment the debtor id and the same payment and mandate values the activity
   * read from its intent.
   */
  private void showNemId() {
    nemIdSessionController = new ScaController(this, getSessionManager());
    final Bundle arguments = new Bundle();
    arguments.putString(KEY_DEBTOR_ID, debtorId);
    arguments.putParcelable("nem_id_validation_object", paymentWrapper);
    arguments.putParcelable("nem_id_validation_object_for_collection_request", instantPaymentWrapper);
    arguments.putString("nem_id_validation_object_for_mandate_request", mandateRequestValidation);
    arguments.putString("mandate_request_od", mandateRequestOd);
    final NemIdFragment nemIdFragment = new NemIdFragment();
    nemIdFragment.setArguments(arguments);
    replaceFragment(nemIdFragment);
  }

  @Override
  public void onLoginSucceeded(LoginResponse loginResponse) {
    comesFromSignUp = true;
    onStartFlow();
  }

  /**
   * Only a registered debtor is asked for the PIN when this screen starts; sign-up has no PIN yet.
   */
  @Override
  protected boolean isEnforcePinEnabled() {
    return getSessionManager().isRegistered();
  }

  /**
   * True only while the screen is resumed and the NemID fragment is not the one in the container.
   */
  protected boolean canShowNemIdResult() {
    return resumed && isNemIdNotShowing();
  }

  @Override
  protected boolean isTermsEvent(EventContext eventContext) {
    return Objects.equals(eventContext, getEventContextFactory().createContextFromResource(R.string.event_key_get_latest_terms_and_conditions));
  }

  @Override
  public void onProceed() {
    getActivityNavigator().startActivityWithIntent(this, new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.webview_oces_error_url))));
  }

  @Override
  public void onStartFlow() {
    showProgress();
    super.onStartFlow();
  }

  /**
   * The signature may be null here, for example after onBackPressed cleared nothing because none
   * was received yet.
   */
  private void returnSignature() {
    final Intent signature = new Intent();
    signature.putExtra(NEM_ID_SIGNATURE, nemIdSignature);
    getActivityNavigator().finishWithResultData(this, Activity.RESULT_OK, signature);
  }

  private void returnWithModifier(final ActivityLifeModifier modifier) {
    // Cleared before finishing so that canShowNemIdResult reports false from here on.
    resumed = false;
    final Intent signature = new Intent();
    signature.putExtra("starterEvent", modifier);
    getActivityNavigator().finishWithResultData(this, Activity.RESULT_OK, signature);
  }

  /**
   * Only the two payment wrappers are checked here. A mandate request on its own ends in
   * onFlowExit.
   */
  @Override
  public void onErrorDismissed() {
    if (paymentWrapper == null && instantPaymentWrapper == null) {
      onFlowExit();
    } else {
      returnSignature();
    }
  }

  @Override
  public void onFlowExit() {
    resumed = false;
    super.onFlowExit();
  }

  private boolean isPinConfigurationNull(PINConfiguration configuration) {
    return configuration == null;
  }

  @Override
  public void onDecline() {
    onFlowExit();
  }

  @Override
  protected void onTermsEvent(final Event event) {
    hideProgress();
    if (getErrorHelper().isErrorEvent(event)) {
      continueFlow();
    } else {
      final CurrentTerms currentTerms = (CurrentTerms) event.getData();
      if (!currentTerms.isAccepted()) {
        showWebView();
      } else {
        continueFlow();
      }
    }
  }

  @Override
  public void onCallErrorDismissed() {
    onBackPressed();
  }

  @Override
  public void onDebtorRegistered(Debtor debtor) {
    continueFlow();
  }

  @Override
  protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_PHONE_VALIDATION) {
      showCreatePinAfterPhone();
    } else if (requestCode == NemIdWebView.TRIGGER_CODE_APP) {
      // Resume NemID only if it was started less than two minutes ago
      final long startedAt = getSessionManager().cacheCleaner();
      // Zero means no start time is recorded, so nothing resumes.
      if (startedAt != 0) {
        // startedAt is in seconds. With startedAt 1000 and now 1100 the gap is 100, at most 120,
        // so NemID resumes; at 1130 the gap is 130 and nothing happens.
        final long nowTimeInSecs = System.currentTimeMillis() / 1000;
        if (nowTimeInSecs - startedAt <= TWO_MINUTES) {
          resumeNemId(true);
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Branch order matters. A received signature is discarded first, and NemID restarts after the
    // key code is reset to 0. Otherwise a screen with no payment or mandate context finishes
    // plainly, and any other finishes with the (null) signature.
    if (backPressHandler == null) {
      resumed = false;
      if (nemIdSignature != null) {
        nemIdSignature = null;
        getSessionManager().saveKeyCode(0L);
        showNemId();
      } else if (paymentWrapper == null && instantPaymentWrapper == null && mandateRequestValidation == null) {
        finish();
      } else {
        returnSignature();
      }
    } else {
      backPressHandler.onBackPressed();
    }
  }

  @Override
  public void onSignatureReceived(NemIdSignature nemIdSignature) {
    this.nemIdSignature = nemIdSignature;
    returnSignature();
  }

  @Override
  public void onChallengeSigned(String signature, String result) {
    nemIdSignature = new NemIdSignature(signature, result);
    nemIdSignatureStore.saveNemIdSignature(nemIdSignature);
    showWebView();
  }

  @Override
  protected void continueFlow() {
    // Hides the progress shown by onStartFlow or onComplete before choosing the next screen.
    onError();
    if (comesFromSignUp) {
      if (getSessionManager().isRegistered()) {
        returnSignature();
      } else {
        // A signed-up but unregistered debtor goes straight to PIN creation.
        showPinScreen(createPinConfiguration(new MainActivityLifeModifier(true)));
      }
    } else {
      openAddPhone();
    }
  }

  @Override
  public void onComplete() {
    showProgress();
  }

  @Override
  public void onError() {
    hideProgress();
  }

  @Override
  public void onPinConfigured(PINConfiguration configuration) {
    if (isPinConfigurationNull(configuration)) {
      clearPinConfiguration();
    } else {
      if (!configuration.isEqual(pinConfiguration, getSessionManager())) {
        pinConfiguration = configuration;
        prepareCreatePin();
      } else {
        // The PIN counts as entered now, so it stays valid for the next start.
        getAppPreferences().setPinEnteredLastDate();
        saveDebtorPin();
        returnWithModifier(configuration.getActivityLifeModifier());
        closeFlow();
      }
    }
  }

  @Override
  public void onPinStepSaved(final PINConfiguration configuration) {
    pinConfiguration = configuration;
  }

  private void prepareCreatePin() {
    pinConfiguration.setAnalyticsPageNameResId(R.string.create_pin_flow_create_pin_page_name);
    showPinScreen(pinConfiguration);
  }

  private void showCreatePinAfterPhone() {
    trackState(getTrackingDataFactory().createEmptyData(R.string.create_pin_flow_create_pin_page_name));
    showPinScreen(createPinConfiguration(new MainActivityLifeModifier(true)));
  }

  private void showPinScreen(final PINConfiguration pinConfiguration) {
    // When biometrics are available, PIN setup is skipped and the screen finishes with the
    // inverted sign-up flag. For example, when comesFromSignUp is false after phone validation,
    // the caller receives true.
    if (nemIdSessionController != null && nemIdSessionController.canUseBiometrics()) {
      resumed = false;
      final Intent resultIntent = new Intent();
      resultIntent.putExtra(COMES_FROM_SIGNUP, !comesFromSignUp);
      getActivityNavigator().finishWithResultData(this, Activity.RESULT_OK, resultIntent);
      closeFlow();
    } else {
      final SetupPINFragment pinFragment = SetupPINFragment.newInstance(pinConfiguration);
      // The setup fragment takes back presses while it is shown.
      backPressHandler = pinFragment;

      if (!comesFromSignUp) {
        final Bundle arguments = pinFragment.getArguments();
        arguments.putBoolean(COMES_FROM_SIGNUP, true);
      } else {
        configureForLogin();
      }
      replaceFragment(pinFragment);
    }
  }

  private void openAddPhone() {
    // The result comes back to onActivityResult under REQUEST_CODE_PHONE_VALIDATION.
    resumed = false;
    final Intent intent = new Intent(this, AddPhoneActivity.class);
    intent.putExtra(BasePhoneValidationActivity.KEY_SIGN_UP, true);
    startActivityForResult(intent, REQUEST_CODE_PHONE_VALIDATION);
  }

  private void saveDebtorPin() {
    getSessionManager().setPin(pinValueOf(pinConfiguration));
  }

  private String pinValueOf(PINConfiguration pinConfiguration) {
    return pinConfiguration == null ? null : pinConfiguration.getPinValue();
  }

  public PINConfiguration createPinConfiguration(final ActivityLifeModifier activityLifeModifier) {
    // A fresh configuration for the create step. Its life modifier is what returnWithModifier
    // hands back after confirmation.
    PINConfiguration pinConfiguration = new PINConfiguration(R.string.label_select_pin, R.string.create_pin_flow_create_pin_page_name);
    pinConfiguration.setActivityLifeModifier(activityLifeModifier);
    return pinConfiguration;
  }

  /**
   * Ends the registration flow: the NemID app start time is cleared, so a later return from the
   * NemID app resumes nothing.
   */
  public void closeFlow() {
    getSessionManager().saveKeyCode(0L);
  }

  /**
   * Called before the PIN screen of a debtor who signed in with NemID to an existing registration.
   * The PIN screen itself needs nothing more for this case: unlike sign-up, it gets no sign-up
   * flag.
   */
  public void configureForLogin() {
  }

  /**
   * Called when the NemID app hands back within the resume window. The NemID page carries on by
   * itself while it is shown; when another screen has replaced it, NemID is shown again.
   */
  public void resumeNemId(boolean showIfHidden) {
    if (showIfHidden && isNemIdNotShowing()) {
      showNemId();
    }
  }

  private boolean isNemIdNotShowing() {
    // Looks only at the fragment currently in the container, not at fragments on the back stack.
    return !(getFragmentManager().findFragmentById(R.id.fragment_container) instanceof NemIdFragment);
  }

  @Override
  public void showError(PINFragmentErrorEntity pinScreenErrorEntity) {
    showPinError(pinScreenErrorEntity);

    clearPinConfiguration();

    showPinScreen(createPinConfiguration(pinScreenErrorEntity.getActivityLifeModifier()));
  }

  private void showPinError(PINFragmentErrorEntity pinScreenErrorEntity) {
    trackState(getTrackingDataFactory().createErrorData(pinScreenErrorEntity.getAnalyticsPageNameResId(), pinScreenErrorEntity.getErrorMessage()));
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pairs with collectLifecycleData in onResume.
    Config.pauseCollectingLifecycleData();
  }

  protected void onCreateEvent(@Observes OnCreateEvent<DebtorRegistrationActivity> event) {
    // The debtor id is read without a key check, so it is null when absent. The mandate id is read
    // only together with the mandate validation value.
    final Bundle extras = getIntent().getExtras();

    if (extras != null) {
      debtorId = extras.getString("extra_bypass_input_id");

      if (extras.containsKey("nem_id_validation_object")) {
        paymentWrapper = extras.getParcelable("nem_id_validation_object");
      }

      if (extras.containsKey("nem_id_validation_object_for_collection_request")) {
        instantPaymentWrapper = extras.getParcelable("nem_id_validation_object_for_collection_request");
      }

      if (extras.containsKey("nem_id_validation_object_for_mandate_request")) {
        mandateRequestValidation = extras.getString("nem_id_validation_object_for_mandate_request");
        mandateRequestOd = extras.getString("mandate_request_od");
      }
    }

    final Bundle onSaveInstance = event.getSavedInstanceState();

    // The saved state passed here has already been through onSaveInstanceState, so only a fresh
    // start or a saved false flag shows NemID.
    if (onSaveInstance == null || !onSaveInstance.getBoolean(NEM_ID_HAS_ALREADY_STARTED)) {
      nemIdStarted = true;
      showNemId();
    }
  }

  /**
   * Restores a partly entered PIN so the confirmation step survives recreation, and the NemID
   * flag so a later recreation doesn't start NemID again either.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    pinConfiguration = savedInstanceState.getParcelable(PIN_SCREEN_CONFIGURATION);
    nemIdStarted = savedInstanceState.getBoolean(NEM_ID_HAS_ALREADY_STARTED);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Config.collectLifecycleData(this);
    // Set after super.onResume, so it turns true only once the base resume has run.
    resumed = true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The configuration may be null here; the restore side then reads back null.
    outState.putParcelable(PIN_SCREEN_CONFIGURATION, pinConfiguration);
    outState.putBoolean(NEM_ID_HAS_ALREADY_STARTED, nemIdStarted);
  }

  @Override
  protected List<EventContext> getEventContexts() {
    // The only event context registered is the latest-terms one, which isTermsEvent also matches.
    return Arrays.asList(getEventContextFactory().createContextFromResource(R.string.event_key_get_latest_terms_and_conditions));
  }

  @Override
  protected void showWebView() {
    // The terms web view takes back presses while it is shown, and receives the sign-up flag.
    final WebViewFragment webViewFragment = WebViewFragment.newInstanceForLogin((WebFragmentConfiguration) getWebConfigurationFactory().termsAndConditionsConfiguration(true, false), comesFromSignUp);
    backPressHandler = webViewFragment;
    replaceFragment(webViewFragment);
  }

  @Override
  public void onTermsRequired() {
    // When terms need acceptance through registration, the debtor info screen comes next, and its
    // onDebtorRegistered continues the flow.
    showDebtorInfo();
  }

  @Override
  public void onTermsUpdated() {
    // Accepting updated terms continues the flow the same way as an already accepted terms
    // response.
    continueFlow();
  }
}
