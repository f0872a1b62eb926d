/*
 * Runs a biometric authentication step for the hosting activity and, on success, signs the pending
 * data with a hardware-backed key. initSigning must run first, because it obtains keyStore and
 * then loads or creates both keys: an AES key that only serves to detect biometric changes, and a
 * secp256r1 EC key pair under "default_key". startBiometricPrompt covers the screen with an
 * overlay and shows a BiometricPrompt. On success, restartBiometricFlow leads to performSigning,
 * which signs either the decoded nemIdSignature token or the decoded signedPayload and passes the
 * Base64 signature to a method chosen by the host activity's type. Errors and failures branch into
 * handleBiometricSuccess, finishFlow, the PIN screens or cancelSigning, which update session flags
 * and the app-wide BetalingApp protection state.
 */
package com.quamera.betalingsservice.auth.sca;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.FingerprintDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.ui.activity.AddMandateActivity;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.activity.ChangePinActivity;
import com.quamera.betalingsservice.ui.activity.ChangeProfilePictureActivity;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.PinUnlockActivity;
import com.quamera.betalingsservice.ui.activity.SplashActivity;
import com.quamera.betalingsservice.ui.arizona.instant.view.InstantPaymentActivity;
import com.quamera.betalingsservice.ui.arizona.mandate_request.view.MandateRequestActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@SuppressLint("NewApi")
public class ScaController {


    /**
     * Extra height in pixels added to the reported display height so the overlay reaches past it.
     * For example, a 1080x2160 display gives a 1080x2460 overlay.
     */
    public static final int PADDING_OVERLAY_BOTTOM_NAVIGATION = 300;
    /**
     * Passed as the top margin in ConstraintSet.connect, so it is in pixels, not dp.
     */
    public static final int TOP_MARGIN_FOR_LOGO = 150;
    /**
     * Compared with Build.MANUFACTURER in onAuthenticationFailed using a case-sensitive equals.
     */
    public static final String ONE_PLUS_DEVICES = "OnePlus";
    /**
     * Intent extra set to true whenever ChangePinActivity is started from startPinChange or
     * proceedToChangePinFlow.
     */
    public static final String COMES_FROM_SCA_PROCESS = "comes_from_sca_process";
    /**
     * The EVENT_ names are passed to reportEvent. In the shown code, each one marks a branch that
     * then ends in cancelSigning, directly or through resetSigning.
     */
    private static final String EVENT_HAS_KEY_STORE_A_VALID_KEY_PAIR  = "hasKeyStoreAValidKeyPair";
    private static final String EVENT_INIT_SIGNING_SEQUENCE  = "initSigningSequence";
    private static final String EVENT_SHOW_BIOMETRICS_AUTH_DIALOG_FIRST  = "showBiometricsAuthDialogFirst";

    private static final String EVENT_TRY_TO_SIGN_INVALID_KEY_EXCEPTION  = "tryToSignInvalidKeyException";
    private static final String EVENT_TRY_TO_SIGN_SECOND  = "tryToSignSecond";
    private static final String EVENT_TRY_TO_SIGN_FIRST  = "tryToSignFirst";
    private static final String EVENT_HANDLE_CANCEL_BIOMETRIC_FLOW  = "handleCancelBiometricFlow";
    private static final String EVENT_SHOW_BIOMETRICS_AUTH_DIALOG_SECOND  = "showBiometricsAuthDialogSecond";


    /**
     * Set to true only by isKeyValid on an InvalidKeyException and never reset, so every later
     * startBiometricPrompt on this instance returns at once.
     */
    private boolean keyInvalidated = false;

    /**
     * Used as the "comesFromSignUp" extra in proceedToChangePinFlow when the host is not a
     * MainActivity.
     */
    private boolean comesFromSignUp;






    /**
     * Lets onAuthenticationError skip handleBiometricSuccess once. It is armed after error code 13
     * and cleared either by that skipped call or 500 ms after a resetClickGuard.
     */
    private boolean clickGuard;

    /**
     * Decoded and signed for BaseActivity and MainActivity hosts. While it is null, those branches
     * of performSigning cancel instead of signing.
     */
    private NemIdSignature nemIdSignature;

    private Activity activity;

    /**
     * Created lazily from the activity's main executor, so the prompt callbacks run on the main
     * thread.
     */
    private Executor executor;


