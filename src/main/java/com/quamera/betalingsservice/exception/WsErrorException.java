package com.quamera.betalingsservice.exception;

import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;

/**
 * Carries a WSErrorResponse received from the service in place of the one its parent builds. The
 * HTTP-style status code is also kept, and it stays 0 when the one-argument constructor is used.
 */
public class WsErrorException extends ServiceException {

    private final WSErrorResponse errorResponse2;
    private int statusCode;

    public WsErrorException(WSErrorResponse errorResponse) {
        this.errorResponse2 = errorResponse;
    }

    /**
     * Returns the response passed in, not the parent's entry, which super() still builds with
     * NO_CODE.
     */
    @Override
    public WSErrorResponse getErrorResponse() {
        return errorResponse2;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public WsErrorException(WSErrorResponse paymentSlipDeleteFault, int statusCode) {
        this.errorResponse2 = paymentSlipDeleteFault;
        this.statusCode = statusCode;
    }
}
