package com.quamera.betalingsservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Injector;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.ErrorEntity;
import com.quamera.betalingsservice.model.entity.NemIDValidationResponse;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIdParameterPublicKeyBody;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.KeyStoreCipher;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import roboguice.RoboGuice;

/**
 * The seed's Anna, signed in as the app signs a debtor in (NemID parameters, validation, login
 * through the app's OperationFactory) and with a PIN set through SessionManager as the sign-up's
 * PIN step sets it; plus the stand-in's admin path and a wait that runs the main looper.
 */
public final class SignedInDebtor {

    /** Anna's NemID signature in stubs/backend/seed.json. */
    public static final String ANNA = "YW5uYS1qZW5zZW4tc2lnbmF0dXJl";

    private SignedInDebtor() {
    }

    /** Resets the stand-in, signs Anna in and sets her PIN; returns the app's injector. */
    public static Injector signIn() throws Exception {
        admin("POST", "/admin/reset");
        return signIn(ANNA);
    }

    /** Signs the debtor of this NemID signer in and sets the PIN, the stand-in left as it is. */
    public static Injector signIn(String signer) throws Exception {
        return signIn(signer, null);
    }

    /**
     * Signs in as above; a device key given goes with the login parameters as NemIdFragment sends
     * it where biometrics can be used, and the NemID signature is kept as NemIdFragment keeps it.
     */
    public static Injector signIn(String signer, WSNemIdParameterPublicKeyBody deviceKey) throws Exception {
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        OperationFactory operations = injector.getInstance(OperationFactory.class);
        SessionManager session = injector.getInstance(SessionManager.class);
        NemIdSignature signature = new NemIdSignature(null, signer);
        NemIDValidationResponse validation = validateNemId(injector, signature, deviceKey);
        assertTrue(validation.isLoginAuthenticationType());
        injector.getInstance(AppPreferences.class).saveNemIdSignature(signature);
        Device device = new Device();
        device.setDebtorId(Long.parseLong(validation.getDebtorId()));
        device.setDeviceToken(session.getAccessToken());
        run(injector, operations.login(new WSLoginRequest(device, signature), new EventContext("login", "1")));
        // SetupPINFragment / DebtorRegistrationActivity: encrypted PIN stored, entered now, app protected.
        session.setPin(injector.getInstance(KeyStoreCipher.class).encrypt("1357", KeyStoreCipher.KEY_STORE_ALIASES[0]));
        injector.getInstance(AppPreferences.class).setPinEnteredLastDate();
        BetalingApp.protectApp();
        assertTrue(session.isActivated());
        return injector;
    }

