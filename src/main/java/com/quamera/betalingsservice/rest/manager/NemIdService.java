package com.quamera.betalingsservice.rest.manager;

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

/**
 * Contains Web Services methods associated with nemId data manipulation.
 */
public interface NemIdService
{
    /**
     * Returns parameters associated with nemId service.
     *
     * @param sessionToken session token.
     * @param request request for parameters of nemId.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDParametersResponse getNemIdParametersForMandate(String sessionToken, WSNemIDValidationWithMandateRequest request) throws ServiceException;

    /**
     * Validates nemId.
     *
     * @param request nemId validation request.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDValidationResponse validateNemId(WSNemIDValidationRequest request) throws ServiceException;

    /**
     * Returns parameters regarding biometric data.
     *
     * @param sessionToken session token.
     * @param request required information about mandate.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForMandateRequest(String sessionToken, WSNemIDValidationWithMandateRequest request)
            throws ServiceException;

    /**
     * Returns parameters regarding biometric data.
     *
     * @param sessionToken session token.
     * @param request required information about payment.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForPayment(String sessionToken, WSNemIDValidationWithPaymentRequest request)
            throws ServiceException;

    /**
     * Returns parameters regarding biometric data.
     *
     * @param sessionToken session token.
     * @param request required information about payment.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForPaymentApproval(String sessionToken, WSNemIDValidationWithPaymentRequest request)
            throws ServiceException;

    /**
     * Returns parameters regarding biometric data.
     *
     * @param sessionToken session token.
     * @param biometricToken biometric token.
     * @param request required information about collection request.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForCollection(String sessionToken,
                                                                                 String biometricToken,
                                                                                 WSCollectionRequestApproveWithBiometricTokenRequest request)
            throws ServiceException;

    /**
     * Returns parameters regarding biometric data.
     *
     * @param sessionToken session token.
     * @param mandate mandate data.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForMandate(String sessionToken, Mandate mandate)
            throws ServiceException;

    /**
     * Returns parameters associated with nemId service.
     *
     * @param sessionToken session token.
     * @param request request for parameters of nemId.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDParametersResponse getNemIdParametersForPayment(String sessionToken, WSNemIDValidationWithPaymentRequest request)
            throws ServiceException;

    /**
     * Returns parameters associated with nemId service.
     *
     * @param request request for parameters of nemId.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDParametersResponse getNemIdParametersFromPublicKey(WSNemIdParameterPublicKeyBody request) throws ServiceException;

    /**
     * Returns parameters associated with nemId service for instant collection.
     *
     * @param sessionToken session token.
     * @param request request for parameters of nemId.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNemIDParametersResponse getNemIdParametersForInstantCollection(String sessionToken, WSNemIDValidationWithInstantCollectionRequest request) throws ServiceException;
}
