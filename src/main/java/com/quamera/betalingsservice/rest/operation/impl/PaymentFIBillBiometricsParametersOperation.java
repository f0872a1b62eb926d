/*
 * Requests biometric parameters for a payment from the injected NemIdService. The caller supplies
 * a WSNemIDValidationWithPaymentRequest through the constructor or the setter. executeOperation
 * sends it with the token to getNemIdBiometricParametersForPayment. The returned response is kept
 * and exposed unchanged through getData, getOperationResult and its own getter. Only the response
 * is parcelled, so the request must be set again on an instance rebuilt from a parcel before
 * executeOperation runs.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithPaymentRequest;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.rest.manager.NemIdService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class PaymentFIBillBiometricsParametersOperation extends BaseRestOperation<WSNemIDParametersBiometricsResponse, WSNemIDParametersBiometricsResponse> {

    @Inject
    private NemIdService nemIDManager;

    /**
     * Null until executeOperation stores the service response.
     */
    private WSNemIDParametersBiometricsResponse wsNemIDParametersBiometricsResponse;

    /**
     * Input for the service call only; it is neither parcelled nor part of equals or hashCode.
     */
    private WSNemIDValidationWithPaymentRequest wsNemIDValidationWithPaymentRequest;



    /**
     * Leaves the request null; setWsNemIDValidationWithPaymentRequest must supply it before
     * executeOperation, or the service receives null.
     */
    public PaymentFIBillBiometricsParametersOperation() {
    }

    /**
     * Named constructor having the purpose of creating the object instance from a parcel object that is a
     * carrier holding the state of the instance.
     *
     * @param source The parcel containing the instance state.
     */
    protected PaymentFIBillBiometricsParametersOperation(Parcel source) {
        super(source);
        // Only the response is read back, matching writeToParcel, so the request stays null on the
        // rebuilt instance.
        wsNemIDParametersBiometricsResponse = source.readParcelable(WSNemIDParametersBiometricsResponse.class.getClassLoader());

    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        // Overwrites any earlier response with the one for the current request.
        wsNemIDParametersBiometricsResponse = nemIDManager.getNemIdBiometricParametersForPayment(token, wsNemIDValidationWithPaymentRequest);
    }

    public PaymentFIBillBiometricsParametersOperation(WSNemIDValidationWithPaymentRequest wsNemIDValidationWithPaymentRequest) {
        this.wsNemIDValidationWithPaymentRequest = wsNemIDValidationWithPaymentRequest;
    }

    public WSNemIDParametersBiometricsResponse getWsNemIDParametersBiometricsResponse() {
        return wsNemIDParametersBiometricsResponse;
    }

    /**
     * Lets the request be set after construction, for instance on an instance made by the
     * no-argument or parcel constructor.
     */
    public void setWsNemIDValidationWithPaymentRequest(WSNemIDValidationWithPaymentRequest wsNemIDValidationWithPaymentRequest) {
        this.wsNemIDValidationWithPaymentRequest = wsNemIDValidationWithPaymentRequest;
    }

    public WSNemIDValidationWithPaymentRequest getWsNemIDValidationWithPaymentRequest() {
        return wsNemIDValidationWithPaymentRequest;
    }

    /**
     * Creator object implementation.
     */
    public static final Parcelable.Creator<PaymentFIBillBiometricsParametersOperation> CREATOR
            = new Parcelable.Creator<PaymentFIBillBiometricsParametersOperation>() {

        public PaymentFIBillBiometricsParametersOperation createFromParcel(Parcel in) {
            return new PaymentFIBillBiometricsParametersOperation(in);
        }

        public PaymentFIBillBiometricsParametersOperation[] newArray(int size) {
            return new PaymentFIBillBiometricsParametersOperation[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wsNemIDParametersBiometricsResponse, 0);
    }

    @Override
    public int hashCode() {
        // Base hash times 31 plus the response hash: a base of 3 and a response hash of 10 give
        // 3*31+10 = 103.
        return super.hashCode() * 31 + getObjectHashCode(wsNemIDParametersBiometricsResponse);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || o.getClass() != PaymentFIBillBiometricsParametersOperation.class) return false;

        PaymentFIBillBiometricsParametersOperation op = (PaymentFIBillBiometricsParametersOperation) o;

        // Two operations with different requests but equal responses compare equal, since the
        // request is not compared.
        return isEqualObjects(this.wsNemIDParametersBiometricsResponse, op.wsNemIDParametersBiometricsResponse);
    }

    @Override
    public WSNemIDParametersBiometricsResponse getData() {
        return wsNemIDParametersBiometricsResponse;
    }

    @Override
    public WSNemIDParametersBiometricsResponse getOperationResult() {
        return wsNemIDParametersBiometricsResponse;
    }

    @Override
    protected boolean isDebtorContextActive() {
        return true;
    }

}
