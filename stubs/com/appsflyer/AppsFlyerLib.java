/*
 * Stand-in for the AppsFlyer 4.x SDK (attribution service of a third party, not served here):
 * tracking does nothing, as no attribution service can be reached; the registered conversion
 * listener is kept.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String devKey) {
    }

    public synchronized void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }
}
