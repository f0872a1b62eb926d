/*
 * Gathers NemID parameter and validation calls to the injected BetalingsServiceApi, each a single
 * forwarding call that returns the client's response as is. Parameter calls exist for mandates,
 * mandate requests, payments, payment approval, instant collections and collection requests. Plain
 * variants return WSNemIDParametersResponse and biometric ones return
 * WSNemIDParametersBiometricsResponse. validateNemId and getNemIdParametersFromPublicKey take no
 * auth token; all other methods pass it through.
 */
package com.quamera.betalingsservice.rest.manager.impl;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithInstantCollectionRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithPaymentRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIdParameterPublicKeyBody;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDValidationResponse;
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.manager.NemIdService;

public class NemIdServiceImpl implements NemIdService {

    @Inject
    private BetalingsServiceApi apiClient;

    @Inject
    public NemIdServiceImpl() {
    }

    @Override
    public WSNemIDParametersResponse getNemIdParametersForMandate(String auth, WSNemIDValidationWithMandateRequest request) throws ServiceException {
        // This is the plain counterpart of getNemIdBiometricParametersForMandateRequest and calls
        // getNemIdParametersWithMandate.
        return apiClient.getNemIdParametersWithMandate(auth, request);
    }

    @Override
    public WSNemIDValidationResponse validateNemId(WSNemIDValidationRequest request) throws ServiceException {
        // Validation sends only the request body, with no auth token.
        return apiClient.validateNemId(request);
    }

    @Override
    public WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForMandate(String auth, Mandate mandate) throws ServiceException {
        // Sends the Mandate object itself through getNemIdBiometricParametersForMandate, not
        // a validation request.
        return apiClient.getNemIdBiometricParametersForMandate(auth, mandate);
    }

    @Override
    public WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForCollection(String auth, String id, WSCollectionRequestApproveWithBiometricTokenRequest request) throws ServiceException {
        // Despite the parameters in its name, this calls approveCollectionRequestBiometricNemId
        // with the collection request id and the biometric token request, and returns biometric
        // parameters.
        return apiClient.approveCollectionRequestBiometricNemId(auth, id, request);
    }

    @Override
    public WSNemIDParametersResponse getNemIdParametersForInstantCollection(String auth, WSNemIDValidationWithInstantCollectionRequest request) throws ServiceException {
        // Instant collections have only this plain variant; no biometric counterpart exists in
        // this class.
        return apiClient.getNemIdParametersWithInstantCollection(auth, request);
    }

    @Override
    public WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForMandateRequest(String auth, WSNemIDValidationWithMandateRequest request) throws ServiceException {
        // Uses the same request type as getNemIdParametersForMandate, but calls
        // getNemIdBiometricParametersWithMandate. That is a different method from the Mandate
        // variant above.
        return apiClient.getNemIdBiometricParametersWithMandate(auth, request);
    }

    @Override
    public WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForPayment(String auth, WSNemIDValidationWithPaymentRequest request) throws ServiceException {
        // Two biometric payment methods take this same request type. This one calls
        // getNemIdBiometricParametersForPayment, while
        // getNemIdBiometricParametersForPaymentApproval calls
        // getNemIdBiometricParametersWithPayment, so choose by the client call wanted.
        return apiClient.getNemIdBiometricParametersForPayment(auth, request);
    }

    @Override
    public WSNemIDParametersResponse getNemIdParametersForPayment(String auth, WSNemIDValidationWithPaymentRequest request) throws ServiceException {
        // Calls getNemIdParametersWithPayment and shares its request type with both biometric
        // payment methods.
        return apiClient.getNemIdParametersWithPayment(auth, request);
    }


    @Override
    public WSNemIDParametersResponse getNemIdParametersFromPublicKey(WSNemIdParameterPublicKeyBody wsNemIdParameterPublicKeyBody) throws ServiceException {
        // No auth token is sent; the parameters are requested from the public key body alone.
        return apiClient.getNemIdParameters(wsNemIdParameterPublicKeyBody);
    }

    @Override
    public WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForPaymentApproval(String auth, WSNemIDValidationWithPaymentRequest request) throws ServiceException {
        return apiClient.getNemIdBiometricParametersWithPayment(auth, request);
    }
}
