/*
 * Decides whether the installed app is older than a minimum version published through Firebase
 * Remote Config, and if it is, hands the store URL to a listener. checkForUpdate sets defaults,
 * starts a fetch, and then reads the values that are active at that moment. It compares the
 * mandatory version with the installed version name after stripping letters, hyphens and anything
 * after the first space. The Builder collects the context and listener, and buildAndCheck runs the
 * check straight away.
 */
package com.quamera.betalingsservice.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class AppUpdateChecker {

    public static final String KEY_UPDATE_URL = "android_store_url";
    /**
     * Default for both version keys, so when no remote value has been activated, the mandatory
     * version is this built-in one.
     */
    public static final String VALUE_CURRENT_VERSION = "1.5.6";
    public static final String VALUE_UPDATE_URL = "https://play.google.com/store/apps/details?id=com.quamera.betalingsservice";

    private static final String TAG = "a0";

    private Context context;
    private UpdateListener listener;

    public AppUpdateChecker(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private String getInstalledVersion(Context context) {
        int pos = 0;
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
            // Strips letters and hyphens, then cuts at the first space. For example, "1.5.6-beta
            // (12)" becomes "1.5.6 (12)", the space sits at index 5, and "1.5.6" is returned.
            version = version.replaceAll("[a-zA-Z]|-", "");
            if (version.contains(" ")) {
                pos = version.indexOf(" ");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        // A space at index 0 leaves pos at 0, so the whole stripped string is returned. If the
        // package lookup fails, "" is returned.
        return 0 != pos ? version.substring(0, pos) : version;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public void checkForUpdate() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder();
        configSettings.setDeveloperModeEnabled(false);
        remoteConfig.setConfigSettings(configSettings.build());

        Map<String, Object> remoteConfigDefaults = new HashMap<>();
        remoteConfigDefaults.put("live_android_last_mandatory_version", VALUE_CURRENT_VERSION);
        remoteConfigDefaults.put("live_android_last_version", VALUE_CURRENT_VERSION);
        remoteConfigDefaults.put(KEY_UPDATE_URL, VALUE_UPDATE_URL);
        remoteConfig.setDefaults(remoteConfigDefaults);

        // An expiration of 0 asks for fresh values on every fetch instead of reusing cached ones.
        long expirationTimeInSeconds = 0;
        remoteConfig.fetch(expirationTimeInSeconds)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values only become visible to getString once they are
                            // activated here on success.
                            remoteConfig.activateFetched();
                        }
                    }
                });
        // The fetch completes asynchronously, so this read and the later ones see values activated
        // by an earlier check, or the defaults; this fetch's result applies to later checks.
        Version lastMandatoryVersion = new Version(remoteConfig
                .getString("live_android_last_mandatory_version"));

        String installedVersionName = getInstalledVersion(context);
        Version installedVersion = new Version(installedVersionName);

        String updateUrl = remoteConfig
                .getString(KEY_UPDATE_URL);

        // The listener is called only when the versions differ and the mandatory one compares
        // greater than the installed one. An installed version that is equal or newer triggers
        // nothing.
        if (!lastMandatoryVersion.equals(installedVersion)) {
            if (lastMandatoryVersion.compareTo(installedVersion) > 0) {
                // The listener is called without a null check, so setListener must be called
                // before a check that can report an update.
                listener.onUpdateAvailable(updateUrl);
            }
        }

    }

    public interface UpdateListener {
        void onUpdateAvailable(String url);
    }

    public static class Builder {
        private Context context;
        private UpdateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public AppUpdateChecker build() {
            return new AppUpdateChecker(context, listener);
        }

        /**
         * The check runs synchronously up to the fetch call; the listener may already have been
         * called when the checker is returned.
         */
        public AppUpdateChecker buildAndCheck() {
            final AppUpdateChecker checker = build();
            checker.checkForUpdate();

            return checker;
        }

        public Builder setListener(UpdateListener listener) {
            this.listener = listener;

            return this;
        }
    }

}
