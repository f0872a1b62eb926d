/*
 * Wraps one injected SharedPreferences as a typed store for app state: on/off flags, PIN
 * bookkeeping, a generated device token, notification switches and several objects kept as Gson
 * JSON strings. Every public getter and setter goes through the private put/get helpers. Each
 * write opens its own editor and calls apply(), so later reads on the same instance see the value
 * at once while the disk write happens in the background. Missing keys read back as false, 0 or
 * the default string unless a method passes its own default, and putString deletes the key rather
 * than storing an empty value.
 */
package com.quamera.betalingsservice.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.GCMRegistrationId;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.filter.RequestModel;
import com.quamera.betalingsservice.model.entity.settings.NotificationSettings;

import java.util.UUID;

public class AppPreferences {

    public static final String PREFS_NAME = "netsPreferences";

    public static final String KEY_DARK_MODE = "DARK_MODE";
    public static final String KEY_DARK_ON = "DARK_ON";
    public static final String KEY_DARK_OFF = "DARK_OFF";

    /**
     * Fallbacks used by the private getters when a key was never written or has been removed;
     * getLong reuses the Integer 0, which unboxes and widens to 0L.
     */
    private static final Integer DEFAULT_INT_VALUE = 0;
    private static final Boolean DEFAULT_BOOL_VALUE = false;
    private static final String DEFAULT_VALUE = "";

    /**
     * Fixed limit returned by getMaxPinAttempts; it is not stored in preferences, and this class
     * never compares the failed-attempt count against it.
     */
    private static final Integer MAX_PIN_ATTEMPTS = 5;
    private static final String APP_PACKAGE = "com.quamera.betalingsservice";
    /**
     * Key strings are part of the stored data: changing any of them, including whether a dot
     * follows the package name, leaves values saved under the old string unreachable.
     */
    private static final String NOTIFICATIONS_SETTINGS_ALL = APP_PACKAGE + ".NOTIFICATIONS_SETTINGS_ALL";
    private static final String NOTIFICATIONS_SETTINGS_PAYMENT_CANCELLATION = APP_PACKAGE + "NOTIFICATIONS_SETTINGS_PAYMENT_CANCELLATION";
    private static final String NOTIFICATIONS_SETTINGS_FROM_NETS = APP_PACKAGE + "NOTIFICATIONS_SETTINGS_FROM_NETS";
    private static final String NOTIFICATIONS_SETTINGS_MANDATE_REJECTION = APP_PACKAGE + "NOTIFICATIONS_SETTINGS_MANDATE_REJECTION";
    private static final String NOTIFICATIONS_SETTINGS_MANDATE_CONFIRMATION = APP_PACKAGE + "NOTIFICATIONS_SETTINGS_MANDATE_CONFIRMATION";
    private static final String NOTIFICATIONS_SETTINGS_CARD_EXPIRED = APP_PACKAGE + "NOTIFICATIONS_SETTINGS_CARD_EXPIRED";
    private static final String NOTIFICATIONS_SETTINGS_PAYMENT_SLIPS = APP_PACKAGE + "NOTIFICATIONS_SETTINGS_PAYMENT_SLIPS";
    private static final String NOTIFICATION_SETTINGS_FY_PAYMENT = APP_PACKAGE + "NOTIFICATION_SETTINGS_PUSH_BILL";
    private static final String NOTIFICATION_SETTINGS_BILL_EXPIRY = APP_PACKAGE + "NOTIFICATION_SETTINGS_BILL_EXPIRY";
    private static final String NOTIFICATION_SETTINGS_UPCOMING_PAYMENTS = APP_PACKAGE + "NOTIFICATION_SETTINGS_UPCOMING_PAYMENTS";
    private static final String DEVICE = APP_PACKAGE + ".DEVICE";
    private static final String DEVICE_TOKEN = APP_PACKAGE + ".DEVICE_TOKEN";
    private static final String PIN_ENTERED_LAST_DATE = APP_PACKAGE + ".PIN_ENTERED_LAST_DATE";
    private static final String PIN_FAILED_ATTEMPTS = APP_PACKAGE + ".PIN_FAILED_ATTEMPTS";
    private static final String TOUCH_ID_SETTINGS = "TOUCH_ID_SETTINGS";
    public static final String DB_PASSWORD = APP_PACKAGE + ".DB_PASSWORD";
    private static final String GCM_PUSH_TOKEN = APP_PACKAGE + ".GCM_PUSH_TOKEN";
    private static final String GCM_DEVICE_TOKEN = APP_PACKAGE + ".GCM_DEVICE_TOKEN";
    public static final String IS_GCM_ALREADY_SEND_TO_BACKEND = "IS_GCM_ALREADY_SEND_TO_BACKEND";
    public static final String IS_TOKEN_SENT_WITH_SIGNED_SIGNATURE = "IS_TOKEN_SENT_WITH_SIGNED_SIGNATURE";
    private static final String NEMID_SIGNATURE = APP_PACKAGE + ".NEMID_SIGNATURE";
    private static final String APPLICATION_STATE = APP_PACKAGE + ".APPLICATION_STATE";
    private static final String ARE_PAYMENTS_LOADED = APP_PACKAGE + ".ARE_PAYMENTS_LOADED";
    private static final String GET_TERMS_VERSION_REQUEST = APP_PACKAGE + ".GET_TERMS_VERSION_REQUEST";
    private static final String TERMS_AND_CONDITIONS_STARTED = APP_PACKAGE + ".TERMS_AND_CONDITIONS_STARTED";
    private static final String KEY_REQUEST_MODEL = "REQUEST_MODEL";
    private static final String IS_BIOMETRIC_SHOWN_AFTER_SIGN_UP = "IS_BIOMETRIC_SHOWN_AFTER_SIGN_UP";
    private static final String IS_PIN_WITHOUT_BIOMETRICS = "IS_PIN_WITHOUT_BIOMETRICS";
    private static final String IS_APP_SCA_NOT_COMPLIANT = "IS_APP_SCA_NOT_COMPLIANT";
    private static final String IS_INVALID_KEY_EXCEPTION = "IS_INVALID_KEY_EXCEPTION";
    private static final String IS_FIRST_TIME_OPENED = "IS_FIRST_TIME_OPENED";
    private static final String HINT_KEY_PREFIX = ".HINT_KEY_PREFIX";
    private static final String HINT_CAMERA_KEY_PREFIX = ".HINT_CAMERA_KEY_PREFIX";
    private static final String HINT_SHARE_KEY_PREFIX = ".HINT_SHARE_KEY_PREFIX";
    public static final String HAS_TO_BE_SHOWN_PAYMENTS_HINT_VIEW = "has_to_be_shown_payments_hint_view";


