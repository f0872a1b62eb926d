package com.quamera.betalingsservice.rest.manager;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.request.WSMandateApprovalRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateRequestApprove;
import com.quamera.betalingsservice.model.ws.request.WSPaymentMandateApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSUpdateReadStatusRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddNewMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetMandateRequestDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetPaymentsForMandatesResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateList;
import com.quamera.betalingsservice.model.ws.response.WSMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateStatusResponse;

import java.util.Map;

import retrofit.client.Response;

/**
 * Contains Web Services methods associated with mandate specific data manipulation.
 */
public interface MandateService
{
    /**
     * Returns a status of the mandate.
     *
     * @param sessionToken session token.
     * @param biometricToken biometric token.
     * @param debtorId debitor id.
     * @param mandateId mandate id.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSMandateStatusResponse getMandateStatus(String sessionToken, String biometricToken, String debtorId, String mandateId) throws ServiceException;

    /**
     * Approves request for a mandate.
     *
     * @param sessionToken session token.
     * @param mandateRequestId mandate request id.
     * @param mandateRequest mandate request object.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetMandateRequestDetailsResponse approveMandateRequest(String sessionToken, String mandateRequestId, WSMandateRequestApprove mandateRequest) throws ServiceException;

    /**
     * Approves new mandate.
     *
     * @param sessionToken session token.
     * @param mandateRequestApproval mandate request object.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSAddNewMandateResponse approveMandate(String sessionToken, WSMandateApprovalRequest mandateRequestApproval) throws ServiceException;

    /**
     * Approves new mandate using given parameters.
     *
     * @param sessionToken session token.
     * @param biometricApproveRequest biometric approve parameters.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSAddNewMandateResponse approveMandateWithBiometric(String sessionToken, WSPaymentMandateApproveWithBiometricTokenRequest biometricApproveRequest) throws ServiceException;

    /**
     * Adds new mandate.
     *
     * @param sessionToken session token.
     * @param mandate mandate data.
     * @param xsrfToken xsrf token.
     * @param opxToken xsrf token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSAddNewMandateResponse addMandate(String sessionToken, Mandate mandate, String xsrfToken, String opxToken) throws ServiceException;

    /**
     * Returns mandate details by ID.
     *
     * @param sessionToken session token.
     * @param paymentMandateId payment mandate ID.
     * @param xsrfToken xsrf token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSMandateResponse getMandate(String sessionToken, String paymentMandateId, String xsrfToken) throws ServiceException;

    /**
     * Downloads a mandate file.
     *
     * @param sessionToken session token.
     * @param opxToken xsrf token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    Response getMandateFile(String sessionToken, String opxToken) throws ServiceException;

    /**
     * Returns a list of available mandates.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSMandateList getMandates(String sessionToken) throws ServiceException;

    /**
     * Updates mandate read status.
     *
     * @param sessionToken session token.
     * @param requestId request ID.
     * @param readStatusRequest status request object.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetMandateRequestDetailsResponse updateMandateReadStatus(String sessionToken, String requestId,
                                                               WSUpdateReadStatusRequest readStatusRequest) throws ServiceException;

    /**
     * Returns a summary of the payment related to particular mandate.
     *
     * @param sessionToken session token.
     * @param opxToken xsrf token.
     * @param settings additional parameters.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetPaymentsForMandatesResponse getPaymentsForMandates(String sessionToken, String opxToken, Map<String, String> settings) throws ServiceException;
}
