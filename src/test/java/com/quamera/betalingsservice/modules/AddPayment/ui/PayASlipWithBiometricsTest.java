package com.quamera.betalingsservice.modules.AddPayment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J10 signed with biometrics: on a device with a screen lock and an enrolled fingerprint Anna signs
 * in with the device key sent along (as NemIdFragment sends it there); the app's biometric lock
 * binds that key at the backend; the slide to pay starts the biometric prompt, the sensor accepts
 * her finger, and the backend takes the payment only with a signature that verifies with her key.
 */
@RunWith(RobolectricTestRunner.class)
public class PayASlipWithBiometricsTest {

    @Test
    public void slipSlidAndSignedWithAFingerIsPaid() throws Exception {
        SignedInDebtor.signInWithDeviceKey();
        // The slip comes with Anna's address, as the scan flow (ScanPaymentFlow) hands it on.
        DebtorAddress address = new Gson().fromJson(SignedInDebtor.record("debtors", "1001").get("address"), DebtorAddress.class);
        Activity from = Robolectric.setupActivity(Activity.class);

        // The app starts again (SplashActivity unprotects it): the form's screen asks for the finger.
        BetalingApp.unprotectApp();
        AddPaymentActivity.startWithSlipAndAddress(from, new PaymentSlipInfo(PaymentTypeCode.Type71, "000000001234566", "81234567"), address);
        AddPaymentActivity activity = PayASlipTest.open(shadowOf(from).getNextStartedActivity());
        SignedInDebtor.touchSensor("the app lock's prompt");
        SignedInDebtor.awaitDeviceKeyBound();

        PayASlipTest.slide(activity, "150,00");
        SignedInDebtor.touchSensor("the signing prompt");
        SignedInDebtor.await("the confirmation", () -> PayASlipTest.shown(activity) instanceof AddPaymentConfirmationFragment);

        JsonObject paid = null;
        for (JsonElement slip : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("payment-slips")) {
            if ("000000001234566".equals(slip.getAsJsonObject().getAsJsonObject("ocrNumber").get("paymentIdentifier").getAsString())) {
                paid = slip.getAsJsonObject();
            }
        }
        assertNotNull("the payment at the backend", paid);
        assertEquals(150.0, paid.get("amount").getAsDouble(), 0.001);
        assertEquals("card1", paid.getAsJsonObject("card").get("id").getAsString());
    }
}
