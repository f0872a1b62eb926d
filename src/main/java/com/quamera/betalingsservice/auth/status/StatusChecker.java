package com.quamera.betalingsservice.auth.status;

import android.content.Context;

public class StatusChecker {
    /**
     * Queries the helper obtained for the given context.
     */
    public static boolean isReady(Context context) {
        // Nothing is cached here; every call runs the lookup again.
        return androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(context).isHardwareDetected();
    }
}