    /**
     * On a device with a screen lock and an enrolled fingerprint, resets the stand-in and signs Anna
     * in with the device key sent along (as NemIdFragment sends it there).
     */
    public static Injector signInWithDeviceKey() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        admin("POST", "/admin/reset");
        ScaController deviceKey = new ScaController(Robolectric.setupActivity(Activity.class),
                RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SessionManager.class));
        if (deviceKey.canUseBiometrics()) {
            deviceKey.initSigning();
        }
        return signIn(ANNA, new WSNemIdParameterPublicKeyBody(deviceKey.getEncodedPublicKey()));
    }

    /** The sensor accepts the finger on the prompt the screen shows now. */
    public static void touchSensor(String prompt) throws Exception {
        // The app lock starts its prompt 100 ms on (BaseActivity.checkPinSession).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(prompt, () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    }

    /** Waits until the app's biometric lock has bound the device key at the stand-in. */
    public static void awaitDeviceKeyBound() throws Exception {
        await("the device key bound", () -> {
            for (Map.Entry<String, JsonElement> device : admin("GET", "/admin/state").getAsJsonObject().getAsJsonObject("devices").entrySet()) {
                if (device.getValue().getAsJsonObject().has("bioKey")) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * NemID parameters and the signer's answer to their challenge validated, as NemIdFragment
     * requests them (the stand-in's NemID takes the signature text as naming the signer).
     */
    public static NemIDValidationResponse validateNemId(Injector injector, NemIdSignature signature) throws Exception {
        return validateNemId(injector, signature, null);
    }

    private static NemIDValidationResponse validateNemId(Injector injector, NemIdSignature signature, WSNemIdParameterPublicKeyBody deviceKey) throws Exception {
        OperationFactory operations = injector.getInstance(OperationFactory.class);
        WSNemIDParametersResponse parameters = (WSNemIDParametersResponse) data(injector,
                operations.createNemIdParametersOperation(new EventContext("nemid_parameters", "1"), deviceKey));
        signature.setChallenge(parameters.getData().getChallenge());
        return (NemIDValidationResponse) data(injector, operations.createNemIdValidationOperation(
                new WSNemIDValidationRequest(signature.getChallenge(), signature.getEncodedSignature()), new EventContext("nemid_validation", "1")));
    }

    /** Adds a debtor for that NemID signer (CPR made up, phone validated); the JSON adds fields. */
    public static String addDebtor(String signer, String moreFields) throws Exception {
        String cpr = String.format("%010d", Math.abs(UUID.randomUUID().getMostSignificantBits()) % 10000000000L);
        return admin("POST", "/admin/debtors", "{\"cpr\":\"" + cpr + "\",\"firstName\":\"Test\",\"lastName\":\"Person\","
                + "\"phoneNumber\":\"+4511223344\",\"phoneNumberStatus\":\"VALIDATED\",\"nemId\":\"" + signer + "\""
                + (moreFields.isEmpty() ? "" : "," + moreFields) + "}").getAsJsonObject().get("id").getAsString();
    }

    /** A NemID signer no debtor has yet. */
    public static String newSigner() {
        return "signer-" + UUID.randomUUID();
    }

    /** Runs the operation through the app's executor and returns the event of its EventContext. */
    public static Event run(Injector injector, RestOperation operation) throws Exception {
        final EventContext key = operation.getEventKey();
        final List<Event> events = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void onEvent(Event event) {
                events.add(event);
            }

            @Override
            public List<EventContext> getObserverKeys() {
                return Collections.singletonList(key);
            }

            @Override
            public boolean isMainObserverForKey(EventContext eventKey) {
                return true;
            }
        };
        EventDispatcher dispatcher = injector.getInstance(EventDispatcher.class);
        dispatcher.getSubject().registerObserver(observer);
        try {
            injector.getInstance(OperationExecutor.class).submit(operation);
            await("event for " + key, () -> !events.isEmpty());
        } finally {
            dispatcher.getSubject().unregisterObservers(observer);
        }
        return events.get(0);
    }

    /** Runs the operation as run() does and returns its data; an error event fails the test. */
    public static Object data(Injector injector, RestOperation operation) throws Exception {
        Event event = run(injector, operation);
        if (event instanceof ErrorEvent) {
            ErrorEntity error = ((ErrorEvent) event).getData().getErrors().get(0);
            throw new AssertionError("error event " + error.getStatus() + " " + error.getCode() + ": " + error.getMessage());
        }
        return ((RestOperation) event).getData();
    }

    /** Runs the main looper until the condition holds (the app's calls run on its executor's threads). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        await(what, condition, 30000);
    }

    /** As await(what, condition), giving up after that many milliseconds. */
    public static void await(String what, Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for that long, where a screen's calls give nothing to wait on. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one admin request to the stand-in and returns its JSON "data". */
    public static JsonElement admin(String method, String path, String... json) throws Exception {
        Request.Builder request = new Request.Builder().url("https://api.bills.example" + path);
        request.method(method, json.length == 0 && !"POST".equals(method) ? null
                : RequestBody.create(MediaType.parse("application/json"), json.length == 0 ? "" : json[0]));
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject().get("data");
    }

    /** The dialog fragment of that type the screen shows, or null. */
    public static <T extends android.app.DialogFragment> T shown(android.app.Activity activity, Class<T> type) {
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((android.app.DialogFragment) fragment).getDialog() != null
                    && ((android.app.DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The text field inside a form field's container (BaseTextField gives it its own id). */
    public static android.widget.EditText textIn(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = textIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stand-in's record of that kind and id, or null. */
    public static JsonObject record(String kind, String id) throws Exception {
        for (JsonElement record : admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray(kind)) {
            if (id.equals(record.getAsJsonObject().get("id").getAsString())) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }
}
