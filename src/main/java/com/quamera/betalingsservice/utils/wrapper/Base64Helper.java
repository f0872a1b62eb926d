/*
 * Wraps the static android.util.Base64 decode and encode calls in injectable instance methods,
 * passing the string or bytes and the flags through unchanged.
 */
package com.quamera.betalingsservice.utils.wrapper;

import android.util.Base64;

import com.google.inject.Inject;

public class Base64Helper {

    @Inject
    public Base64Helper() {

    }

    public byte[] decodeBase64(String encodedString, int flags) {
        return Base64.decode(encodedString, flags);
    }

    public String encodeBase64(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