    /**
     * Guice sets this field after the constructor runs, so the constructor must not touch prefs.
     */
    @Inject
    private SharedPreferences prefs;

    @Inject
    public AppPreferences() {

    }

    /**
     * Like the other put helpers, this opens a fresh editor and uses apply(): the in-memory value
     * changes at once and the file is written asynchronously.
     */
    private void putBoolean(boolean value, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void putInt(Integer value, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void putLong(Long value, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Null or empty input removes the key, so a later getString returns DEFAULT_VALUE and
     * getDarkMode returns null.
     */
    private void putString(String value, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        if (TextUtils.isEmpty(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    private boolean getBoolean(String key) {
        return prefs.getBoolean(key, DEFAULT_BOOL_VALUE);
    }

    /**
     * Lets a caller choose the result for a key that was never written, for example true for the
     * touch-ID switch.
     */
    private boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private Integer getInt(String key) {
        return prefs.getInt(key, DEFAULT_INT_VALUE);
    }

    private Long getLong(String key) {
        return prefs.getLong(key, DEFAULT_INT_VALUE);
    }

    private String getString(String key) {
        return prefs.getString(key, DEFAULT_VALUE);
    }

    /**
     * getBoolean cannot tell a never-saved switch from a saved false, so contains() is used to
     * make that distinction.
     */
    public boolean hasBillExpirySetting() {
        return prefs.contains(NOTIFICATION_SETTINGS_BILL_EXPIRY);
    }

    /**
     * The model is stored as a Gson JSON string, and a new Gson instance is created on each call.
     */
    public void saveRequestModel(RequestModel payload) {
        putString(new Gson().toJson(payload), KEY_REQUEST_MODEL);
    }

    /**
     * A null default is passed on purpose: Gson returns null for null input, so a model that was
     * never saved reads back as null.
     */
    public RequestModel getRequestModel() {
        return new Gson().fromJson(prefs.getString(KEY_REQUEST_MODEL, null), RequestModel.class);
    }

    public boolean arePaymentsLoaded() {
        return getBoolean(ARE_PAYMENTS_LOADED);
    }

    /**
     * The key is public and this class has no setter for it; it returns DEFAULT_VALUE when nothing
     * is stored.
     */
    public String getDbPassword() {
        return getString(DB_PASSWORD);
    }

    public Device getDevice() {
        String data = getString(DEVICE);
        return new Gson().fromJson(data, Device.class);
    }

    /**
     * Lazily creates an identifier: the first call stores a random UUID, and later calls return
     * that same string until the key is removed.
     */
    public String getDeviceToken() {
        String token = getString(DEVICE_TOKEN);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            putString(token, DEVICE_TOKEN);
        }
        return token;
    }

    /**
     * Always returns a new wrapper object; its push token is DEFAULT_VALUE when none was saved.
     */
    public GCMRegistrationId getGcmPushToken() {
        GCMRegistrationId id = new GCMRegistrationId();
        id.setPushToken(getString(GCM_PUSH_TOKEN));
        return id;
    }

    public boolean isApplicationStateSet() {
        return getBoolean(APPLICATION_STATE);
    }

    /**
     * Milliseconds since the epoch, as written by setPinEnteredLastDate.
     */
    public Long getPinEnteredLastDate() {
        return getLong(PIN_ENTERED_LAST_DATE);
    }

    public Integer getMaxPinAttempts() {
        return MAX_PIN_ATTEMPTS;
    }

    public NemIdSignature getNemIdSignature() {
        String signature = getString(NEMID_SIGNATURE);
        return new Gson().fromJson(signature, NemIdSignature.class);
    }

    /**
     * Reads the same ten keys that saveNotificationSettings writes; any switch that was never
     * saved comes back false.
     */
    public NotificationSettings getNotificationSettings() {
        NotificationSettings settings = new NotificationSettings();
        settings.setNotificationsOn(getBoolean(NOTIFICATIONS_SETTINGS_ALL));
        settings.setBsPaymentCancelled(getBoolean(NOTIFICATIONS_SETTINGS_PAYMENT_CANCELLATION));
        settings.setNetsNotifications(getBoolean(NOTIFICATIONS_SETTINGS_FROM_NETS));
        settings.setMandateRejected(getBoolean(NOTIFICATIONS_SETTINGS_MANDATE_REJECTION));
        settings.setMandateConfirmed(getBoolean(NOTIFICATIONS_SETTINGS_MANDATE_CONFIRMATION));
        settings.setCardIsDueToExpire(getBoolean(NOTIFICATIONS_SETTINGS_CARD_EXPIRED));
        settings.setInvoicePayment(getBoolean(NOTIFICATIONS_SETTINGS_PAYMENT_SLIPS));
        settings.setFiPayment(getBoolean(NOTIFICATION_SETTINGS_FY_PAYMENT));
        settings.setBillExpiry(getBoolean(NOTIFICATION_SETTINGS_BILL_EXPIRY));
        settings.setUpcomingNotifications(getBoolean(NOTIFICATION_SETTINGS_UPCOMING_PAYMENTS));
        return settings;
    }

    public Integer getPinFailedAttempts() {
        return getInt(PIN_FAILED_ATTEMPTS);
    }

    public boolean isAppScaNotCompliant() {
        return getBoolean(IS_APP_SCA_NOT_COMPLIANT);
    }

    public boolean isBiometricShownAfterSignUp() {
        return getBoolean(IS_BIOMETRIC_SHOWN_AFTER_SIGN_UP);
    }

    /**
     * Uses an explicit null default, so "not chosen" is distinguishable from any stored mode.
     */
    public String getDarkMode() {
        return prefs.getString(KEY_DARK_MODE, null);
    }

    public boolean isFirstTimeOpened() {
        return getBooleanOrDefault(IS_FIRST_TIME_OPENED, false);
    }

    /**
     * Read-then-write: a stored 2 becomes 3, and a count that was never written starts from 0, so
     * the first failure stores 1.
     */
    public void incrementPinFailedAttempts() {
        putInt(getPinFailedAttempts() + 1, PIN_FAILED_ATTEMPTS);
    }

    public void resetPinFailedAttempts() {
        putInt(0, PIN_FAILED_ATTEMPTS);
    }

    /**
     * Drops the remembered PIN entry time, the part of the PIN state kept here besides the
     * failed-attempt count. getPinEnteredLastDate() then returns 0 until the PIN is entered again.
     */
    public void clearCache() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PIN_ENTERED_LAST_DATE);
        editor.apply();
    }

    /**
     * Defaults to true until setGetTermsVersionRequest(false) is stored.
     */
    public boolean getTermsVersionRequest() {
        return prefs.getBoolean(GET_TERMS_VERSION_REQUEST, true);
    }

    public boolean isTermsAndConditionsStarted() {
        // Also defaults to true until a value is stored.
        return (prefs.getBoolean(TERMS_AND_CONDITIONS_STARTED, true));
    }

    public boolean isTouchIdEnabled() {
        // Touch ID counts as enabled until it is explicitly turned off.
        return getBooleanOrDefault(TOUCH_ID_SETTINGS, true);
    }

    /**
     * Reads the same key as the fiPayment switch inside getNotificationSettings.
     */
    public boolean isFiPaymentNotification() {
        return getBoolean(NOTIFICATION_SETTINGS_FY_PAYMENT);
    }

    public boolean isInvalidKeyException() {
        return getBoolean(IS_INVALID_KEY_EXCEPTION);
    }

    public boolean isPinWithoutBiometrics() {
        return getBoolean(IS_PIN_WITHOUT_BIOMETRICS);
    }

    public void saveDevice(Device device) {
        String deviceJson = new Gson().toJson(device);
        putString(deviceJson, DEVICE);
    }

    public void saveGcmPushToken(GCMRegistrationId id) {
        putString(id.getPushToken(), GCM_PUSH_TOKEN);
    }

    public void saveNemIdSignature(NemIdSignature idSignature) {
        String signature = new Gson().toJson(idSignature);
        putString(signature, NEMID_SIGNATURE);
    }

    /**
     * Each switch is written through its own putBoolean call, so this makes ten separate apply()
     * calls.
     */
    public void saveNotificationSettings(NotificationSettings settings) {
        putBoolean(settings.notificationsOn(), NOTIFICATIONS_SETTINGS_ALL);
        putBoolean(settings.bsPaymentCancelled(), NOTIFICATIONS_SETTINGS_PAYMENT_CANCELLATION);
        putBoolean(settings.netsNotifications(), NOTIFICATIONS_SETTINGS_FROM_NETS);
        putBoolean(settings.mandateRejected(), NOTIFICATIONS_SETTINGS_MANDATE_REJECTION);
        putBoolean(settings.mandateConfirmed(), NOTIFICATIONS_SETTINGS_MANDATE_CONFIRMATION);
        putBoolean(settings.cardIsDueToExpire(), NOTIFICATIONS_SETTINGS_CARD_EXPIRED);
        putBoolean(settings.invoicePayment(), NOTIFICATIONS_SETTINGS_PAYMENT_SLIPS);
        putBoolean(settings.fiPayment(), NOTIFICATION_SETTINGS_FY_PAYMENT);
        putBoolean(settings.billExpiry(), NOTIFICATION_SETTINGS_BILL_EXPIRY);
        putBoolean(settings.isUpcomingNotifications(), NOTIFICATION_SETTINGS_UPCOMING_PAYMENTS);
    }

    //setters:
    public void setTouchIdEnabled(boolean enabled) {
        putBoolean(enabled, TOUCH_ID_SETTINGS);
    }

    public void setPaymentsLoaded(boolean loaded) {
        putBoolean(loaded, ARE_PAYMENTS_LOADED);
    }

    /**
     * Passing null or an empty string clears the choice, and getDarkMode then returns null.
     */
    public void setDarkMode(String darkMode) {
        putString(darkMode, KEY_DARK_MODE);
    }

    public void setGetTermsVersionRequest(boolean sent) {
        putBoolean(sent, GET_TERMS_VERSION_REQUEST);
    }

    public void setTermsAndConditionsStarted(boolean started) {
        putBoolean(started, TERMS_AND_CONDITIONS_STARTED);
    }

    public void setAppScaNotCompliant(boolean isAppCompliant) {
        putBoolean(isAppCompliant, IS_APP_SCA_NOT_COMPLIANT);
    }

    public void setBiometricShownAfterSignUp(boolean showBiometric) {
        putBoolean(showBiometric, IS_BIOMETRIC_SHOWN_AFTER_SIGN_UP);
    }

    /**
     * isFirstTimeOpened reads false until this stores true.
     */
    public void setFirstTimeOpened(boolean isFirstTimeOpened) {
        putBoolean(isFirstTimeOpened, IS_FIRST_TIME_OPENED);
    }

    public void setInvalidKeyException(boolean isInvalidKeyException) {
        putBoolean(isInvalidKeyException, IS_INVALID_KEY_EXCEPTION);
    }

    /**
     * Stores the current wall-clock time in milliseconds; getPinEnteredLastDate reads it back.
     */
    public void setPinEnteredLastDate() {
        long currentTime = System.currentTimeMillis();
        putLong(currentTime, PIN_ENTERED_LAST_DATE);
    }

    public void setPinWithoutBiometrics(boolean isPinWithoutBiometrics) {
        putBoolean(isPinWithoutBiometrics, IS_PIN_WITHOUT_BIOMETRICS);
    }
}
