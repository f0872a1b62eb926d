/*
 * Forwards payment, payment slip, bill and collection request operations to the injected
 * BetalingsServiceApi. Each method makes one client call with the caller's auth token and
 * arguments unchanged and returns that call's result. It keeps no state beyond the client and
 * applies no validation. Results come either as typed WS response objects or, for the three
 * document downloads, as raw retrofit Response objects whose bodies the caller reads. Nothing
 * catches ServiceException.
 */
package com.quamera.betalingsservice.rest.manager.impl;

import com.google.inject.Inject;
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
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.manager.PaymentService;

import java.util.Map;

import retrofit.client.Response;

public class PaymentServiceImpl implements PaymentService {

    @Inject
    private BetalingsServiceApi apiClient;

    @Inject
    public PaymentServiceImpl() {
    }

    @Override
    public WSGetCollectionRequestDetailsResponse getCollectionRequestDetailsWithMandate(String auth, String id, WSCollectionRequestWithMandateRequest request) throws ServiceException {
        // Sends the collection request id and the mandate request body together, and returns the
        // details response as received.
        WSGetCollectionRequestDetailsResponse wsGetCollectionRequestDetailsResponse = apiClient.getCollectionRequestDetailsWithMandate(auth, id, request);
        return wsGetCollectionRequestDetailsResponse;
    }

    @Override
    public WSGetBillsAndCollectionRequestResponse getBillsAndCollectionRequests(String auth, String id) throws ServiceException {
        // Bills and collection requests for the given id come back together in one
        // WSGetBillsAndCollectionRequestResponse.
        WSGetBillsAndCollectionRequestResponse wsGetBillsAndCollectionRequestResponse = apiClient.getBillsAndCollectionRequests(auth, id);
        return wsGetBillsAndCollectionRequestResponse;
    }

    @Override
    public WSPaymentSlipResponse createPaymentSlip(String auth, WSPaymentSlipRequest request) throws ServiceException {
        // createPaymentSlip, approvePaymentWithBiometric and getPaymentSlip all return
        // WSPaymentSlipResponse, so callers can treat the three results alike.
        WSPaymentSlipResponse wsPaymentSlipResponse = apiClient.createPaymentSlip(auth, request);
        return wsPaymentSlipResponse;
    }

    @Override
    public WSPaymentSlipResponse approvePaymentWithBiometric(String auth, WSPaymentApproveWithBiometricTokenRequest request) throws ServiceException {
        // Goes through approvePaymentWithBiometricToken with the request body only; no separate id
        // argument is passed.
        WSPaymentSlipResponse wsPaymentSlipResponse = apiClient.approvePaymentWithBiometricToken(auth, request);
        return wsPaymentSlipResponse;
    }

    @Override
    public WsCrPaymentDetailsResponse getCrPaymentDetails(String auth, String id) throws ServiceException {
        // Calls getCollectionRequestPaymentDetails with the id and returns
        // WsCrPaymentDetailsResponse. That type is distinct from the WSPaymentDetailsResponse
        // returned by getPaymentDetails.
        WsCrPaymentDetailsResponse wsCrPaymentDetailsResponse = apiClient.getCollectionRequestPaymentDetails(auth, id);
        return wsCrPaymentDetailsResponse;
    }


    @Override
    public WSPaymentsNotificationsResponse getPaymentsNotifications(String auth, Map<String, String> filters, boolean newOnly) throws ServiceException {
        // newOnly is sent as a boolean beside the filters map. The map is not copied or checked
        // here, so a null map is passed on as null.
        WSPaymentsNotificationsResponse wsPaymentsNotificationsResponse = apiClient.getPaymentsNotifications2(auth, filters, newOnly);
        return wsPaymentsNotificationsResponse;
    }

    @Override
    public WSGetCollectionRequestDetailsResponse updateCollectionRequestReadStatus(String auth, WSUpdateReadStatusRequest wsReadRequest) throws ServiceException {
        // Unlike the mandate read-status update, no separate id argument is passed, only the
        // request body.
        WSGetCollectionRequestDetailsResponse wsGetCollectionRequestDetailsResponse = apiClient.updateCollectionRequestReadStatus(auth, wsReadRequest);
        return wsGetCollectionRequestDetailsResponse;
    }

    @Override
    public WSPaymentSlipsResponse getPaymentSlips(String auth, Map<String, String> filters) throws ServiceException {
        // The filters map is passed to getPaymentSlips unchanged.
        WSPaymentSlipsResponse wsPaymentSlipsResponse = apiClient.getPaymentSlips(auth, filters);
        return wsPaymentSlipsResponse;
    }

