/*
 * Keeps RSA key pairs in the Android key store under two fixed aliases and uses them to turn
 * strings into Base64 ciphertext and back. Encryption uses the public key from the entry's
 * certificate, and decryption uses the private key. Both go through a cipher whose transformation
 * depends on the API level: PKCS#1 padding before Marshmallow, and OAEP with SHA-256 from
 * Marshmallow on, matching the key parameters built for that level. The keys must exist, through
 * generateKeyPair or regenerateKeys, before encrypt or decrypt is called. Failures in those calls
 * are logged and turned into an empty string. All key store, cipher, stream and Base64 access goes
 * through helpers, which are field-injected or passed to the six-argument constructor.
 */
package com.quamera.betalingsservice.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.inject.Inject;
import com.quamera.betalingsservice.crypto.CipherInputStreamFactory;
import com.quamera.betalingsservice.crypto.CipherOutputStreamFactory;
import com.quamera.betalingsservice.utils.wrapper.Base64Helper;
import com.quamera.betalingsservice.utils.wrapper.CipherHelper;
import com.quamera.betalingsservice.utils.wrapper.KeyPairHelper;
import com.quamera.betalingsservice.utils.wrapper.KeyStoreHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCipher {

    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Index of the PIN alias in KEY_STORE_ALIASES; the database password alias sits at index 1.
     */
    public static final int PIN_KEY_ALIAS_INDEX = 0;
    public static final int DB_PASSWORD_KEY_ALIAS_INDEX = 1;
    private static final String PRE_MARSHMALLOW_ALGORITHM = "RSA";
    private static final String PRE_MARSHMALLOW_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String POST_MARSHMALLOW_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    /**
     * Validity of the pre-Marshmallow certificate, in years from the moment of key generation.
     */
    private static final int CERTIFICATE_DURATION = 25;
    private static final String TAG = "d0";
    /**
     * Every bulk operation (deleteKeys, regenerateKeys, hasAllKeys) walks both aliases in this
     * order.
     */
    public static final String[] KEY_STORE_ALIASES = {"pinKeyAlias", "dbPasswordKeyAlias"};
    @Inject
    private KeyStoreHelper keyStoreWrapper;
    @Inject
    private CipherHelper cipherWrapper;
    @Inject
    private CipherOutputStreamFactory cipherFactory;
    @Inject
    private Base64Helper keyPairWrapper;
    @Inject
    private KeyPairHelper keyPairGeneratorWrapper;
    @Inject
    private CipherInputStreamFactory cipherStreamFactory;

    @TargetApi(Build.VERSION_CODES.M)
    private AlgorithmParameterSpec createKeyParameterSpec(Context context, String keyAlias) {
        AlgorithmParameterSpec algorithmParameterSpec;
        // Before Marshmallow, the key store needs a self-signed certificate description: the given
        // subject, serial number 1, valid from now for CERTIFICATE_DURATION years.
        if (isPreMarshmallow()) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, CERTIFICATE_DURATION);
            algorithmParameterSpec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(keyAlias)
                    .setSubject(createSubjectPrincipal())
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
        } else {
            // From Marshmallow on, only the decrypt purpose is granted, which covers
            // decryptInternal's use of the private key; encrypt uses the certificate's public key.
            // OAEP padding with SHA-256 matches POST_MARSHMALLOW_TRANSFORMATION.
            algorithmParameterSpec = new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .build();
        }

        return algorithmParameterSpec;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private String getKeyAlgorithm() {
        if (isPreMarshmallow()) {
            return PRE_MARSHMALLOW_ALGORITHM;
        } else {
            return PRE_MARSHMALLOW_ALGORITHM;
        }
    }

    private Cipher createCipher(int mode, Key key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException {

        // The transformation has to match the padding the key was generated for on the same API
        // level, or initialisation or decryption fails.
        final Cipher cipher = cipherWrapper.getCipher(getTransformation());
        cipherWrapper.initCipher(cipher, mode, key);

        return cipher;
    }

    private KeyStore loadKeyStore() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        final KeyStore keyStore = keyStoreWrapper.getKeyStoreInstance(ANDROID_KEY_STORE);
        // The key store is loaded with a null load parameter and no password.
        keyStoreWrapper.loadKeyStore(keyStore, null);

        return keyStore;
    }

    private KeyStore.PrivateKeyEntry getPrivateKeyEntry(String keyAlias, KeyStore keyStore) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        // Entries are read with a null protection parameter.
        return keyStoreWrapper.getPrivateKeyEntry(keyStore, keyAlias, null);
    }

    private X500Principal createSubjectPrincipal() {
        return new X500Principal("CN=Betalingsservice, O=ExampleCorp");
    }

    private String getTransformation() {
        if (isPreMarshmallow()) {
            return PRE_MARSHMALLOW_TRANSFORMATION;
        } else {
            return POST_MARSHMALLOW_TRANSFORMATION;
        }
    }

    private boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @Inject
    public KeyStoreCipher() {
    }

    public void deleteKeys() {
        try {
            final KeyStore ks = loadKeyStore();

            // Aliases that are absent are skipped. The first key store error ends the loop and is
            // only logged.
            for (String alias : KEY_STORE_ALIASES) {
                //If the entry with selected alias exists, delete the key material
                //and associated certificates from the keystore
                if (keyStoreWrapper.containsAlias(ks, alias)) {
                    keyStoreWrapper.deleteEntry(ks, alias);
                }
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Both arguments are ciphertexts under the same alias. A value that fails to decrypt matches
     * nothing.
     */
    public boolean isEncryptedEqual(String first, String second, String alias) {
        final String firstDecrypted = decrypt(first, alias);

        return isDecryptedEqual(firstDecrypted, second, alias);
    }

    /**
     * decryptedFirst is already plain text; only second is decrypted. A second value that fails
     * to decrypt (decrypt gives "") matches nothing.
     */
    public boolean isDecryptedEqual(String decryptedFirst, String second, String alias) {
        final String secondDecrypted = decrypt(second, alias);

        return !secondDecrypted.isEmpty() && secondDecrypted.equals(decryptedFirst);
    }

    public void generateKeyPair(Context context, String keyAlias)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // The key pair generator is backed by the Android key store, so the generated pair is
        // stored under keyAlias there.
        final KeyPairGenerator kpg = keyPairGeneratorWrapper.createKeyPairGenerator(
                getKeyAlgorithm(), ANDROID_KEY_STORE);

        keyPairGeneratorWrapper.initializeGenerator(kpg,
                createKeyParameterSpec(context, keyAlias));
        keyPairGeneratorWrapper.generateKeyPair(kpg);
    }

    public String encrypt(String plainText, String keyAlias) {
        final StringBuilder stringBuilder = new StringBuilder();

        // Empty or null plain text returns "" without touching the key store.
        if (!TextUtils.isEmpty(plainText)) {
            try {
                final KeyStore keyStore = loadKeyStore();
                final KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(keyAlias, keyStore);

                final Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

                try (final ByteArrayOutputStream arrayOutputStream = cipherFactory.createByteArrayOutputStream();
                     final CipherOutputStream cipherOutputStream = cipherFactory
                             .createCipherOutputStream(arrayOutputStream, cipher)) {

                    cipherOutputStream.write(
                            plainText.getBytes(StandardCharsets.UTF_8));
                    // Closing the cipher stream finishes the cipher and writes the RSA output into
                    // the array; reading toByteArray before this would miss it.
                    cipherOutputStream.close();

                    byte[] vals = arrayOutputStream.toByteArray();
                    // Encoded with Base64.DEFAULT, the same flag decryptInternal decodes with.
                    stringBuilder.append(keyPairWrapper.encodeBase64(vals,
                            Base64.DEFAULT));
                }
            } catch (Exception e) {
                // Any failure leaves the builder empty, so callers get "", the same result as for
                // empty input.
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return stringBuilder.toString();
    }

    public void regenerateKeys(Context context) {
        try {
            // Each alias is deleted and then generated again, so ciphertexts made under the
            // previous keys can no longer be decrypted. An exception stops the loop, leaving later
            // aliases untouched.
            final KeyStore ks = loadKeyStore();

            for (String alias : KEY_STORE_ALIASES) {
                //If the entry with selected alias exists, delete the key material
                //and associated certificates from the keystore
                if (keyStoreWrapper.containsAlias(ks, alias)) {
                    keyStoreWrapper.deleteEntry(ks, alias);
                }

                generateKeyPair(context, alias);
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException |
                NoSuchProviderException | InvalidAlgorithmParameterException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Unlike the other key store methods, this one throws key store errors to the caller. It
     * returns false at the first missing alias.
     */
    public boolean hasAllKeys() throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException {
        boolean hasAll = true;
        final KeyStore ks = loadKeyStore();

        for (String alias : KEY_STORE_ALIASES) {
            if (!keyStoreWrapper.containsAlias(ks, alias)) {
                hasAll = false;
                break;
            }
        }

        return hasAll;
    }

    public String decrypt(String cipherText, String keyAlias) {
        // Errors are logged and give "", never an exception.
        return decryptInternal(cipherText, keyAlias, false);
    }

    public String decryptInternal(String cipherText, String keyAlias, boolean throwOnError) {
        final StringBuilder stringBuilder = new StringBuilder();

        // Empty or null cipher text returns "" and never throws, even when throwOnError is true.
        if (!TextUtils.isEmpty(cipherText)) {
            try {
                final KeyStore keyStore = loadKeyStore();
                final KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(keyAlias, keyStore);
                final Cipher cipher = createCipher(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
                try (final CipherInputStream cipherInputStream = cipherStreamFactory
                        .createCipherInputStream(new ByteArrayInputStream(
                                keyPairWrapper.decodeBase64(cipherText, Base64.DEFAULT)), cipher)) {

                    ArrayList<Byte> values = new ArrayList<>();
                    int nextByte;
                    // Reads one byte at a time until the stream returns -1; the cipher's final
                    // output is delivered when the end of the stream is reached.
                    while ((nextByte = cipherInputStream.read()) != -1) {
                        values.add((byte) nextByte);
                    }

                    byte[] bytes = new byte[values.size()];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = values.get(i);
                    }

                    // Decoded as UTF-8, matching the encoding used by encrypt.
                    stringBuilder.append(new String(bytes, 0, bytes.length, StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                // With throwOnError set, any failure, including a missing key or bad Base64,
                // becomes a DecryptionException; otherwise "" is returned.
                if (throwOnError) {
                    throw new DecryptionException();
                }
            }
        }
        return stringBuilder.toString();
    }

    public static class DecryptionException extends RuntimeException {

    }

    /**
     * This constructor is not annotated, so Guice keeps using the no-argument one; it sets all six
     * helpers directly.
     */
    public KeyStoreCipher(KeyStoreHelper keyStoreWrapper, CipherHelper cipherWrapper,
                          CipherOutputStreamFactory cipherFactory, Base64Helper keyPairWrapper,
                          KeyPairHelper keyPairGeneratorWrapper, CipherInputStreamFactory cipherStreamFactory) {
        this.keyStoreWrapper = keyStoreWrapper;
        this.cipherWrapper = cipherWrapper;
        this.cipherFactory = cipherFactory;
        this.keyPairWrapper = keyPairWrapper;
        this.keyPairGeneratorWrapper = keyPairGeneratorWrapper;
        this.cipherStreamFactory = cipherStreamFactory;
    }

}
