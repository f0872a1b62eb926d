package com.quamera.betalingsservice;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

import keystore.AndroidKeyStoreProvider;

/**
 * The app as Robolectric starts it in tests: the AndroidKeyStore stand-in is installed first, as
 * the platform installs its own, and holds no keys yet, as on a fresh installation. The event bus
 * is a fresh one too, as in a new process: screens an earlier test left registered do not take
 * this test's events. FileProvider looks up its roots afresh, as in a new process: each test has
 * directories of its own.
 */
public class TestBetalingApp extends BetalingApp {

    @Override
    public void onCreate() {
        AndroidKeyStoreProvider.install();
        AndroidKeyStoreProvider.deleteAllEntries();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
