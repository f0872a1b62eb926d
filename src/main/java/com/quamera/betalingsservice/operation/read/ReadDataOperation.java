package com.quamera.betalingsservice.operation.read;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.operation.Operation;

/**
 * Interface which all read operations should implement
 */
public interface ReadDataOperation<Result, Data> extends Operation, Event<Data> {

    /**
     * Method which execute the read operation
     *
     * @throws ServiceException
     */
    void execute() throws ServiceException;

    /**
     * Get the data which will be used to know which are the listeners which will be notified
     *
     * @return event context
     */
    @Override
    EventContext getEventKey();
}
