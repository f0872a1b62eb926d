/*
 * Gives observers their shared collaborators as injected protected fields: an executor that
 * operations are submitted to, a factory for REST operations, a factory for event keys, string
 * resources and date helpers. Subclasses still implement the Observer methods themselves.
 */
package com.quamera.betalingsservice.observer;

import com.croitorivan.cacheableobserver.observer.Observer;
import com.google.inject.Inject;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.util.ArrayList;

/**
 * Base class holding the dependencies shared by observers
 */
public abstract class AbstractObserver implements Observer {

    @Inject
    protected OperationExecutor paymentService;

    @Inject
    protected OperationFactory restOperationFactory;

    @Inject
    protected EventContextFactory keyFactory;

    @Inject
    protected ResourceHelper resourceProvider;

    @Inject
    protected DateUtils dateFormatter;

    public AbstractObserver() {
        new ArrayList<>();
    }
}
