/*
 * Keeps session state spread across AppPreferences, the default SharedPreferences and the debtor
 * records in AppDao, and tears it down on logout. A login stores the device and debtor and resets
 * the token-sent flag; PIN changes go through the stored DebtorDetails; isActivated combines
 * stored details with either a PIN or the signed-token flag. clearAllData is the central reset: it
 * empties the operation queue, clears the PIN and failed-attempt count, mandates, filter,
 * notification and dark-mode settings, then reinitialises the database.
 */
package com.quamera.betalingsservice.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.quamera.betalingsservice.auth.DatabaseInitializer;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.filter.PaymentFilterManager;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.DebtorDetails;
import com.quamera.betalingsservice.model.db.OldDebtor;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.LoginResponse;
import com.quamera.betalingsservice.model.entity.PhoneNumberStatus;
import com.quamera.betalingsservice.model.entity.settings.NotificationSettings;
import com.quamera.betalingsservice.ui.activity.SlideShowHolderActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.view.NemIdWebView;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

public class SessionManager {

    private static final int NO_MORE_ATTEMPTS = 0;
    /**
     * 7,889,238,000 ms is exactly a quarter of 365.2425 days, about 91.3 days.
     */
    private static final Long THREE_MONTHS_IN_MILLIS = 7889238000L;
    private static final String EMPTY_STRING = "";

    @Inject
    private AppPreferences appPreferences;
    @Inject
    private ActivityNavigator activityNavigator;
    @Inject
    private AppDao appDao;
    @Inject
    private EventDispatcher eventDispatcher;
    @Inject
    private OperationExecutor operationExecutor;
    @Inject
    private KeyStoreCipher keyStoreCipher;
    @Inject
    PaymentFilterManager paymentFilterManager;

    private final Application application;

    @Inject
    public SessionManager(Application application) {
        this.application = application;
    }

    /**
     * Order: blank the PIN, reset the failed-attempt counter, then notify subscribers with null.
     */
    public void resetSession() {
        clearPin();
        clearSettings();
        eventDispatcher.notifySubject(null);
    }

    public void clearSettings() {
        appPreferences.resetPinFailedAttempts();
    }

    /**
     * Resetting the token-sent flag makes isTokenSigned read false until saveTokenSent(true) is
     * called again.
     */
    public void saveLoginResponse(LoginResponse loginResponse) {
        appPreferences.saveDevice(loginResponse.getDevice());
        appDao.saveDebtor(loginResponse.getDebtor());

        appPreferences.setFirstTimeOpened(true);
        saveTokenSent(false);
    }

    /**
     * Written to the default SharedPreferences under NemIdWebView.KEY_CODE_APP; cacheCleaner reads
     * the same key, returning 0 when it is absent. apply() writes to disk asynchronously.
     */
    public void saveKeyCode(Long keyCode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(NemIdWebView.KEY_CODE_APP, keyCode);
        editor.apply();
    }

    /**
     * Writes the same preference flag that isAppScaNotCompliant reads.
     */
    public void setAppScaNotCompliant(boolean isAppScaNotCompliant) {
        appPreferences.setAppScaNotCompliant(isAppScaNotCompliant);
    }

    /**
     * Stores the biometric-shown-after-sign-up flag, which isRegistered reads back.
     */
    public void setRegistered(boolean isRegistered) {
        appPreferences.setBiometricShownAfterSignUp(isRegistered);
    }

    /**
     * The key string must stay identical to the one isGcmSent reads; logoutAndShowSlides resets it
     * to false.
     */
    public void saveGcmSent(boolean isGcmSent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_GCM_ALREADY_SEND_TO_BACKEND", isGcmSent);
        editor.apply();
    }

    /**
     * Writes the invalid-key-exception preference, which isMobileVerified returns.
     */
    public void setOptionalFlag(boolean flag) {
        appPreferences.setInvalidKeyException(flag);
    }

    public void saveTokenSent(boolean isTokenSent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_TOKEN_SENT_WITH_SIGNED_SIGNATURE", isTokenSent);
        editor.apply();
    }

    /**
     * Without stored details the whole session is wiped via clearAllData and no PIN is saved;
     * otherwise the details are tied to the debtor's id and saved through the debtor.
     */
    public void setPin(String pin) {
        DebtorDetails details = appDao.getDebtorDetails();
        if (details == null) {
            clearAllData();
            return;
        }
        Debtor debtor = appDao.getDebtor();
        details.setPin(pin);
        details.setDebtorId(debtor.getId());
        debtor.setDebtorDetails(details);
        appDao.saveDebtor(debtor);
    }

    public void clearPin() {
        DebtorDetails details = appDao.getDebtorDetails();
        if (details != null) {
            // An empty string, not null, so hasPin reports false afterwards.
            details.setPin(EMPTY_STRING);
            appDao.saveDebtorDetails(details);
        }
    }

    public boolean isAppScaNotCompliant() {
        return appPreferences.isAppScaNotCompliant();
    }

    public String getVersionName() {
        return "1.8.80 (97)";
    }

