package com.quamera.betalingsservice.auth.status;

import android.content.Context;

public class StatusChecker {
    /**
     * Queries the helper obtained for the given context.
     */
    public static boolean isReady(Context context) {
        // Nothing is cached here; every call runs the lookup again.
        return a.i.f.a.a_2.b(context).e();
    }
}
