/*
 * Launch screen that prepares app services and then chooses the first real screen. onCreate
 * injects members, registers attribution tracking, prepares signing when biometrics are usable,
 * loads libraries, clears the PDF cache, loads the Adobe config from assets and applies the stored
 * night mode. When the splash base class calls startNextActivity, an activated user with a valid
 * PIN or usable biometrics goes to MainActivity; all other users have their data cleared and go to
 * onboarding. Launches with the notifications action add extras to the MainActivity intent
 * according to the notificationType extra.
 */
package com.quamera.betalingsservice.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.adobe.mobile.Config;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.EBoksPathHandler;
import com.quamera.betalingsservice.util.PdfFileStore;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.utils.wrapper.DatabaseInitializer;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.activity.RoboSplashActivity;
import roboguice.util.RoboContext;

@SuppressLint("NewApi")
public class SplashActivity extends RoboSplashActivity implements RoboContext, AppsFlyerConversionListener {

    /**
     * Extra keys that MainActivity receives with the request IDs read from the notification
     * detail.
     */
    public static final String KEY_MANDATE_REQUEST_ID = "mandateRequestIds";
    public static final String KEY_COLLECTION_REQUEST_ID = "collectionRequestIds";
    private static final String TAG = SplashActivity.class.getSimpleName();
    private static final String ADB_CONFIG_PATH = "ADBMobile/ADBMobileConfig.json";
    /**
     * Key of the launching intent's extra that selects the notification branch.
     */
    private static final String KEY_NOTIFICATION_TYPE = "notificationType";
    private static final String NOTIFICATION_FY_PAYMENT = "notificationTypeNewFIDelegatedPayment";
    private static final String FI_PAYMENT_SLIP_PENDING = "notificationTypeNewFIPayment";
    private static final String PAYMENT_TAB_NOTIFICATION_KEY = "notificationTypeUpcomingPayments";
    @Inject
    private ActivityNavigator navigator;
    @Inject
    private EventDispatcher analyticsWrapper;
    @Inject
    private SessionManager preferences;
    @Inject
    private DatabaseInitializer adobeWrapper;
    @Inject
    private PdfFileStore sessionManager;
    @Inject
    private StringHelper configHelper;
    @Inject
    private EBoksPathHandler attributionTracker;
    @Inject
    private AppPreferences themePreferences;
    private ScaController onboardingChecker;
    protected HashMap<Key<?>, Object> injectionMap = new HashMap<Key<?>, Object>();

    /**
     * Expects a "detail" extra holding a JSON string, which Gson parses into a DetailEntity; the
     * mandate reader below works the same way.
     */
    private String readCollectionRequestIds() {
        String detailJsonObject = (String) getIntent().getExtras().get("detail");
        Gson gson = new Gson();
        DetailEntity detailObject = gson.fromJson(detailJsonObject, DetailEntity.class);
        return detailObject.getCollectionRequestIds();
    }

    private String readMandateRequestIds() {
        String detailJsonObject = (String) getIntent().getExtras().get("detail");
        Gson gson = new Gson();
        DetailEntity detailObject = gson.fromJson(detailJsonObject, DetailEntity.class);
        return detailObject.getMandateRequestIds();
    }

    private boolean isDarkModeOn() {
        return themePreferences.getDarkMode().equals("DARK_ON");
    }

    /**
     * Matches any of three collection-request types by enum name; the constant's equals is called,
     * so a missing type yields false.
     */
    private boolean isCollectionRequestNotification() {
        return Notification.NotificationType.COLECTION_REQUEST_INSTANT.toString().equals(getIntent().getExtras().getString(KEY_NOTIFICATION_TYPE)) || Notification.NotificationType.CR_PAY_ON_COMMAND.toString().equals(getIntent().getExtras().getString(KEY_NOTIFICATION_TYPE)) || Notification.NotificationType.CR_DEFERRED.toString().equals(getIntent().getExtras().getString(KEY_NOTIFICATION_TYPE));
    }

    private boolean isMandateRequestNotification() {
        return Notification.NotificationType.MANDATE_REQUEST_INSTANT.toString().equals(getIntent().getExtras().getString(KEY_NOTIFICATION_TYPE));
    }

