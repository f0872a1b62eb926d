package com.quamera.betalingsservice.rest.operation;

import com.croitorivan.cacheableobserver.util.EventContext;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.operation.read.ReadDataOperation;

import roboguice.inject.RoboInjector;

/**
 * REST operation interface.
 *
 * @param <Result> defines response data type used by REST Operation before storing data to database.
 */
public interface RestOperation<Result, Data> extends ReadDataOperation<Result, Data> {

    /**
     * Multiplier used by {@link #hashCode()} implementations.
     */
    int HASH_CODE_VALUE = 31;

    /**
     * Executes the operation.
     *
     * @throws ServiceException if the operation fails
     */
    @Override
    void execute() throws ServiceException;

    /**
     * If <code>true</code>, this operation should be executed inside another operation.
     */
    void setIsNestedOperation(boolean isNestedOperation);

    /**
     * We suggest to set debtorID in eventKey in order to check at different places if operation is related to active
     * debtor.
     *
     * @return the eventKey
     */
    @Override
    EventContext getEventKey();

    /**
     * @param eventKey the eventKey to set
     */
    void setEventKey(EventContext eventKey);
    
    /**
     * Injects fields by using given injector.
     *
     * @param injector injector to use when injecting members
     */
    void injectFields(RoboInjector injector);

    /**
     * Operations in this package return their Data model here, unwrapped from the server response.
     */
    @Override
    Data getData();
}
