package com.quamera.betalingsservice.ui;

import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Injector;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.NemIDValidationResponse;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.KeyStoreCipher;
import com.quamera.betalingsservice.util.SessionManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;

/**
 * The seed's debtor Anna signed in on a fresh app, the way the app gets there: the NemID login
 * parameters, validation and login operations run with her NemID signature (as NemIdFragment runs
 * them), then her PIN is stored through SessionManager as SetupPINFragment's host does and the app
 * is protected. The backend stand-in is reset to its seed first. Also the admin path of the
 * stand-in and a wait that runs the main looper.
 */
public final class HomeSession {

    public static final String NEMID_SIGNATURE = "YW5uYS1qZW5zZW4tc2lnbmF0dXJl";
    public static final String DEBTOR_ID = "1001";
    public static final String PIN = "1357";

    private static final String ADMIN = "https://api.bills.example/admin/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private HomeSession() {
    }

    public static Injector injector() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication());
    }

    /** Resets the backend stand-in to its seed and signs Anna in. */
    public static void signIn() throws Exception {
        admin("POST", "reset", null);
        Injector injector = injector();
        OperationFactory operations = injector.getInstance(OperationFactory.class);
        EventContextFactory contexts = injector.getInstance(EventContextFactory.class);
        SessionManager session = injector.getInstance(SessionManager.class);
        AppPreferences preferences = injector.getInstance(AppPreferences.class);

        RestOperation parameters = operations.createNemIdParametersOperation(
                contexts.createContextFromResource(R.string.event_key_nemid_parameters), null);
        parameters.execute();
        String challenge = ((WSNemIDParametersResponse) parameters.getData()).getData().getChallenge();

        RestOperation validation = operations.createNemIdValidationOperation(
                new WSNemIDValidationRequest(challenge, NEMID_SIGNATURE),
                contexts.createContextFromResource(R.string.event_key_nemid_validation));
        validation.execute();
        NemIDValidationResponse validated = (NemIDValidationResponse) validation.getData();

        NemIdSignature signature = new NemIdSignature(challenge, NEMID_SIGNATURE);
        preferences.saveNemIdSignature(signature);
        Device device = new Device();
        device.setDebtorId(Long.parseLong(validated.getDebtorId()));
        device.setDeviceToken(session.getAccessToken());
        operations.login(new WSLoginRequest(device, signature),
                contexts.createContextFromResource(R.string.event_key_login)).execute();

        String encryptedPin = injector.getInstance(KeyStoreCipher.class).encrypt(PIN, KeyStoreCipher.KEY_STORE_ALIASES[0]);
        preferences.setPinEnteredLastDate();
        session.setPin(encryptedPin);
        BetalingApp.protectApp();
        idle();
    }

    /** Runs the main looper until the condition holds (operations answer on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's row at that adapter position, as a finger does (down and up on the row). */
    public static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row shown at " + position);
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirmDialog() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A record the stand-in holds now, e.g. record("bills", "b1"); null when there is none. */
    public static JsonObject record(String kind, String id) throws Exception {
        for (JsonElement e : JsonParser.parseString(admin("GET", "state", null)).getAsJsonObject().getAsJsonObject("data").getAsJsonArray(kind)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Calls the stand-in's admin path (e.g. "state", "agreement-payments/p3"); answers the body. */
    public static String admin(String method, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(ADMIN + path);
        request.method(method, json == null ? ("GET".equals(method) ? null : RequestBody.create(JSON, "{}"))
                : RequestBody.create(JSON, json));
        Response response = new OkHttpClient().newCall(request.build()).execute();
        String body = response.body().string();
        if (!response.isSuccessful()) {
            throw new AssertionError(method + " " + path + ": " + response.code() + " " + body);
        }
        return body;
    }
}
