/*
 * Sends a payment-validation request to the payment service and exposes the validation entity it
 * returns. The request is fixed at construction, and executeOperation replaces response with the
 * service reply. getData unwraps the entity from that reply, so it needs a response from an
 * execute or from a parcel. Equality and hashing combine the base class's result with both the
 * response and the request. The parcel holds base data, then response, then request, and the
 * Parcel constructor reads them back in that same order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.factory.ValidationRuleFactory;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.FTPValidationEntity;
import com.quamera.betalingsservice.model.ws.request.WSPaymentValidationRequest;
import com.quamera.betalingsservice.model.ws.response.WSGetValidationResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.MoneyFormatter;

public class ValidatePaymentOperation extends BaseRestOperation<WSGetValidationResponse, FTPValidationEntity> {
    @Inject
    private  PaymentService manager;
    @Inject
    private  MoneyFormatter currencyFormatter;
    @Inject
    private  DateUtils dateUtils;
    @Inject
    private  ErrorMessageFactory textInputErrorFactory;
    @Inject
    private ValidationRuleFactory dataValidatorFactory;

    private WSGetValidationResponse response;
    private WSPaymentValidationRequest wsPaymentValidationRequest ;

    public ValidatePaymentOperation(WSPaymentValidationRequest wsPaymentValidationRequest) {
        this.wsPaymentValidationRequest = wsPaymentValidationRequest;
    }

    @Override
    public boolean equals(Object o) {
        // The base comparison gates the rest. Response and request are compared only when it
        // passes.
        boolean result = super.equals(o);

        if (!result) {
            return false;
        }

        ValidatePaymentOperation that = (ValidatePaymentOperation) o;

        return isEqualObjects(response, that.response) && isEqualObjects(wsPaymentValidationRequest, that.wsPaymentValidationRequest);
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        // Each call overwrites any earlier response, so equals and hashCode can change after
        // execution.
        response = manager.validatePayment(token, wsPaymentValidationRequest);
    }

    /**
     * Returns the request this operation was built with or restored from a parcel.
     */
    public WSPaymentValidationRequest getWsPaymentValidationRequest() {
        return wsPaymentValidationRequest;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes with the usual 31 multiplier. Starting from base hash h, the result is 31*(31*h +
        // hash(response)) + hash(request), so both fields and their order affect it.
        result = 31 * result + getObjectHashCode(response);
        result = 31 * result + getObjectHashCode(wsPaymentValidationRequest);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order must match the reads in the Parcel constructor, or the two values would
        // be swapped on restore.
        dest.writeParcelable(this.response, 0);
        dest.writeParcelable(wsPaymentValidationRequest, 0);
    }

    @Override
    public FTPValidationEntity getData() {
        return response.getData();
    }

    @Override
    public WSGetValidationResponse getOperationResult() {
        return response;
    }

    protected ValidatePaymentOperation(Parcel in) {
        super(in);
        response = in.readParcelable(WSGetValidationResponse.class.getClassLoader());
        wsPaymentValidationRequest = in.readParcelable(WSPaymentValidationRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ValidatePaymentOperation> CREATOR = new Parcelable.Creator<ValidatePaymentOperation>() {
        public ValidatePaymentOperation createFromParcel(Parcel source) {
            return new ValidatePaymentOperation(source);
        }

        public ValidatePaymentOperation[] newArray(int size) {
            return new ValidatePaymentOperation[size];
        }
    };
}
