/*
 * Supplies cipher output streams through injectable factory methods: a fresh in-memory byte
 * buffer, and a CipherOutputStream that passes written bytes through the given Cipher to the
 * wrapped stream.
 */
package com.quamera.betalingsservice.crypto;

import com.google.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class CipherOutputStreamFactory {
    @Inject
    public CipherOutputStreamFactory(){

    }

    public ByteArrayOutputStream createByteArrayOutputStream(){
        return new ByteArrayOutputStream();
    }

    public CipherOutputStream createCipherOutputStream(OutputStream outputStream, Cipher cipher) {
        return new CipherOutputStream(outputStream, cipher);
    }
}
