/*
 * Starts the app: it loads the database, installs the RoboGuice injector with NetsModule, and
 * registers itself for activity lifecycle events and a screen-off receiver. A process-wide
 * isAppProtected flag is set only through protectApp. It is cleared by unprotectApp, by screen
 * off, and by onTrimMemory, which reads the last lifecycle event recorded in lastActivityState.
 */
package com.quamera.betalingsservice;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.quamera.betalingsservice.auth.DatabaseInitializer;
import com.quamera.betalingsservice.di.module.NetsModule;

import roboguice.RoboGuice;

/**
 * BetalingApp is the Application class that is created at the application's launch beside the Activities. <br>
 * It implements the {@link Application#onCreate()} method so that it can initialize various
 * modules.
 */
public class BetalingApp extends MultiDexApplication implements
        Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Same value as the platform's ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, compared in
     * onTrimMemory.
     */
    private static final int TRIM_MEMORY_UI_HIDDEN = 20;
    private static final String TAG = BetalingApp.class.getSimpleName();
    /**
     * Last lifecycle callback seen from any activity; it is empty until the first one and left as
     * is by onActivitySaveInstanceState.
     */
    private static String lastActivityState = "";
    private static boolean isAppProtected = false;
    ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

    public static void initRoboGuice(Application application) {
        RoboGuice.setUseAnnotationDatabases(false);
        RoboGuice.overrideApplicationInjector(application,
                RoboGuice.newDefaultRoboModule(application), new NetsModule());
    }

    public static boolean isAppProtected() {
        return isAppProtected;
    }

    public static void protectApp() {
        isAppProtected = true;
    }

    public static void unprotectApp() {
        isAppProtected = false;
    }

    /**
     * Installs MultiDex support.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, since MultiDex.install needs the attached base
        // context.
        MultiDex.install(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        lastActivityState = "Create";
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        lastActivityState = "Destroy";
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastActivityState = "Pause";
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lastActivityState = "Resume";
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        lastActivityState = "Start";
    }

    @Override
    public void onActivityStopped(Activity activity) {
        lastActivityState = "Stop";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A failed database load is retried once; a second failure is only logged, and startup
        // goes on to the injector.
        try {
            DatabaseInitializer.initDatabase(this);
        } catch (Exception e) {
            Log.e("Morgan", "Error on loading keystore " + e);

            try {
                DatabaseInitializer.initDatabase(this);
            } catch (Exception e1) {
                Log.e("Morgan", "Error on loading keystore2 " + e1);
            }


        }


        initRoboGuice(this);
        // From here on, each activity lifecycle event overwrites lastActivityState.
        registerActivityLifecycleCallbacks(this);
        // Screen-off broadcasts reach only receivers registered at runtime, as here.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onTrimMemory(int level) {
        // Only level 20 itself matches, not higher levels. Level 40 with last event Resume keeps
        // the flag, while any level after a Stop event clears it.
        if (lastActivityState.equals("Stop") || level == TRIM_MEMORY_UI_HIDDEN) {
            isAppProtected = false;
        }

        super.onTrimMemory(level);
    }

    /**
     * Drops the app protection when the screen turns off.
     */
    class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isAppProtected = false;
        }
    }

}