    public String debtorDatabase() {
        return appDao.getCurrentDebtorId();
    }

    public String getAccessToken() {
        return appPreferences.getDeviceToken();
    }

    /**
     * Can go below zero if failures exceed the maximum; for example max 5 and 6 failures give −1,
     * which hasNoAttemptsLeft still treats as exhausted.
     */
    public Integer getRemainingAttempts() {
        return (appPreferences.getMaxPinAttempts() - appPreferences.getPinFailedAttempts());
    }

    public String getSecurityToken() {
        Device device = appPreferences.getDevice();
        // An empty string, not null, when no device has been saved.
        return device != null ? device.getSecurityToken() : EMPTY_STRING;
    }

    public Long cacheCleaner() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        return preferences.getLong(NemIdWebView.KEY_CODE_APP, 0);
    }

    public boolean hasDebtorDetails() {
        return appDao.getDebtorDetails() != null;
    }

    public boolean isRegistered() {
        return appPreferences.isBiometricShownAfterSignUp();
    }

    public boolean verifyPin(String loginPin, String encrypterPin) {
        // An empty stored value counts as a match; otherwise the comparison uses the first
        // keystore alias, as pinMatches does.
        return TextUtils.isEmpty(encrypterPin)
                || keyStoreCipher.isEncryptedEqual(loginPin, encrypterPin, KeyStoreCipher.KEY_STORE_ALIASES[0]);
    }

    public boolean isGcmSent() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        return preferences.getBoolean("IS_GCM_ALREADY_SEND_TO_BACKEND", false);
    }

    public boolean isMobileVerified() {
        return appPreferences.isInvalidKeyException();
    }

    public boolean isActivated() {
        // Details must exist and there must be either a non-empty PIN or the signed-token flag.
        return appDao.getDebtorDetails() != null && (hasPin() || isTokenSigned());
    }

    /**
     * Needs a non-empty PIN, a last-entry time other than 0 and less than three months since that
     * entry; an entry 100 days ago is 8,640,000,000 ms old, over the limit, so the result is
     * false. Details and the stored time must be non-null here.
     */
    public boolean isPinValid() {
        Long pinEnteredLastDate = appPreferences.getPinEnteredLastDate();
        return (appDao.getDebtorDetails().getPin() != null
                && !appDao.getDebtorDetails().getPin().isEmpty())
                && (!pinEnteredLastDate.equals(0L))
                && (System.currentTimeMillis() - pinEnteredLastDate < THREE_MONTHS_IN_MILLIS);
    }

    public boolean hasPhoneNumber() {
        OldDebtor debtor = appDao.getDebtor();
        return debtor != null && !TextUtils.isEmpty(debtor.getPhoneNumber());
    }

    public boolean isPhoneNumberValidated() {
        OldDebtor debtor = appDao.getDebtor();
        return debtor != null && debtor.getPhoneNumberStatus() == PhoneNumberStatus.VALIDATED;
    }

    public boolean hasPin() {
        final DebtorDetails details = appDao.getDebtorDetails();
        return details == null ? false : !TextUtils.isEmpty(details.getPin());
    }

    public boolean pinMatches(String loginPin, String encrypterPin) {
        return TextUtils.isEmpty(encrypterPin)
                || keyStoreCipher.isDecryptedEqual(loginPin, encrypterPin, KeyStoreCipher.KEY_STORE_ALIASES[0]);
    }

    public boolean isTokenSigned() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        return preferences.getBoolean("IS_TOKEN_SENT_WITH_SIGNED_SIGNATURE", false);
    }

    public boolean hasNoAttemptsLeft() {
        // This is true when the count is zero or below.
        return (getRemainingAttempts() <= NO_MORE_ATTEMPTS);
    }

    public void logoutAndShowSlides(Activity activity) {
        // Data is cleared first; the token and GCM flags are reset after clearAllData, then the
        // slideshow starts as a new task.
        clearAllData();
        Intent slideshow = new Intent(activity, SlideShowHolderActivity.class);
        saveTokenSent(false);
        saveGcmSent(false);
        activityNavigator.startActivityNewTask(activity, slideshow);
    }

    public void clearAllData() {
        operationExecutor.clearQueue();
        resetSession();
        appDao.clearMandates();
        paymentFilterManager.resetFilter();
        appPreferences.setPaymentsLoaded(false);
        appPreferences.saveNotificationSettings(new NotificationSettings());
        appPreferences.setDarkMode(null);
        // setRegistered(false) runs on the main looper about 100 ms later, so isRegistered can
        // still read true right after this method returns.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            setRegistered(false);
        }, 100L);
        // Any exception from reinitialising the database is swallowed, so callers never see a
        // failure here.
        try {
            DatabaseInitializer.initDatabase(application);
        } catch (Exception ignore) {

        }
    }

    /**
     * Increments the failed-PIN counter, lowering getRemainingAttempts by one.
     */
    public void resetSettings() {
        appPreferences.incrementPinFailedAttempts();
    }

    public void clearCache() {
        this.appPreferences.clearCache();
    }
}