    /**
     * Assigned only in initKeyStore. performSigning, loadKeyPair and isKeyValid all dereference
     * it.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;


    /**
     * Assigned only when createEcKeyPair generates a new pair. performSigning reads the private
     * key back from keyStore by alias instead.
     */
    private KeyPair keyPair;

    /**
     * Rebuilt on every startBiometricPrompt and set to null again inside each callback.
     */
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Gates only the BaseActivity branch of performSigning. It is cleared after a successful
     * signNemIdForBaseActivity.
     */
    private boolean signingInProgress;
    /**
     * Base64 text. Its decoded bytes are what gets signed, and the text itself is passed to the
     * host alongside the signature.
     */
    private String signedPayload;
    private byte[] signatureBytes;
    private SessionManager sessionSettings;
    /**
     * Raw 65-byte public key from encodePublicKey. encodedPublicKey holds its Base64 text and is
     * returned by getEncodedPublicKey.
     */
    private byte[] publicKeyBytes;
    private String encodedPublicKey;
    private SharedPreferences preferences;

    /**
     * Only stores the references. keyStore stays null until initSigning runs.
     */
    public ScaController(Activity activity, SessionManager session) {
        this.activity = activity;
        sessionSettings = session;
    }

    private void storePublicKey(PublicKey publicKey) throws IOException {
        // The cast throws ClassCastException for a non-EC key. Base64 of the 65 raw bytes with
        // NO_WRAP gives 88 characters on a single line.
        publicKeyBytes = encodePublicKey((ECPublicKey) publicKey);
        String publicKeyString = new String(Base64.encode(publicKeyBytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
        encodedPublicKey = publicKeyString;
    }

    private boolean hasNemIdSignature() {
        return nemIdSignature != null;
    }

    private boolean hasPaymentTabExtra() {
        // Only checks that the extra is present; its value is ignored.
        return activity.getIntent().hasExtra("notification_key_payment_tab");
    }

    private void reportEvent(String event) {
        // Events from hosts that are not a BaseActivity are dropped silently.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).trackLogoutTrigger(event);
        }
    }

    private boolean isSigningInProgress() {
        return signingInProgress;
    }

    private void resetSigning() {
        // Used by finishFlow. It has the same effect as calling cancelSigning directly.
        cancelSigning();
    }

    private void setPinWithoutBiometrics(){
        // Records in private SharedPreferences that a PIN is used without biometrics. apply writes
        // the value asynchronously.
        preferences = activity.getSharedPreferences("netsPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_PIN_WITHOUT_BIOMETRICS", true);
        editor.apply();
    }

    private void signNemIdForBaseActivity(Signature signature) throws SignatureException {
        // Signs the Base64-decoded token bytes, not the token text, with the already initialised
        // SHA256withECDSA signature.
        signature.update(Base64.decode(nemIdSignature.getEncodedSignature().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        signatureBytes = signature.sign();
        String encodedBase64Signature = new String(Base64.encode(signatureBytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
        ((BaseActivity) activity).registerGcm(encodedBase64Signature, nemIdSignature);
        setSigningInProgress(false);
        sessionSettings.saveTokenSent(true);
    }

    private void signInstantPayment(Signature signature) throws SignatureException {
        // Same decode, sign and encode steps as for the token, but on signedPayload.
        // signingInProgress and session flags are left unchanged.
        signature.update(Base64.decode(signedPayload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        signatureBytes = signature.sign();
        String encodedSignature = new String(Base64.encode(signatureBytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
        ((InstantPaymentActivity) activity).confirmPayment(encodedSignature, signedPayload);

    }

    private void signAddPayment(Signature signature) throws SignatureException {
        // Same steps as signInstantPayment, with the result delivered to submitPaymentSignature.
        signature.update(Base64.decode(signedPayload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        signatureBytes = signature.sign();
        String encodedSignature = new String(Base64.encode(signatureBytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
        ((AddPaymentActivity) activity).submitPaymentSignature(encodedSignature, signedPayload);
    }

    private void signNemIdForMain(Signature signature) throws SignatureException {
        // Same as the BaseActivity variant except that signingInProgress is not cleared here.
        signature.update(Base64.decode(nemIdSignature.getEncodedSignature().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        signatureBytes = signature.sign();
        String encodedSignature = new String(Base64.encode(signatureBytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
        ((MainActivity) activity).registerGcm(encodedSignature, nemIdSignature);
        sessionSettings.saveTokenSent(true);
    }

    private void signMandateRequest(Signature signature) throws SignatureException {
        // Same steps on signedPayload, delivered to submitMandateRequestSignature.
        signature.update(Base64.decode(signedPayload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        signatureBytes = signature.sign();
        String encodedMandateRequestSignature = new String(Base64.encode(signatureBytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
        ((MandateRequestActivity) activity).submitMandateRequestSignature(encodedMandateRequestSignature, signedPayload);
    }

    private void signAddMandate(Signature signature) throws SignatureException {
        // Same steps on signedPayload, delivered to showMandateDetails.
        signature.update(Base64.decode(signedPayload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        signatureBytes = signature.sign();
        String encodedRequestSignature = new String(Base64.encode(signatureBytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
        ((AddMandateActivity) activity).showMandateDetails(encodedRequestSignature, signedPayload);
    }

    /**
     * This method shows an overlay on top of the current activity in order to mask it while the biometric prompt is visible.
     */
    private void showOverlay() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Fills size with the display's width and height in pixels, and these size the overlay.
        display.getSize(size);

        ConstraintLayout layout = new ConstraintLayout(activity);
        // removeOverlay finds the overlay by this id. startBiometricPrompt removes any earlier
        // overlay before adding a new one, so that path keeps at most one.
        layout.setId(R.id.overlay_sca);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size.x, size.y + PADDING_OVERLAY_BOTTOM_NAVIGATION);

        layout.setLayoutParams(params);
        // Opaque background, so nothing behind the overlay shows through.
        layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.primary_color_dark));
        layout.setOnClickListener(v -> {
            // Consumes clicks so the views behind the overlay can't be interacted with.
        });
        ImageView logoImageView = new ImageView(activity);
        logoImageView.setId(R.id.logo_image_view);
        logoImageView.setImageResource(R.drawable.logo);
        layout.addView(logoImageView);
        // Centres the logo horizontally by constraining both the left and right edges to the
        // parent, 150 px below the top.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.constrainHeight(logoImageView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainWidth(logoImageView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.connect(logoImageView.getId(), ConstraintLayout.LayoutParams.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.LEFT, 0);
        constraintSet.connect(logoImageView.getId(), ConstraintLayout.LayoutParams.RIGHT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.RIGHT, 0);
        constraintSet.connect(logoImageView.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP, TOP_MARGIN_FOR_LOGO);
        // The constraints must be applied before the layout is attached, or the logo has no
        // position constraints.
        constraintSet.applyTo(layout);
        addOverlayView(layout);
    }

    /**
     * This method signs the NemID token or the pending payload with the EC private key
     * and hands the signature to the current activity.
     */
    private void performSigning() {
        final Signature signature;
        try {
            // Loading with null reads the Android Keystore. The "default_key" alias is the EC
            // private key that createKeys("default_key") creates.
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey("default_key", null);
            // The EC key was created requiring user authentication within the last 300 seconds. If
            // that window has passed or the key is invalidated, initSign throws an
            // InvalidKeyException subclass, which the first catch handles.
            signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(key);
            // For BaseActivity hosts, a DebtorRegistrationActivity stops here with nothing signed.
            // Any other such host starts the PIN-change flow if no PIN exists, and is marked
            // confirmed and passed before the signature is produced.
            if (activity instanceof BaseActivity) {
                if (activity instanceof DebtorRegistrationActivity) {
                    return;
                }
                if (!sessionSettings.hasPin()) {
                    proceedToChangePinFlow();
                }
                ((BaseActivity) activity).setPinConfirmed(true);
                ((BaseActivity) activity).onScaPassed();
            }
            // Branches are tried in order and the first match wins. The payment and mandate
            // branches also need BetalingApp.isAppProtected(), which restartBiometricFlow sets
            // just before calling here. If no branch matches, nothing is signed and nothing is
            // cancelled.
            if (activity instanceof BaseActivity && isSigningInProgress()) {

                if (hasNemIdSignature()) {
                    signNemIdForBaseActivity(signature);
                } else {
                    reportEvent(EVENT_TRY_TO_SIGN_FIRST);
                    cancelSigning();
                }
            } else if (activity instanceof MainActivity) {
                if (hasNemIdSignature()) {
                    signNemIdForMain(signature);
                }else {
                    reportEvent(EVENT_TRY_TO_SIGN_SECOND);
                    cancelSigning();
                }
            } else if (activity instanceof InstantPaymentActivity && BetalingApp.isAppProtected()) {
                signInstantPayment(signature);
            } else if (activity instanceof MandateRequestActivity && BetalingApp.isAppProtected()) {
                signMandateRequest(signature);
            } else if (activity instanceof AddPaymentActivity && BetalingApp.isAppProtected()) {
                signAddPayment(signature);
            } else if (activity instanceof AddMandateActivity && BetalingApp.isAppProtected()) {
                signAddMandate(signature);
            }
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            reportEvent(EVENT_TRY_TO_SIGN_INVALID_KEY_EXCEPTION);
            cancelSigning();
        } catch (Exception e) {
            e.printStackTrace();
            cancelSigning();
        }
    }

    private void proceedToChangePinFlow() {
        // Flags the launch as part of the SCA flow. Starting the activity does not stop the rest
        // of performSigning, which goes on to sign.
        Intent intent = new Intent(activity, ChangePinActivity.class);
        intent.putExtra(COMES_FROM_SCA_PROCESS, true);
        if(activity instanceof MainActivity){
            // A MainActivity supplies the sign-up flag from its own getter. Any other host uses
            // the comesFromSignUp field.
            intent.putExtra("comesFromSignUp", ((MainActivity) activity).getComesFromSignUp());
        } else {
            intent.putExtra("comesFromSignUp", comesFromSignUp);
        }
        activity.startActivity(intent);
    }

    private void clearNemIdSignature() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).registerGcm(null, null);
        }
    }

    /**
     * This method adds an overlay view which mask the activity and has a dark background.
     *
     * @param view The overlay view which is added in the root view
     */
    private void addOverlayView(View view) {
        ViewGroup parent;
        // The parent is picked the same way in removeOverlay, so the two must stay in step. If the
        // first content child is a LinearLayout, the overlay goes on the decor view's root;
        // otherwise it goes inside that child.
        if (getRootContentView() instanceof LinearLayout) {
            parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        } else {
            parent = getRootContentView();
        }
        parent.addView(view);
        // Forces a redraw so the overlay appears at once.
        parent.invalidate();
    }

    /**
     * This method creates a symmetric key using AES as algorithm to initialize the cipher with it
     * and authenticate the user via biometrics.
     */
    private void createAesKey(String keyName) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {

        // The key is created only so isKeyValid can initialise a cipher with it; nothing is
        // encrypted with it here. Generating under an existing alias replaces the old entry.
        keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder =  new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
        // Invalidation on new biometric enrollment is requested only on API 24 and up; older
        // devices skip the call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(true);
        }
        keyGenerator.init(builder.build());

        keyGenerator.generateKey();
    }

    /**
     * This method creates an EC key pair which will be used to sign the payload.
     * The public key bytes and the encoded public key are stored then for later use.
     */
    private void createEcKeyPair(String keyName) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, IOException {

        // Sign-only P-256 key. After any user authentication it stays usable for 300 seconds, and
        // enrolling a new biometric invalidates it. Reusing an alias replaces the earlier pair.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        kpg.initialize(new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .setUserAuthenticationValidityDurationSeconds(300)
                .build());
        keyPair = kpg.generateKeyPair();
        // Keeps the public key in raw and Base64 form so getEncodedPublicKey can return it.
        storePublicKey(keyPair.getPublic());
    }


    private void createKeys(String ecKeyPairName) throws
            NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, IOException {
        // The AES alias is fixed to "default_key_aes" whatever ecKeyPairName is. Only the EC pair
        // uses the given name.
        createAesKey("default_key_aes");
        createEcKeyPair(ecKeyPairName);
    }

    /**
     * This method encodes a given EC public key in its raw uncompressed form (65 bytes):
     * the uncompressed indicator followed by the X and Y coordinates.
     */
    public static byte[] encodePublicKey(ECPublicKey publicKey) throws IOException {

        // Capacity of 65 bytes: one prefix byte plus two 32-byte P-256 coordinates.
        ByteArrayOutputStream rawPublicKey = new ByteArrayOutputStream(1 + 2 * 32);
        // The 0x04 prefix marks an uncompressed point.
        int uncompressedIndicator = 4;
        rawPublicKey.write(uncompressedIndicator);
        // Each coordinate takes 32 bytes; a shorter one is padded with leading zeros.
        byte[] x = toUnsignedBytes(publicKey.getW().getAffineX());
        byte[] y = toUnsignedBytes(publicKey.getW().getAffineY());
        // Left-pads each coordinate to exactly 32 bytes. For example, a 31-byte X gets one zero
        // byte in front, so the total stays 65.
        rawPublicKey.write(new byte[32 - x.length]);
        rawPublicKey.write(x);
        rawPublicKey.write(new byte[32 - y.length]);
        rawPublicKey.write(y);
        byte[] serverFriendlyEncoding = rawPublicKey.toByteArray();
        // Writes the length to standard output; for a P-256 key it is 65.
        System.out.println("Raw key length:" + serverFriendlyEncoding.length);
        return serverFriendlyEncoding;
    }

    public static byte[] toUnsignedBytes(BigInteger bigInt) {
        // toByteArray is two's complement, so a value whose top bit is set gets an extra leading
        // 0x00. For example, 0x80 becomes {0x00, 0x80}.
        byte[] bytes = bigInt.toByteArray();
        // Only one leading zero byte is removed. So {0x00, 0x80} becomes {0x80}, and zero, given
        // as {0x00}, becomes an empty array that the caller pads to 32 zero bytes.
        if (bytes[0] == 0) {
            // Remove leading zero byte
            byte[] converted = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, converted, 0, converted.length);
            return converted;
        }
        return bytes;
    }

    /**
     * This method returns the first child from the root content view
     */
    private ViewGroup getRootContentView() {
        // android.R.id.content holds the view set through setContentView; its first child is that
        // layout's root.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void startPinChange() {
        // Records the PIN-without-biometrics preference before opening ChangePinActivity. Unlike
        // proceedToChangePinFlow, no "comesFromSignUp" extra is sent.
        setPinWithoutBiometrics();
        Intent intent = new Intent(activity, ChangePinActivity.class);
        intent.putExtra(COMES_FROM_SCA_PROCESS, true);
        activity.startActivity(intent);
    }

    private void navigateToPinUnlock() {
        // Only BaseActivity hosts navigate. Request code 350 goes to the navigator's
        // startActivityClassForResult.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).getActivityNavigator()
                    .startActivityClassForResult(activity, PinUnlockActivity.class, 350);
        }
    }



    private boolean hasSignUpExtra() {
        // True whenever the key is present, whatever its value.
        return activity.getIntent().getExtras() != null  && activity.getIntent().hasExtra("comesFromSignUp");
    }

    private boolean hasClearIntent() {
        // Compares the full data URI string with the literal "KEY_CLEAR_INTENT".
        return activity.getIntent().getData() != null && activity.getIntent().getData().toString().equals("KEY_CLEAR_INTENT");
    }

    private void initKeyStore() {
        try {
            // Only obtains the instance; each user calls load(null) before reading. A
            // KeyStoreException is rethrown unchecked, so initSigning does not catch it.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
    }

    protected boolean isDataRequestNeeded() {
        // True only for a MainActivity host whose extras exist and lack "should_request_data". If
        // the host matched only through getComesFromNotification with null extras, the second
        // check makes the result false.
        if (isMainActivityWithExtras() && activity.getIntent().getExtras() != null
                && !activity.getIntent().getExtras().containsKey("should_request_data")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isBiometricFragmentShowing() {
        FragmentManager fm = null;
        FragmentActivity fragmentActivity = (FragmentActivity)activity;
        if(fragmentActivity == null){
            return false;
        }
        else {
            fm = fragmentActivity.getSupportFragmentManager();
        }
        // Looks for the library's biometric fragments among the support fragments to tell whether
        // a prompt is on screen.
        for (Fragment frag : fm.getFragments()) {
            if ((frag instanceof androidx.biometric.BiometricFragment) || (frag instanceof FingerprintDialogFragment)) {
                return true;
            }
        }
        return false;
    }

    public void resetClickGuard() {
        // new Handler() binds to the calling thread's Looper, so the guard is cleared on that
        // thread 500 ms later.
        new Handler().postDelayed(() -> clickGuard = false, 500);
    }

    public void handleBiometricSuccess() {
        // In the shown code this is called from onAuthenticationError and onAuthenticationFailed,
        // not from onAuthenticationSucceeded. It first drops the overlay, then refreshes the host
        // or moves on.
        removeOverlay();
        // Protected payment and mandate hosts only reload their screen. They also schedule the
        // clickGuard reset so a following error is handled normally after 500 ms.
        if (activity instanceof InstantPaymentActivity && BetalingApp.isAppProtected()) {
            ((InstantPaymentActivity) activity).reloadFragment();
            resetClickGuard();
            return;
        }

        if (activity instanceof AddPaymentActivity && BetalingApp.isAppProtected()) {
            ((AddPaymentActivity) activity).refreshPayment();
            resetClickGuard();
            return;
        }

        if (activity instanceof AddMandateActivity && BetalingApp.isAppProtected()) {
            ((AddMandateActivity) activity).refreshConfirmation();
            resetClickGuard();
            return;
        }

        if (activity instanceof MandateRequestActivity && BetalingApp.isAppProtected()) {
            ((MandateRequestActivity) activity).refreshMandateRequest();
            resetClickGuard();
            return;
        }
        // A MainActivity that still needs a data request stops here while the app is protected.
        if (isDataRequestNeeded() && BetalingApp.isAppProtected()) {
            return;
        }

        // An unactivated session on any non-main host is marked unregistered and goes no further.
        if (!sessionSettings.isActivated() && !(activity instanceof MainActivity)) {
            sessionSettings.setRegistered(false);
            return;
        }

        // A MainActivity with extras finishes the flow only for a clear intent, a sign-up extra or
        // a payment-tab extra. All other hosts always finish.
        if (isMainActivityWithExtras()) {
            if (hasClearIntent() || hasSignUpExtra()
                    || hasPaymentTabExtra()) {
                finishFlow();
            }
        } else {
            finishFlow();
        }
    }

    public void restartBiometricFlow() {
        // This is the path after a successful authentication. protectApp must come before
        // performSigning, because the payment and mandate branches there require isAppProtected().
        removeOverlay();
        BetalingApp.protectApp();
        performSigning();
    }


    public void cancelSigning() {
        // BaseActivity hosts drop app protection, mark the token as not sent and get
        // onScaCancelled. SplashActivity only sets the optional flag, and other hosts see no
        // change. signingInProgress is left as it is.
        if (activity instanceof BaseActivity) {
            BetalingApp.unprotectApp();
            sessionSettings.saveTokenSent(false);
            ((BaseActivity) activity).onScaCancelled();
        } else
        if(activity instanceof SplashActivity){
            sessionSettings.setOptionalFlag(true);
        }
    }




    public void setNemIdSignature(NemIdSignature nemIdSignature) {
        this.nemIdSignature = nemIdSignature;
    }

    public void setComesFromSignUp(boolean comesFromSignUp) {
        this.comesFromSignUp = comesFromSignUp;
    }

    public void setSigningInProgress(boolean signingInProgress) {
        this.signingInProgress = signingInProgress;
    }

    public void setSignedPayload(String signedPayload) {
        this.signedPayload = signedPayload;
    }


    public void startBiometricPrompt() {

        // Removing first keeps repeated calls from stacking overlays. When the key is invalidated,
        // neither an overlay nor a prompt is shown.
        removeOverlay();
        if (keyInvalidated) {
            return;
        }
        showOverlay();
        // A registered session with a phone number but no signed token and no PIN cancels instead
        // of prompting. The overlay added just above is left in place.
        if (sessionSettings.isRegistered() && !sessionSettings.isTokenSigned() && sessionSettings.hasPhoneNumber() && !sessionSettings.hasPin()) {
            reportEvent(EVENT_SHOW_BIOMETRICS_AUTH_DIALOG_FIRST);
            cancelSigning();
            return;
        }

        if (executor == null) {
            executor = ContextCompat.getMainExecutor(activity);
        }

        // The cast requires a FragmentActivity host. A new prompt and callback are made on every
        // call.
        biometricPrompt = new BiometricPrompt((FragmentActivity) activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {

                super.onAuthenticationError(errorCode, errString);

                // Until the phone number is validated, only error codes 13, 7, 9 and 10 end the
                // flow through finishFlow; every other code is ignored.
                if (!sessionSettings.isPhoneNumberValidated()) {
                    if (13 == errorCode || 7 == errorCode || 9 == errorCode || 10 == errorCode) {
                        removeOverlay();
                        finishFlow();
                    }
                    return;
                }

                // A profile-picture host whose result is RESULT_CANCELED ignores the error
                // completely.
                if (activity instanceof ChangeProfilePictureActivity
                        && ((ChangeProfilePictureActivity) activity).getResultCode() == Activity.RESULT_CANCELED) {
                    return;
                }

                sessionSettings.setRegistered(true);
                // Codes 13, 7, 10 and 5 go to handleBiometricSuccess unless clickGuard is set. For
                // example, a first 13 runs it and then arms the guard, so a 10 arriving before the
                // reset is skipped and clears the guard.
                if (13 == errorCode || 7 == errorCode || 10 == errorCode || 5 == errorCode) {
                    if (!clickGuard) {
                        handleBiometricSuccess();
                    } else {
                        clickGuard = false;
                    }
                    if (13 == errorCode) {
                        clickGuard = true;
                    }
                }
                // Code 3 falls back to PIN unlock when a PIN exists and cancels otherwise.
                if (3 == errorCode) {
                    if (sessionSettings.hasPin()) {
                        navigateToPinUnlock();
                    } else {
                        reportEvent(EVENT_SHOW_BIOMETRICS_AUTH_DIALOG_SECOND);
                        cancelSigning();
                    }
                }
                biometricPrompt = null;
            }

            @Override
            public void onAuthenticationFailed() {
                // Each failed match marks the session registered. Only when the manufacturer
                // matches ONE_PLUS_DEVICES is it handled as handleBiometricSuccess; otherwise
                // nothing further happens here.
                sessionSettings.setRegistered(true);
                if (android.os.Build.MANUFACTURER.equals(ONE_PLUS_DEVICES)) {
                    handleBiometricSuccess();
                }
                biometricPrompt = null;
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                sessionSettings.setRegistered(true);
                biometricPrompt = null;
                // Clears the prompt reference before signing, so the next startBiometricPrompt
                // builds a fresh one.
                restartBiometricFlow();
            }
        });

        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle("Sign In");
        promptInfoBuilder.setSubtitle("Log in using your biometric credential");
        // The library requires negative button text here, because device-credential fallback is
        // not enabled; build() would otherwise throw.
        promptInfoBuilder.setNegativeButtonText("Cancel");
        // Displays the "Sign in" prompt
        promptInfo = promptInfoBuilder.build();
        biometricPrompt.authenticate(promptInfo);

    }

    public boolean canUseBiometrics() {
        // For an app flagged as not SCA-compliant, first makes sure the AES key exists. Any
        // keystore or key-generation failure returns false, and the flag is not cleared on
        // success.
        if (sessionSettings.isAppScaNotCompliant()) {
            try {
                KeyStore aesKeyStore = KeyStore.getInstance("AndroidKeyStore");
                aesKeyStore.load(null);
                if (!aesKeyStore.containsAlias("default_key_aes")) {
                    createAesKey("default_key_aes");
                }
            } catch (KeyStoreException | CertificateException | IOException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
                return false;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                return false;
            }
        }

        // Below API 24 biometrics are reported unusable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        KeyguardManager keyguardManager =
                activity.getSystemService(KeyguardManager.class);
        BiometricManager biometricManager = BiometricManager.from(activity);

        boolean isLockPatternSet = keyguardManager.isKeyguardSecure();
        boolean areFingerprintsEnrolled = biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        // Both a secure lock screen and a successful canAuthenticate() are needed; either one
        // missing returns false.
        return isLockPatternSet && areFingerprintsEnrolled;
    }

    public void loadKeyPair(String ecKeyPairs) {
        try {
            // The lookup always uses the alias "default_key". ecKeyPairs only names the pair when
            // keys have to be created.
            keyStore.load(null);
            if (keyStore == null) {
                createKeys(ecKeyPairs);
            } else if (keyStore.getCertificate("default_key") == null) {
                createKeys(ecKeyPairs);
            } else {
                // An existing entry is reused and its public key cached, so getEncodedPublicKey
                // works without generating a new pair.
                if (keyStore.getCertificate("default_key").getPublicKey() != null) {
                    storePublicKey(keyStore.getCertificate("default_key").getPublicKey());
                }
            }
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            // Algorithm, parameter, certificate or I/O failures mark the app as not SCA-compliant.
            // Provider and keystore errors below are only logged.
            sessionSettings.setAppScaNotCompliant(true);
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    public void removeOverlay() {
        boolean getRootContentViewIsLinearLayout;
        // Does nothing when no overlay with this id is present.
        View overlay = activity.findViewById(R.id.overlay_sca);
        ViewGroup parent = null;
        if (overlay != null) {
            getRootContentViewIsLinearLayout = (getRootContentView() instanceof LinearLayout);
            // Uses the same parent choice as addOverlayView, so the overlay is removed from where
            // it was added.
            if (getRootContentViewIsLinearLayout) {
                parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
                parent.removeView(overlay);
            } else
                getRootContentView().removeView(overlay);
        }
    }

    protected boolean isMainActivityWithExtras() {
        // Compares simple class names, so only an activity of exactly that class matches, not a
        // subclass. It then needs non-null extras or getComesFromNotification().
        return activity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName()) && (activity.getIntent().getExtras() != null || ((MainActivity)activity).getComesFromNotification());
    }

    public String getEncodedPublicKey() {
        return encodedPublicKey;
    }

    public void finishFlow() {
        // Three outcomes, in order. With a PIN, open PIN unlock. With a signed token, mark it
        // unsent and cancel. Otherwise, protect the app, clear the token registration and start
        // the PIN-change flow.
        if (sessionSettings.hasPin()) {
            navigateToPinUnlock();
        } else
        if (sessionSettings.isTokenSigned()) {
            sessionSettings.saveTokenSent(false);
            reportEvent(EVENT_HANDLE_CANCEL_BIOMETRIC_FLOW);
            resetSigning();
        } else {
            BetalingApp.protectApp();
            clearNemIdSignature();
            startPinChange();
        }
    }


    /**
     * This method verifies if the current key pair is still valid, i.e.
     * it hasn't been invalidated by a change in biometrics enrollment.
     */
    public boolean isKeyValid() {
        SecretKey key;

        try {
            keyStore.load(null);

            // Despite its javadoc, this tests only the AES key "default_key_aes": initialising a
            // cipher with it succeeds only while the key is still usable.
            key = (SecretKey) keyStore.getKey("default_key_aes", null);
            // Try to use the cipher to see if the key has been invalidated.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            keyStore.load(null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Any non-key exception falls through to return false without cancelling; initSigning
            // then regenerates both keys.
            return true;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Not critical here.
        } catch (InvalidKeyException e) {
            // A permanent invalidation deletes both aliases so createKeys can recreate them.
            if (e instanceof KeyPermanentlyInvalidatedException) {
                try {
                    keyStore.deleteEntry("default_key");
                    keyStore.deleteEntry("default_key_aes");
                } catch (KeyStoreException keyStoreException) {
                    keyStoreException.printStackTrace();
                }

            }
            // Any InvalidKeyException also blocks startBiometricPrompt on this instance and
            // cancels signing.
            keyInvalidated = true;
            reportEvent(EVENT_HAS_KEY_STORE_A_VALID_KEY_PAIR);
            cancelSigning();
            e.printStackTrace();
        }
        return false;

    }

    public void initSigning() {
        // A verified mobile session cancels and returns before any key setup, so keyStore stays
        // null for this instance.
        if (sessionSettings.isMobileVerified()) {
            sessionSettings.setOptionalFlag(false);
            reportEvent(EVENT_INIT_SIGNING_SEQUENCE);
            cancelSigning();
            return;
        }
        // Order matters here: the keystore instance is needed before loadKeyPair, and loadKeyPair
        // runs before isKeyValid. Both keys are recreated when the AES key is unusable.
        initKeyStore();
        loadKeyPair("default_key");
        try {
            if (!isKeyValid()) {
                createKeys("default_key");
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | IOException e) {
            e.printStackTrace();
            // A key-generation failure here marks the app as not SCA-compliant, which
            // canUseBiometrics checks later.
            sessionSettings.setAppScaNotCompliant(true);
        }
    }
}
