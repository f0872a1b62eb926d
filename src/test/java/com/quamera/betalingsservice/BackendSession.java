package com.quamera.betalingsservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Injector;
import com.quamera.betalingsservice.model.entity.NemIDParametersResponse;
import com.quamera.betalingsservice.model.entity.NemIDValidationResponse;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIdParameterPublicKeyBody;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * What the backend tests share: the stand-in's admin path (the creditor side), a NemID sign-in
 * through the app's own operations as NemIdFragment runs them, and waiting for background work
 * while the main looper delivers its events.
 */
public final class BackendSession {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private BackendSession() {
    }

    /** Calls the stand-in's admin path and returns the record it answers with. */
    public static JsonObject admin(String method, String path, String json) throws Exception {
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        Response response = HTTP.newCall(new Request.Builder().url("https://api.bills.example" + path)
                .method(method, body).build()).execute();
        String text = response.body().string();
        if (!response.isSuccessful()) {
            throw new IllegalStateException(method + " " + path + ": " + response.code() + " " + text);
        }
        return new JsonParser().parse(text).getAsJsonObject().getAsJsonObject("data");
    }

    /** Adds a debtor for the given NemID signer (its CPR and names made up); the JSON adds fields. */
    public static String addDebtor(String signer, String moreFields) throws Exception {
        String cpr = String.format("%010d", Math.abs(UUID.randomUUID().getMostSignificantBits()) % 10000000000L);
        JsonObject debtor = admin("POST", "/admin/debtors", "{\"cpr\":\"" + cpr + "\",\"firstName\":\"Test\",\"lastName\":\"Person\","
                + "\"phoneNumber\":\"+4511223344\",\"phoneNumberStatus\":\"VALIDATED\",\"nemId\":\"" + signer + "\""
                + (moreFields.isEmpty() ? "" : "," + moreFields) + "}");
        return debtor.get("id").getAsString();
    }

    /** A NemID signer no debtor has yet. */
    public static String newSigner() {
        return "signer-" + UUID.randomUUID();
    }

    /**
     * NemID login parameters and the signer's answer validated, as NemIdFragment requests them.
     * The stand-in's NemID takes the signature text as naming the signer.
     */
    public static NemIDValidationResponse validateNemId(Injector injector, NemIdSignature signature) throws Exception {
        OperationFactory operations = injector.getInstance(OperationFactory.class);
        RestOperation parameters = operations.createNemIdParametersOperation(null, new WSNemIdParameterPublicKeyBody());
        parameters.execute();
        NemIDParametersResponse issued = ((WSNemIDParametersResponse) parameters.getData()).getData();
        signature.setChallenge(issued.getChallenge());
        RestOperation validation = operations.createNemIdValidationOperation(
                new WSNemIDValidationRequest(signature.getChallenge(), signature.getEncodedSignature()), null);
        validation.execute();
        return (NemIDValidationResponse) validation.getData();
    }

    /** Signs in the debtor of this NemID signer as NemIdFragment.performLogin does. */
    public static void signIn(Injector injector, String signer) throws Exception {
        NemIdSignature signature = new NemIdSignature(null, signer);
        NemIDValidationResponse validated = validateNemId(injector, signature);
        Device device = new Device();
        device.setDebtorId(Long.parseLong(validated.getDebtorId()));
        RestOperation login = injector.getInstance(OperationFactory.class).login(new WSLoginRequest(device, signature), null);
        login.execute();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
