/*
 * Reports whether the active network from the injected ConnectivityManager is Wi-Fi, mobile or
 * mobile DUN and is connected.
 */
package com.quamera.betalingsservice.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Inject;

/**
 * Checks internet availability and returns the result
 */
public class NetworkChecker {

    @Inject
    private ConnectivityManager connectivityManager;

    @Inject
    public NetworkChecker() {
    }

    private boolean isNetworkTypeAllowed(NetworkInfo activeNetwork) {
        // A null active network maps to TYPE_DUMMY, which fails the type check. Because of the &&
        // in isConnected, isConnected() is then never called on null.
        int networkType = activeNetwork != null ? activeNetwork.getType() : ConnectivityManager.TYPE_DUMMY;
        return networkType == ConnectivityManager.TYPE_WIFI ||
                networkType == ConnectivityManager.TYPE_MOBILE ||
                networkType == ConnectivityManager.TYPE_MOBILE_DUN;
    }

    public boolean isConnected() {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return  isNetworkTypeAllowed(activeNetwork) && activeNetwork.isConnected();
    }
}
