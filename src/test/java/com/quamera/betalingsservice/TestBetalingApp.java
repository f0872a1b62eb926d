package com.quamera.betalingsservice;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import keystore.AndroidKeyStoreProvider;

/**
 * The app as Robolectric starts it in tests: the AndroidKeyStore stand-in is installed first, as
 * the platform installs its own, and holds no keys yet, as on a fresh installation. The event bus
 * is a fresh one too, as in a new process: screens an earlier test left registered do not take
 * this test's events. FileProvider looks up its roots afresh, as in a new process: each test has
 * directories of its own. A test ends once the background work it started (loaders, operations,
 * presenters' threads) has finished: what that work posts to the main looper is then cleared with
 * the test's looper, rather than run in the next test before its application exists.
 */
public class TestBetalingApp extends BetalingApp implements TestLifecycleApplication {

    private static final String APP_PACKAGE = "com.quamera.betalingsservice.";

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

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Waits until no thread runs the app's code, twice in a row 50 ms apart. */
    @Override
    public void afterTest(Method method) {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 2) {
            Thread busy = busyThread();
            quiet = busy == null ? quiet + 1 : 0;
            if (busy != null && System.currentTimeMillis() > end) {
                AssertionError error = new AssertionError("background work still running after the test in " + busy);
                error.setStackTrace(busy.getStackTrace());
                throw error;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A thread other than this one that is the app's own or has its code on the stack, unless it
     * waits with no timeout: such a thread waits for the main looper (an operation waiting for the
     * events of those it started), whose messages end with the test.
     */
    private static Thread busyThread() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() == Thread.State.WAITING) {
                continue;
            }
            if (thread.getKey().getClass().getName().startsWith(APP_PACKAGE)) {
                return thread.getKey();
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(APP_PACKAGE)) {
                    return thread.getKey();
                }
            }
        }
        return null;
    }
}
