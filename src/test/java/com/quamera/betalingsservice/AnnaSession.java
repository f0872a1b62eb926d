package com.quamera.betalingsservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Injector;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.NemIDValidationResponse;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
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

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;

/**
 * The seed's debtor Anna signed in as the app does it: NemID parameters, validation of her
 * signature, the login operation, then a PIN set through SessionManager and the unlocked state
 * SetupPINFragment leaves behind. Also runs operations and admin calls for the tests.
 */
public final class AnnaSession {

    /** Anna's NemID signature in stubs/backend/seed.json. */
    public static final String SIGNATURE = "YW5uYS1qZW5zZW4tc2lnbmF0dXJl";

    public final Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());

    /** Resets the backend stand-in to its seed and signs Anna in with PIN 1357. */
    public static AnnaSession signIn() throws Exception {
        admin("POST", "/admin/reset");
        AnnaSession session = new AnnaSession();
        OperationFactory operations = session.injector.getInstance(OperationFactory.class);
        SessionManager sessionManager = session.injector.getInstance(SessionManager.class);
        WSNemIDParametersResponse parameters = (WSNemIDParametersResponse) session.data(
                operations.createNemIdParametersOperation(new EventContext("nemid_parameters", "1"), null));
        String challenge = parameters.getData().getChallenge();
        NemIDValidationResponse validation = (NemIDValidationResponse) session.data(operations.createNemIdValidationOperation(
                new WSNemIDValidationRequest(challenge, SIGNATURE), new EventContext("nemid_validation", "1")));
        Device device = new Device();
        device.setDebtorId(Long.parseLong(validation.getDebtorId()));
        device.setDeviceToken(sessionManager.getAccessToken());
        session.data(operations.login(new WSLoginRequest(device, new NemIdSignature(challenge, SIGNATURE)),
                new EventContext("login", "1")));
        sessionManager.setPin(session.injector.getInstance(KeyStoreCipher.class).encrypt("1357", KeyStoreCipher.KEY_STORE_ALIASES[0]));
        session.injector.getInstance(AppPreferences.class).setPinEnteredLastDate();
        BetalingApp.protectApp();
        return session;
    }

    /** Sends one admin request to the stand-in and reads its JSON "data". */
    public static JsonObject admin(String method, String path, String... json) throws Exception {
        Request.Builder request = new Request.Builder().url("https://api.bills.example" + path);
        request.method(method, json.length == 0 && !"POST".equals(method) ? null
                : RequestBody.create(MediaType.parse("application/json"), json.length == 0 ? "" : json[0]));
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    /** Runs the operation through the app's executor and returns the data of its one event. */
    public Object data(RestOperation operation) throws InterruptedException {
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
            long end = System.currentTimeMillis() + 30000;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            dispatcher.getSubject().unregisterObservers(observer);
        }
        assertEquals("events for " + key, 1, events.size());
        if (events.get(0) instanceof ErrorEvent) {
            throw new AssertionError("error event for " + key + ": " + ((ErrorEvent) events.get(0)).getData().getErrors().get(0).getMessage());
        }
        return ((RestOperation) events.get(0)).getData();
    }

    /** Lets the app's background operations finish and the main looper deliver their events. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