    private boolean hasThemeSetting() {
        return themePreferences.getDarkMode() != null;
    }

    private boolean isNewPaymentNotification() {
        return NOTIFICATION_FY_PAYMENT.equals(getIntent().getExtras().getString(KEY_NOTIFICATION_TYPE)) || FI_PAYMENT_SLIP_PENDING.equals(getIntent().getExtras().getString(KEY_NOTIFICATION_TYPE));
    }

    private boolean isUpcomingPaymentNotification() {
        return PAYMENT_TAB_NOTIFICATION_KEY.equals(getIntent().getExtras().getString(KEY_NOTIFICATION_TYPE));
    }

    /**
     * When the action matches, the first matching type decides the extras: new payment, collection
     * request, mandate request, upcoming payments, and otherwise a generic "notification_key"
     * flag. Any other action starts MainActivity with no extras.
     */
    private void launchWithNotification() {
        Intent intent = navigator.createIntent(this, MainActivity.class);
        if (getString(R.string.app_action_notifications).equals(getIntent().getAction())) {
            if (isNewPaymentNotification()) {
                intent.putExtra("notification_key_payment", true);
            } else if (isCollectionRequestNotification()) {
                intent.putExtra(KEY_COLLECTION_REQUEST_ID, readCollectionRequestIds());
                // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, removing
                // any activities already in it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (isMandateRequestNotification()) {
                intent.putExtra(KEY_MANDATE_REQUEST_ID, readMandateRequestIds());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (isUpcomingPaymentNotification()) {
                intent.putExtra("notification_key_payment_tab", true);
            } else {
                intent.putExtra("notification_key", true);
            }
        }

        analyticsWrapper.notifySubject(preferences.debtorDatabase());
        navigator.startActivityWithIntent(this, intent);
    }

    @Override
    protected void startNextActivity() {
        // Both parts must hold: activated and either a valid PIN or usable biometrics. An
        // activated user with an invalid PIN and no biometrics has all data cleared and is sent to
        // onboarding.
        if (preferences.isActivated() && (preferences.isPinValid() || new ScaController(this, preferences).canUseBiometrics())) {
            launchWithNotification();
        } else {
            preferences.clearAllData();
            navigator.startNewActivity(this, SlideShowHolderActivity.class);
        }
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        attributionTracker.handleAttributionData(attributionData);
    }

    /**
     * Attribution failures are ignored.
     */
    @Override
    public void onAttributionFailure(String s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BetalingApp.unprotectApp();
        Context context = getApplicationContext();

        AppsFlyerLib.getInstance().startTracking(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().registerConversionListener(getApplication(), this);
        // Every @Inject field is null until this call, so nothing may use them earlier;
        // preferences is needed on the next line.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        onboardingChecker = new ScaController(this, preferences);
        // Signing is prepared only when biometrics can be used.
        if (onboardingChecker.canUseBiometrics())
            onboardingChecker.initSigning();
        adobeWrapper.loadLibraries(context);
        // Limits OrmLite logging to errors.
        System.setProperty("com.j256.ormlite.logger.level", "error");
        setContentView(R.layout.activity_splash);
        Config.setContext(context);
        // The cache directory is deleted on every launch, so cached PDFs do not survive a restart.
        sessionManager.deleteRecursively(sessionManager.getCacheDirectory());
        try {
            // If the config asset cannot be opened, the error is logged and startup continues.
            Config.overrideConfigStream(getAssets().open(ADB_CONFIG_PATH));
        } catch (IOException ioException) {
            Log.e(TAG, "Error on loading ADBMobileConfig.json " + ioException);
        }

        // Same three-way rule as onboarding: no value follows the system, "DARK_ON" forces night
        // mode, anything else forces day mode.
        if (!hasThemeSetting())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        else if (hasThemeSetting() && isDarkModeOn())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> attributionData) {
        attributionTracker.handleAttributionData(attributionData);
    }

    @Override
    public void onInstallConversionFailure(String s) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the Adobe lifecycle collection that onPause stopped.
        Config.collectLifecycleData(this);
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        // RoboGuice reads scoped instances for this context from this map.
        return injectionMap;
    }

}
