/*
 * Reads two camera settings from the app's default shared preferences, each keyed by a string
 * resource and each falling back when unset.
 */
package com.quamera.betalingsservice.ocr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Size;

import com.quamera.betalingsservice.R;

/**
 * Helper class for retriving values from the shared preferences data store.
 */
public class CameraPrefs {
    /**
     * Returns null when the key is unset or its value is not in a form Size.parseSize accepts,
     * such as "640x480"; both failures are caught below.
     */
    public static Size getCameraTargetAnalysisSize(Context context) {
        String key = context.getString(R.string.pref_key_camerax_target_analysis_size);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            return Size.parseSize(sharedPreferences.getString(key, null));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Defaults to false when the preference has never been set.
     */
    public static boolean isCameraLiveViewport(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(
                        context.getString(R.string.pref_key_camera_live_viewport),
                        false);
    }
}
