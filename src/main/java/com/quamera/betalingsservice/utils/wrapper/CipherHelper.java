package com.quamera.betalingsservice.utils.wrapper;

import android.os.Build;

import com.google.inject.Inject;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class CipherHelper {

    @Inject
    public CipherHelper() {

    }

    /**
     * Throws if the transformation is unknown. The returned cipher is uninitialized until
     * initCipher runs.
     */
    public Cipher getCipher(String transformation) throws NoSuchPaddingException, NoSuchAlgorithmException {
        return Cipher.getInstance(transformation);
    }

    /**
     * Initializes the Cipher with the supplied operation mode and key. Depending on the API
     * level, additional parameters are used.
     *
     * @param cipher        the cipher to be initialized
     * @param operationMode the operation mode
     * @param key           the key which to use with the cipher
     * @throws InvalidKeyException                if the provided key is not acceptable as key material
     * @throws InvalidAlgorithmParameterException if the parameters are not suitable for this algorithm
     */
    public void initCipher(Cipher cipher, int operationMode, Key key) throws InvalidKeyException, InvalidAlgorithmParameterException {
        // API 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+ the transformation must accept OAEP parameters, otherwise init throws.
            // The main digest is SHA-256 but MGF1 uses SHA-1, and the other side must use the same
            // pairing.
            cipher.init(operationMode, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        } else {
            // lower API
            cipher.init(operationMode, key);
        }
    }
}
