/*
 * Guice-constructed implementation of ServiceMarker that holds an injected BetalingsServiceApi
 * client and declares no operations of its own.
 */
package com.quamera.betalingsservice.rest.manager.impl;

import com.google.inject.Inject;
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.manager.ServiceMarker;

public class DirectDebitServiceImpl implements ServiceMarker {

    @Inject
    private BetalingsServiceApi apiClient;

    @Inject
    public DirectDebitServiceImpl() {
    }

}