    @Override
    public WSPaymentDetailsResponse getPaymentDetails(String auth, String id) throws ServiceException {
        WSPaymentDetailsResponse wsPaymentDetailsResponse = apiClient.getPaymentDetails2(auth, id);
        return wsPaymentDetailsResponse;
    }

    @Override
    public WSCollectionRequestPaymentsResponse getCollectionRequestPayments(String auth) throws ServiceException {
        // Takes only the auth token; no id or filters narrow the collection request payments
        // returned.
        WSCollectionRequestPaymentsResponse collectionRequestPayments = apiClient.getCollectionRequestPayments(auth);
        return collectionRequestPayments;
    }

    @Override
    public WSGetValidationResponse validatePayment(String auth, WSPaymentValidationRequest request) throws ServiceException {
        // The result comes back as WSGetValidationResponse, and nothing here acts on it.
        WSGetValidationResponse wsGetValidationResponse = apiClient.validatePayment(auth, request);
        return wsGetValidationResponse;
    }

    @Override
    public Response getPaymentDocument(String auth, String id) throws ServiceException {
        // The payment document is fetched through getRawStatusReport and returned as a raw
        // Response.
        Response wsGetCollectionDocumentResponse = apiClient.getRawStatusReport(auth, id);
        return wsGetCollectionDocumentResponse;
    }

    @Override
    public Response getPaymentReceipt(String auth, String id) throws ServiceException {
        // The receipt comes from getRawInvoice as a raw Response, and its body is not read here.
        Response wsGetPaymentReceiptResponse = apiClient.getRawInvoice(auth, id);
        return wsGetPaymentReceiptResponse;
    }

    @Override
    public WSGetBillsAndCollectionRequestResponse getCollectionBills(String auth, String id) throws ServiceException {
        // Returns the same response type as getBillsAndCollectionRequests, but calls
        // getBillsAndCollectionRequests2.
        WSGetBillsAndCollectionRequestResponse wsGetBillsAndCollectionRequestResponse = apiClient.getBillsAndCollectionRequests2(auth, id);
        return wsGetBillsAndCollectionRequestResponse;
    }

    @Override
    public WSPaymentsResponse getPayments(String auth, Map<String, String> filters) throws ServiceException {
        // The filters go to getPayments2 unchanged, and the list response is returned as received.
        WSPaymentsResponse wsPaymentsResponse = apiClient.getPayments2(auth, filters);
        return wsPaymentsResponse;
    }

    @Override
    public WSPaymentSlipResponse getPaymentSlip(String auth, String id) throws ServiceException {
        WSPaymentSlipResponse wsPaymentSlipResponse = apiClient.getPaymentSlip(auth, id);
        return wsPaymentSlipResponse;
    }

    @Override
    public WSGetBillDetailsResponse getBillDetails(String auth, String id) throws ServiceException {
        // Bill details are fetched by id through getBillDetails2 and returned as received.
        WSGetBillDetailsResponse wsGetBillDetailsResponse = apiClient.getBillDetails2(auth, id);
        return wsGetBillDetailsResponse;
    }

    @Override
    public WSGetCollectionRequestResponse approveCollectionRequestWithoutMandate(String auth, String id, WSCollectionRequestApproveWithoutMandateRequest request) throws ServiceException {
        // Takes the collection request id and its own request type, and returns
        // WSGetCollectionRequestResponse. That differs from the details response of
        // getCollectionRequestDetailsWithMandate.
        WSGetCollectionRequestResponse wsGetCollectionRequestResponse = apiClient.approveCollectionRequestWithoutMandate(auth, id, request);
        return wsGetCollectionRequestResponse;

    }

    @Override
    public WSGetCollectionRequestResponse approveCollectionRequestWithBiometric(String auth, String id, WSCollectionRequestApproveWithBiometricTokenRequest request) throws ServiceException {
        // Shares the id argument and the WSGetCollectionRequestResponse result with
        // approveCollectionRequestWithoutMandate; only the request type and the client call
        // differ.
        WSGetCollectionRequestResponse wsGetCollectionRequestResponse = apiClient.approveCollectionRequestWithBiometricToken(auth, id, request);
        return wsGetCollectionRequestResponse;
    }

    @Override
    public Response getPaymentAttachment(String auth, String id) throws ServiceException {
        // The attachment is fetched through getRawTermsDocument, and the raw Response is returned
        // unparsed.
        Response wsGetPaymentAttachmentResponse = apiClient.getRawTermsDocument(auth, id);
        return wsGetPaymentAttachmentResponse;
    }
}
