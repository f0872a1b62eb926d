/*
 * Wraps KeyPairGenerator calls as instance methods; a caller creates a generator for an algorithm
 * and provider, initializes it with a parameter spec, then generates the key pair.
 */
package com.quamera.betalingsservice.utils.wrapper;

import com.google.inject.Inject;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;

public class KeyPairHelper {

    @Inject
    public KeyPairHelper() {

    }

    /**
     * Throws NoSuchProviderException if no provider by that name is registered.
     */
    public KeyPairGenerator createKeyPairGenerator(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        return KeyPairGenerator.getInstance(algorithm, provider);
    }

    /**
     * Each call produces a new, distinct key pair from the generator's current settings.
     */
    public KeyPair generateKeyPair(KeyPairGenerator keyPairGenerator) {
        return keyPairGenerator.genKeyPair();
    }

    public void initializeGenerator(KeyPairGenerator keyPairGenerator, AlgorithmParameterSpec algorithmParameterSpec) throws InvalidAlgorithmParameterException {
        keyPairGenerator.initialize(algorithmParameterSpec);
    }
}
