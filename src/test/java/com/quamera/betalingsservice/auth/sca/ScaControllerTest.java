/*
 * Robolectric tests of ScaController's EC signing key. The first test gives the controller a
 * Base64 payload, runs initSigning, protects the app and calls restartBiometricFlow. The screen's
 * override captures the signature and payload the controller hands it. The reported 65-byte raw
 * public key is decoded into an ECPublicKey and used with SHA256withECDSA to verify that signature
 * over the decoded payload bytes. The second test checks encodePublicKey on generated keys whose
 * coordinates begin with a zero byte, and tearDown unprotects the app after each test.
 */
package com.quamera.betalingsservice.auth.sca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.ui.activity.AddMandateActivity;
import com.quamera.betalingsservice.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import roboguice.RoboGuice;

/**
 * The biometric signing key: ScaController's EC key in the AndroidKeyStore signs the payload a
 * signing flow hands it, and the public key it reports (raw P-256 point, as the backend takes it)
 * verifies that signature. The biometric prompt itself needs a sensor, so the test continues where
 * a successful prompt does (restartBiometricFlow).
 */
@RunWith(RobolectricTestRunner.class)
public class ScaControllerTest {

    /** The agreement screen, keeping what ScaController hands it instead of submitting it. */
    public static class SigningMandateActivity extends AddMandateActivity {
        /**
         * Both fields stay null until ScaController calls showMandateDetails, which the override
         * replaces so nothing is submitted.
         */
        String signature;
        String signedPayload;

        @Override
        public void showMandateDetails(String signature, String signedPayload) {
            this.signature = signature;
            this.signedPayload = signedPayload;
        }
    }

    @After
    public void tearDown() {
        // The first test calls protectApp, so the lock state is reset after every test to keep
        // later tests from starting protected.
        BetalingApp.unprotectApp();
    }

    private static ECPublicKey decodeRawKey(byte[] raw) throws Exception {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        // Byte 0 is skipped and not checked. Bytes 1 to 32 are X and bytes 33 to 64 are Y, each
        // big-endian; signum 1 keeps values with a high top bit positive.
        ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(raw, 1, 33)), new BigInteger(1, Arrays.copyOfRange(raw, 33, 65)));
        return (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(
                new ECPublicKeySpec(point, parameters.getParameterSpec(ECParameterSpec.class)));
    }

    @Test
    public void keystoreKeySignsThePayloadForThePublicKeyItReports() throws Exception {
        SigningMandateActivity screen = Robolectric.buildActivity(SigningMandateActivity.class).setup().get();
        ScaController controller = new ScaController(screen,
                RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SessionManager.class));
        String payload = Base64.encodeToString("agreement 01234567/00001/556677".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        controller.setSignedPayload(payload);
        controller.initSigning();
        BetalingApp.protectApp();
        controller.restartBiometricFlow();

        assertEquals(payload, screen.signedPayload);
        // The Base64 text decodes to a 1-byte prefix plus two 32-byte coordinates, which is 65
        // bytes.
        byte[] rawKey = Base64.decode(controller.getEncodedPublicKey(), Base64.NO_WRAP);
        assertEquals(65, rawKey.length);
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(decodeRawKey(rawKey));
        // The signature is checked over the decoded payload bytes, not over the Base64 text.
        verifier.update(Base64.decode(payload, Base64.NO_WRAP));
        assertTrue(verifier.verify(Base64.decode(screen.signature, Base64.NO_WRAP)));
    }

    @Test
    public void rawPublicKeyKeepsCoordinatesThatStartWithZeroBytes() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        ECPublicKey key;
        // Keys are generated until at least one coordinate has a bit length of 248 or less, so its
        // 32-byte form starts with a zero byte. Each coordinate has about a 1 in 256 chance of
        // this, so roughly 128 tries are expected.
        do {
            key = (ECPublicKey) generator.generateKeyPair().getPublic();
        } while (key.getW().getAffineX().bitLength() > 248 && key.getW().getAffineY().bitLength() > 248);

        byte[] raw = ScaController.encodePublicKey(key);

        assertEquals(65, raw.length);
        // ECPoint equality compares both affine coordinates, so a dropped or shifted byte in
        // either coordinate fails the test.
        assertEquals(key.getW(), decodeRawKey(raw).getW());
    }
}
