/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the 20-byte digest as 40 lowercase hex
 * characters.
 */
package com.quamera.betalingsservice.util;

import android.util.Log;

import com.google.inject.Inject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

    @Inject
    public Sha1Hasher() {
    }

    private String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        int i;

        for (i = 0; i < data.length; i++) {
            // first the high nibble, then the low nibble
            int halfByte = data[i] >>> 4 & 0xF;
            // The do-while runs twice per byte, once for the high nibble and once for the low
            // nibble. The >>> 4 shift works on the sign-extended int, and masking with 0xF keeps
            // each value in 0..15. For example, byte 0xA5 gives "a5".
            int twoHalfs = 0;
            do {
                if (halfByte >= 0
                        && halfByte <= 9)
                    sb.append((char) ('0' + halfByte));
                else
                    sb.append((char) ('a' + (halfByte - 10)));
                // The low nibble is prepared for the second pass; after that pass the value is not
                // used.
                halfByte = data[i] & 0xF;
            } while (twoHalfs++ < 1);
        }
        return sb.toString();
    }

    public String sha1Hex(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            // reset is called before digest, so the hash covers only this string's bytes.
            md.reset();
        } catch (NoSuchAlgorithmException e) {
            Log.e(Sha1Hasher.class.getName(), e.toString());
        }

        // The UTF-8 bytes are hashed, so non-ASCII text hashes the same on every platform.
        byte[] data = md.digest(str.getBytes(StandardCharsets.UTF_8));

        return toHex(data);
    }
}
