package com.quamera.betalingsservice.exception;

import com.quamera.betalingsservice.model.entity.ErrorEntity;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;

import java.util.Collections;

/**
 * An exception that always carries a WSErrorResponse, so callers can report a service error and a
 * web-service fault in the same shape. Each constructor builds one error entry whose status is
 * STATUS and whose code is the given code or NO_CODE.
 */
public class ServiceException extends Exception {

    private static final String STATUS = "0";
    private static final String NO_CODE = "";
    private WSErrorResponse errorResponse;

    public ServiceException() {
        buildErrorResponse(NO_CODE);
    }

    /**
     * The message comes from getMessage(), so this runs after the superclass constructor. For
     * example, new ServiceException("Timeout", code) yields a single entry with message "Timeout",
     * that code and status "0".
     */
    private void buildErrorResponse(String code) {
        ErrorEntity errorEntity = new ErrorEntity();
        errorEntity.setCode(code);
        errorEntity.setMessage(getMessage());
        errorEntity.setStatus(STATUS);
        WSErrorResponse errorResponse = new WSErrorResponse();
        errorResponse.setErrors(Collections.singletonList(errorEntity));
        this.errorResponse = errorResponse;
    }

    public WSErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public ServiceException(String message, String code) {
        super(message);
        buildErrorResponse(code);
    }

    public ServiceException(String message) {
        this(message, NO_CODE);
    }


    /**
     * Throwable's constructor sets the detail message to the cause's toString(), which then
     * becomes the entry's message.
     */
    public ServiceException(Throwable throwable) {
        super(throwable);
        buildErrorResponse(NO_CODE);
    }
}
