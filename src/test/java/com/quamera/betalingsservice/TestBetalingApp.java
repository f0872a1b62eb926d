package com.quamera.betalingsservice;

import keystore.AndroidKeyStoreProvider;

/**
 * The app as Robolectric starts it in tests: the AndroidKeyStore stand-in is installed first, as
 * the platform installs its own, and holds no keys yet, as on a fresh installation.
 */
public class TestBetalingApp extends BetalingApp {

    @Override
    public void onCreate() {
        AndroidKeyStoreProvider.install();
        AndroidKeyStoreProvider.deleteAllEntries();
        super.onCreate();
    }
}
