/*
 * Wraps a given input stream with a Cipher through an injectable factory, so reads yield the data
 * passed through that cipher.
 */
package com.quamera.betalingsservice.crypto;

import com.google.inject.Inject;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class CipherInputStreamFactory {

    @Inject
    public CipherInputStreamFactory(){

    }

    public CipherInputStream createCipherInputStream(InputStream data, Cipher cipher) {
        return new CipherInputStream(data, cipher);
    }
}
