/*
 * Makes sure the local database has cipher keys and a stored password that decrypts before the
 * database is used. Missing keys cause the database to be dropped and the keys regenerated. A
 * password that fails to decrypt under alias index 1 causes the database, keys and preferences to
 * be wiped and a fresh random password to be stored, encrypted. Any exception wipes everything and
 * is rethrown to the caller.
 */
package com.quamera.betalingsservice.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quamera.betalingsservice.util.KeyStoreCipher;
import com.quamera.betalingsservice.crypto.CipherInputStreamFactory;
import com.quamera.betalingsservice.crypto.CipherOutputStreamFactory;
import com.quamera.betalingsservice.utils.wrapper.Base64Helper;
import com.quamera.betalingsservice.utils.wrapper.CipherHelper;
import com.quamera.betalingsservice.utils.wrapper.KeyPairHelper;
import com.quamera.betalingsservice.utils.wrapper.KeyStoreHelper;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.UUID;

public class DatabaseInitializer {

    public static void initDatabase(Context context)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {

        try {
            KeyStoreCipher keyStoreCipher = createHelper();

            if (!keyStoreCipher.hasAllKeys()) {
                // The database is dropped before the keys are regenerated, so it is never left in
                // place beside new keys.
                context.deleteDatabase("betalingsserive.db");
                keyStoreCipher.regenerateKeys(context);
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences("netsPreferences",
                    Context.MODE_PRIVATE);
            // The same alias decrypts the stored password and encrypts its replacement, so both
            // calls must keep using it.
            String alias = KeyStoreCipher.KEY_STORE_ALIASES[1];

            //If the stored database password can't be decrypted, delete the database,
            //regenerate the keys, and recreate the database password.
            if (TextUtils.isEmpty(keyStoreCipher.decrypt((sharedPreferences
                    .getString("com.quamera.betalingsservice.DB_PASSWORD", ""))
                    , alias))) {

                context.deleteDatabase("betalingsserive.db");
                keyStoreCipher.regenerateKeys(context);

                // The preferences are cleared before the new password is written, so the clear
                // cannot remove it.
                clearPreferences(sharedPreferences);

                // A random UUID string becomes the password, and only its encrypted form is saved.
                String randomPassword = UUID.randomUUID().toString();
                String encryptedPassword
                        = keyStoreCipher.encrypt(randomPassword, alias);
                // apply writes to disk in the background, but the value can be read back at once.
                sharedPreferences.edit()
                        .putString("com.quamera.betalingsservice.DB_PASSWORD", encryptedPassword)
                        .apply();
            }
        } catch (Exception e) {
            //On any failure, delete the database, the shared preferences and the keys.
            context.deleteDatabase("betalingsserive.db");
            clearPreferences(context.getSharedPreferences("netsPreferences",
                    Context.MODE_PRIVATE));
            // A new helper is built here because the one from the try block is out of scope and
            // may never have been created.
            createHelper().deleteKeys();

            //Rethrow the error for caller to handle
            throw e;
        }
    }

    private static KeyStoreCipher createHelper() {
        return new KeyStoreCipher(new KeyStoreHelper(), new CipherHelper(),
                new CipherOutputStreamFactory(), new Base64Helper(), new KeyPairHelper(),
                new CipherInputStreamFactory());
    }

    /**
     * commit writes synchronously, so the clear is finished before the caller goes on, and its
     * boolean result is ignored.
     */
    private static void clearPreferences(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

}
