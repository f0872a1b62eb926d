package com.quamera.betalingsservice.rest.manager;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithoutMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestWithMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSUpdateReadStatusRequest;
import com.quamera.betalingsservice.model.ws.response.WSCollectionRequestPaymentsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetBillDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetBillsAndCollectionRequestResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetValidationResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsNotificationsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsResponse;
import com.quamera.betalingsservice.model.ws.response.WsCrPaymentDetailsResponse;

import java.util.Map;

import retrofit.client.Response;

/**
 * Contains Web Services methods associated with payment specific data manipulation.
 */
public interface PaymentService
{
    /**
     * Returns details associated with the collection request.
     *
     * @param sessionToken session token.
     * @param paymentMandateId payment mandate ID.
     * @param collectionDetailsRequest collection details request object.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetCollectionRequestDetailsResponse getCollectionRequestDetailsWithMandate(String sessionToken,
                                                                                 String paymentMandateId,
                                                                                 WSCollectionRequestWithMandateRequest collectionDetailsRequest)
            throws ServiceException;

    /**
     * Returns list of debitor's collections.
     *
     * @param sessionToken session token.
     * @param paymentMandateId payment mandate ID.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetBillsAndCollectionRequestResponse getCollectionBills(String sessionToken, String paymentMandateId) throws ServiceException;

    /**
     * Returns information about collection request.
     *
     * @param sessionToken session token.
     * @param paymentMandateId payment mandate ID.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetBillsAndCollectionRequestResponse getBillsAndCollectionRequests(String sessionToken, String paymentMandateId) throws ServiceException;

    /**
     * Creates a payment slip.
     *
     * @param sessionToken session token.
     * @param request payment slip request.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSPaymentSlipResponse createPaymentSlip(String sessionToken, WSPaymentSlipRequest request) throws ServiceException;

    /**
     * Approves payment with biometric data.
     *
     * @param sessionToken session token.
     * @param request WS request required to approve payment with biometrics.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSPaymentSlipResponse approvePaymentWithBiometric(String sessionToken, WSPaymentApproveWithBiometricTokenRequest request) throws ServiceException;

    /**
     * Returns information about given payment.
     *
     * @param sessionToken session token.
     * @param paymentSlipId payment slip id.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WsCrPaymentDetailsResponse getCrPaymentDetails(String sessionToken, String paymentSlipId) throws ServiceException;

    /**
     * Returns list of available payment notifications.
     *
     * @param sessionToken session token.
     * @param paginationParams pagination params.
     * @param refresh refresh flag.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSPaymentsNotificationsResponse getPaymentsNotifications(String sessionToken, Map<String, String> paginationParams, boolean refresh) throws ServiceException;

    /**
     * Updates read status of a given collection request.
     *
     * @param sessionToken session token.
     * @param request request for status change.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetCollectionRequestDetailsResponse updateCollectionRequestReadStatus(String sessionToken,
                                                                            WSUpdateReadStatusRequest request)
            throws ServiceException;

    /**
     * Returns available payment slips.
     *
     * @param sessionToken session token.
     * @param paginationParams pagination params.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSPaymentSlipsResponse getPaymentSlips(String sessionToken, Map<String, String> paginationParams) throws ServiceException;

    /**
     * Returns details of a given payment.
     *
     * @param sessionToken session token.
     * @param paymentId payment id.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSPaymentDetailsResponse getPaymentDetails(String sessionToken, String paymentId) throws ServiceException;

    /**
     * Returns list of collection request payments.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSCollectionRequestPaymentsResponse getCollectionRequestPayments(String sessionToken) throws ServiceException;

    /**
     * Returns current status for given payment.
     *
     * @param sessionToken session token.
     * @param request payment request.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetValidationResponse validatePayment(String sessionToken, WSPaymentValidationRequest request) throws ServiceException;


    /**
     * Returns payment document file.
     *
     * @param sessionToken session token.
     * @param paymentId payment id.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    Response getPaymentDocument(String sessionToken, String paymentId) throws ServiceException;

    /**
     * Returns payment receipt file.
     *
     * @param sessionToken session token.
     * @param paymentId payment id.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    Response getPaymentReceipt(String sessionToken, String paymentId) throws ServiceException;

    /**
     * Returns payment attachment file.
     *
     * @param sessionToken session token.
     * @param paymentId payment id.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    Response getPaymentAttachment(String sessionToken, String paymentId) throws ServiceException;

    /**
     * Returns available payments.
     *
     * @param sessionToken session token.
     * @param paginationParams pagination params.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSPaymentsResponse getPayments(String sessionToken, Map<String, String> paginationParams) throws ServiceException;

    /**
     * Returns details of a payment slip.
     *
     * @param sessionToken session token.
     * @param paymentId payment id.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSPaymentSlipResponse getPaymentSlip(String sessionToken, String paymentId) throws ServiceException;

    /**
     * Returns details of a bill.
     *
     * @param sessionToken session token.
     * @param paymentId payment id.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetBillDetailsResponse getBillDetails(String sessionToken, String paymentId) throws ServiceException;

    /**
     * Approves collection request without a mandate.
     *
     * @param sessionToken session token.
     * @param debtorId debitor id.
     * @param collectionRequest collection request object.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetCollectionRequestResponse approveCollectionRequestWithoutMandate(String sessionToken, String debtorId, WSCollectionRequestApproveWithoutMandateRequest collectionRequest) throws ServiceException;

    /**
     * Approves collection request with biometric data.
     *
     * @param sessionToken session token.
     * @param debtorId debitor id.
     * @param approveWithoutMandateRequest approval request.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetCollectionRequestResponse approveCollectionRequestWithBiometric(String sessionToken, String debtorId, WSCollectionRequestApproveWithBiometricTokenRequest approveWithoutMandateRequest) throws ServiceException;
}
