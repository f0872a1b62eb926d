/*
 * Builds a fresh mutable list on each call holding only OkHttp's MODERN_TLS connection spec; Guice
 * can create it through the empty injectable constructor.
 */
package com.quamera.betalingsservice.rest;

import com.google.inject.Inject;
import com.squareup.okhttp.ConnectionSpec;

import java.util.ArrayList;
import java.util.List;

public class ConnectionSpecProvider {

    @Inject
    public ConnectionSpecProvider() {
    }

    public List<ConnectionSpec> getConnectionSpecs() {
        List<ConnectionSpec> specs = new ArrayList<>();

        specs.add(ConnectionSpec.MODERN_TLS);

        return specs;
    }
}
