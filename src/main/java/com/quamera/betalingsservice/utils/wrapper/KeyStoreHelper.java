/*
 * Wraps java.security.KeyStore calls as instance methods. A store from getKeyStoreInstance must go
 * through loadKeyStore first; until then the alias and entry methods throw KeyStoreException.
 */
package com.quamera.betalingsservice.utils.wrapper;

import com.google.inject.Inject;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

public class KeyStoreHelper {

    @Inject
    public KeyStoreHelper() {

    }

    public boolean containsAlias(KeyStore keyStore, String alias) throws KeyStoreException {
        return keyStore.containsAlias(alias);
    }

    public void deleteEntry(KeyStore keyStore, String alias) throws KeyStoreException {
        keyStore.deleteEntry(alias);
    }

    public KeyStore getKeyStoreInstance(String type) throws KeyStoreException {
        return KeyStore.getInstance(type);
    }

    public KeyStore.PrivateKeyEntry getPrivateKeyEntry(KeyStore keyStore, String alias, KeyStore.ProtectionParameter protectionParameter) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException {
        // The cast throws ClassCastException when the alias holds another entry type, such as a
        // secret key; an unknown alias gives null, which passes the cast.
        return (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, protectionParameter);
    }

    public void loadKeyStore(KeyStore keyStore, KeyStore.LoadStoreParameter loadStoreParameter) throws CertificateException, NoSuchAlgorithmException, IOException {
        // KeyStore.load accepts a null parameter here.
        keyStore.load(loadStoreParameter);
    }

}
