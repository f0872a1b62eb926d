/*
 * WebView that runs a page with JavaScript enabled and a bridge object exposed to it under the
 * name nemIdJS. The page passes JSON text to onContent. With a registered ResponseListener, that
 * text is posted to the listener on the main thread. With no listener, it is wrapped in a
 * NemIdResponseHandler and broadcast to the app's own package. The page can also call
 * performAppSwitch, which, when the external app is installed, stores the launch time in default
 * shared preferences and starts that app for a result through the hosting Activity.
 */
package com.quamera.betalingsservice.ui.view;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.croitorivan.cacheableobserver.util.EventContext;
import com.quamera.betalingsservice.operation.NemIdResponseHandler;

import java.util.ArrayList;

/**
 * WebView hosting the NemID JavaScript client. It forwards the client's responses and can switch
 * to the NemID app.
 *
 */

public class NemIdWebView extends WebView {

    /**
     * Name under which the bridge object appears to page scripts, as window.nemIdJS.
     */
    private static final String JAVA_SCRIPT_NS = "nemIdJS";

    /**
     * Request code for startActivityForResult; the hosting Activity receives the app's result with
     * this code.
     */
    public static int TRIGGER_CODE_APP = 943;
    /**
     * Preferences key of the NemID app launch time (seconds), read back to resume NemID.
     */
    public static String KEY_CODE_APP = "KEY_CODE_APP";

    /**
     * Double-brace initialization: an anonymous ArrayList subclass filled once when the class
     * loads.
     */
    public static final ArrayList<String> NEM_ID_ERROR_CODE = new ArrayList<String>() {
        {
            add("APP001");
            add("APP002");
            add("APP003");
            add("APP004");
            add("APP007");
            add("APP008");
            add("APP009");
            add("APP0010");
            add("AUTH001");
            add("AUTH003");
            add("AUTH004");
            add("AUTH005");
            add("AUTH006");
            add("AUTH007");
            add("AUTH008");
            add("AUTH009");
            add("AUTH0010");
            add("AUTH0011");
            add("AUTH0012");
            add("AUTH0013");
            add("AUTH0017");
            add("CAN001");
            add("CAN002");
            add("CAN003");
            add("CAN004");
            add("CAN005");
            add("CAN006");
            add("CAN007");
            add("CAN008");
            add("LOCK001");
            add("LOCK002");
            add("LOCK003");
            add("OCES001");
            add("OCES002");
            add("OCES003");
            add("OCES004");
            add("OCES005");
            add("OCES006");
            add("SRV001");
            add("SRV002");
            add("SRV003");
            add("SRV004");
            add("SRV005");
            add("SRV006");
            add("SRV007");
            add("SRV008");
            add("SRV009");
            add("SRV0010");
        }
    };
    /**
     * Bound to the main looper so listener callbacks run on the UI thread.
     */
    private Handler handler;
    private String eventContext;
    private ResponseListener listener = null;

    public NemIdWebView(Context context) {
        super(context);
        initWebView();
    }

    public NemIdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two-argument constructor, which layout inflation uses, matches page darkening
        // to the night mode; unknown or undefined modes fall to the default branch and turn
        // darkening off.
        if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
            switch (getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    WebSettingsCompat.setForceDark(getSettings(), WebSettings.FORCE_DARK_ON);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                default:
                    WebSettingsCompat.setForceDark(getSettings(), WebSettings.FORCE_DARK_OFF);
                    break;
            }
        }
        initWebView();
    }

    public NemIdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    /**
     * A registered listener takes precedence; the broadcast is sent only while none is set.
     */
    private void dispatchResponse(String jsonContent) {
        if (listener == null) {
            sendResultBroadcast(jsonContent);
        } else {
            postResponse(jsonContent);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        getSettings().setJavaScriptEnabled(true);
        // Page scripts can reach only the methods annotated with JavascriptInterface on this
        // object.
        addJavascriptInterface(new NemIdJSInterface(), JAVA_SCRIPT_NS);
        handler = new Handler(Looper.getMainLooper());
    }

    private void sendResultBroadcast(String jsonContent) {

        // The event context carries the value last passed to setEventContext, or null if it was
        // never set.
        NemIdResponseHandler eventSource = new NemIdResponseHandler(jsonContent,
                new EventContext("com.quamera.betalingsservice.NEM_ID_RESPONSE_ACTION", eventContext));

        Intent intent = new Intent("com.quamera.betalingsservice.RECEIVE_OPERATION_RESULT");
        intent.putExtra("result", eventSource);
        // Setting the package limits delivery to receivers inside that package.
        intent.setPackage("com.quamera.betalingsservice");

        getContext().sendBroadcast(intent);

    }

    private void postResponse(final String jsonContent) {
        // JavaScript bridge methods run on a WebView background thread, so the listener call is
        // posted to the main thread instead of running here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(jsonContent);
            }
        });
    }

    /**
     * Returns {@code true} if native application with package
     * {@code dk.e_nettet.mobilekey.everyone} is installed.
     *
     * @return whether or not native application is installed.
     */
    public boolean isAppInstalled() {

        boolean isAppInstalled;

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which maps
            // to false.
            getContext().getPackageManager().getPackageInfo("dk.e_nettet.mobilekey.everyone", 0);
            isAppInstalled = true;

        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            isAppInstalled = false;
        }

        return isAppInstalled;
    }

    /**
     * The value is stored under KEY_CODE_APP; apply updates the in-memory preferences at once and
     * writes to disk later.
     */
    public void saveLaunchTime(Long milliseconds) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_CODE_APP, milliseconds);
        editor.apply();
    }

    /**
     * Launch NemIdApp.
     */
    public void launchNemIdApp() {

        // Save launch time in seconds
        saveLaunchTime((System.currentTimeMillis() / 1000));

        // Start App
        Intent launchIntent =
                getContext().getPackageManager().getLaunchIntentForPackage("dk.e_nettet" +
                        ".mobilekey.everyone");
        // Replaces any flags on the intent returned by getLaunchIntentForPackage, so the app
        // starts with no extra flags. The next line requires the view's Context to be an Activity.
        launchIntent.setFlags(0);
        ((Activity) getContext()).startActivityForResult(launchIntent, TRIGGER_CODE_APP);
    }

    public void setEventContext(String eventContext) {
        this.eventContext = eventContext;
    }

    public void setNemIdWebViewListener(ResponseListener listener) {
        this.listener = listener;
    }

    public interface ResponseListener {
        void onResponse(String jsonResponse);
    }

    public class NemIdJSInterface {
        NemIdJSInterface() {
        }

        @JavascriptInterface
        public void performAppSwitch() {
            // Does nothing when the app is missing.
            if (isAppInstalled()) {
                launchNemIdApp();
            }
        }

        @JavascriptInterface
        public void onContent(String jsonContent) {
            dispatchResponse(jsonContent);
        }
    }
}
