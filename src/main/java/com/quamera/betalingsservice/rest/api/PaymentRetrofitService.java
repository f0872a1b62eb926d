/*
 * Declares the Retrofit calls for a debtor's payments, invoice payments, bills, collection
 * requests and their payment records, plus dashboard and summary data. URL templates are composed
 * from shared string fragments, so changing a fragment such as PATH_INVOICE_PAYMENT or
 * PREFIX_DEBTORS moves every template built from it. Lists are filtered through @QueryMap
 * arguments whose entries are appended as query parameters, while single items are addressed by
 * path placeholders. Calls returning the raw Retrofit Response leave status handling to the
 * caller. The others block and return the converted body, and every call sends the token and app
 * version as headers.
 */
package com.quamera.betalingsservice.rest.api;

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
import com.quamera.betalingsservice.model.ws.response.WSGetBillsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetValidationResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsNotificationsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsSummaryResponse;
import com.quamera.betalingsservice.model.ws.response.WsCrPaymentDetailsResponse;

import java.util.Map;

import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * This interface defines Retrofit API methods for Payment Services.
 *
 */
public interface PaymentRetrofitService {

    String SERVICE_NAME = "Payment";
     /**
      * BILL_ID and CR_PAYMENT_ID both name the placeholder id, which GET_BILL_DETAILS and
      * GET_CR_PAYMENTS_DETAILS spell out literally, so the two constants bind interchangeably.
      */
     String BILL_ID = "id";
    String PATH_PAYMENT_SLIP_ID  = "invoicePaymentId";
     String CR_PAYMENT_ID =  "id";
    String PATH_DEBTOR_ID = "debtor_id";
       String PATH_PAYMENT_ID = "payment_id";
    String COLLECTION_REQUEST_ID = "collectionRequestId";
    String INCLUDE_BANK_NAME = "includeBankName";
    /**
     * Begins with a closing brace so that appending it to a template ending in an open debtor
     * placeholder closes that placeholder and adds the invoice path. It may only follow a
     * {debtor_id fragment that lacks its own closing brace.
     */
    String PATH_INVOICE_PAYMENT = "}/invoice/payments";
    String QUERY_PARAM_BILLS_STATUS = "status";

    // PATH_INVOICE_PAYMENT already starts with the closing brace of the debtor id path segment
    String ADD_PAYMENT = "/debtors/"+"{"+PATH_DEBTOR_ID+PATH_INVOICE_PAYMENT;
    String GET_PAYMENTS = "/debtors/{"+PATH_DEBTOR_ID+"}"+ "/payments";
    String GET_PAYMENT_DETAILS = "/debtors/{debtor_id}" + "/payments/{"+PATH_PAYMENT_ID+"}";
    /**
     * Expands to /debtors/{debtor_id}/invoice/payments, the same URL that ADD_PAYMENT posts to;
     * GET_PAYMENT_SLIP_DETAILS appends /{invoicePaymentId} to it.
     */
    String GET_PAYMENT_SLIPS = "/debtors/{debtor_id"+ PATH_INVOICE_PAYMENT;
    String GET_PAYMENT_SLIP_DETAILS = "/debtors/{debtor_id" + PATH_INVOICE_PAYMENT+"/{"+PATH_PAYMENT_SLIP_ID+"}";
    /**
     * Same shape as GET_PAYMENT_SLIP_DETAILS but with the payment_id placeholder, so the cancel
     * call binds its id with PATH_PAYMENT_ID.
     */
    String CANCEL_PAYMENT = "/debtors/{debtor_id}/invoice/payments/{payment_id}";
     /**
      * Identical to the expanded GET_PAYMENT_DETAILS; only the HTTP method separates reading a
      * payment from rejecting it.
      */
     String REJECT_BS_PAYMENT = "/debtors/{debtor_id}/payments/{payment_id}";
     String GET_COLLECTION_REQUESTS_PAYMENTS = "/debtors/{debtor_id}/crPayments";
     String GET_CR_PAYMENTS_DETAILS = "/debtors/{debtor_id}/crPayments/{id}";
     String GET_PAYMENTS_NOTIFICATIONS = "/debtors/{debtor_id}/payments/notifications";
     String GET_PAYMENTS_FOR_PROFILE = "/debtors/{debtor_id}/statistics"+"/summary";
     String GET_BILLS = "/debtors/{debtor_id}/bills";
     String GET_BILL_DETAILS = "/debtors/{debtor_id}/bills/{id}";
     String POST_VALIDATE_PAYMENT ="/debtors/{debtor_id}/invoice/payments/validation";
    String POST_APPROVE_COLLECTION_REQUEST = "/debtors/{debtor_id}"+ "/collectionRequest/{collectionRequestId}"+"/approve";
    String PREFIX_DEBTORS = "/debtors/{";
    String GET_BILLS_AND_COLLECTION_REQUESTS = "/debtors/{debtor_id}/bills-and-collections";
    /**
     * The fixed status=OPEN query is part of the template, so it goes out on every dashboard
     * request whatever the arguments are.
     */
    String GET_DASHBOARD_DATA = "/debtors/{debtor_id}/dashboard-data?status=OPEN";
    /**
     * Expands to /debtors/{debtor_id}/collectionRequest/{collectionRequestId}, the prefix that
     * POST_APPROVE_COLLECTION_REQUEST writes out literally; only the reject template is built from
     * this constant.
     */
    String BASE_FOR_APPROVING_OR_REJECTING_COLLECTION_REQUEST = PREFIX_DEBTORS + PATH_DEBTOR_ID + "}"+"/"+"collectionRequest/{"+COLLECTION_REQUEST_ID+"}";
    String POST_REJECT_COLLECTION_REQUEST = BASE_FOR_APPROVING_OR_REJECTING_COLLECTION_REQUEST + "/reject";
    /**
     * Has no debtor segment: the collection request id alone addresses the resource, which is why
     * getCollectionRequestDetails takes no debtor argument.
     */
    String GET_ARIZONA_COLLECTION_REQUEST_DETAILS = "/debtors/"+"collectionRequest/{"+COLLECTION_REQUEST_ID+"}";
    String HEADER_ENCODING_IDENTITY = "Accept-Encoding: identity";



    /**
     * The status argument is appended as the status query parameter after the expanded path.
     */
    @GET(GET_BILLS_AND_COLLECTION_REQUESTS)
    WSGetBillsAndCollectionRequestResponse getBillsAndCollectionRequests(@Path(PATH_DEBTOR_ID) String debtorId,
                                                                         @Query(QUERY_PARAM_BILLS_STATUS) String status,
                                                                         @Header("x-bsi-security-token") String securityToken,
                                                                         @Header("bsAppVersion") String appVersion) throws ServiceException;

    @GET(GET_DASHBOARD_DATA)
    WSGetBillsAndCollectionRequestResponse getDashboardDataRequests(@Path(PATH_DEBTOR_ID) String debtorId,
                                                                         @Query(QUERY_PARAM_BILLS_STATUS) String status,
                                                                         @Header("x-bsi-security-token") String securityToken,
                                                                         @Header("bsAppVersion") String appVersion) throws ServiceException;

     /**
      * Each map entry becomes one query parameter appended to the payments URL.
      */
     @GET(GET_PAYMENTS)
     WSPaymentsResponse getPayments(@Path(PATH_DEBTOR_ID) String debtorId, @QueryMap Map<String,String> queryParams,
                                             @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

     @GET(GET_PAYMENT_DETAILS)
     WSPaymentDetailsResponse getPaymentDetails(@Path(PATH_DEBTOR_ID) String debtorId, @Path(PaymentRetrofitService.PATH_PAYMENT_ID) String paymentId,
                                          @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

    @GET(GET_PAYMENT_SLIPS)
    WSPaymentSlipsResponse getInvoicePayments(@Path(PATH_DEBTOR_ID) String debtorId, @QueryMap Map<String, String> queryParams,
                                               @Header("x-bsi-security-token"
    ) String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;


    /**
     * Returns the raw Retrofit Response, leaving the caller to read its status and any body.
     */
    @DELETE(CANCEL_PAYMENT)
    @Headers(HEADER_ENCODING_IDENTITY)
    Response cancelInvoicePayment(@Path(PATH_DEBTOR_ID) String debtorId,
                                       @Path(PATH_PAYMENT_ID) String paymentId,
                                       @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

    @DELETE(REJECT_BS_PAYMENT)
    @Headers(HEADER_ENCODING_IDENTITY)
    Response rejectBsPayment(@Path(PATH_DEBTOR_ID) String debtorId,
                                  @Path(PATH_PAYMENT_ID) String paymentId,
                                  @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

     @GET(GET_COLLECTION_REQUESTS_PAYMENTS)
     WSCollectionRequestPaymentsResponse getCollectionRequestsPayments(@Path(PATH_DEBTOR_ID) String debtorId,
                                                                       @Header("x-bsi-security-token") String securityToken,
                                                                       @Header("bsAppVersion") String appVersion) throws ServiceException;

     @GET(GET_CR_PAYMENTS_DETAILS)
     WsCrPaymentDetailsResponse getCrPaymentDetails(@Path(PATH_DEBTOR_ID) String debtorId, @Path(PaymentRetrofitService.CR_PAYMENT_ID) String paymentId,
                                                    @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

     /**
      * The boolean is sent as the includeBankName query parameter, as the text true or false,
      * alongside the map entries.
      */
     @GET(GET_PAYMENTS_NOTIFICATIONS)
     WSPaymentsNotificationsResponse getPaymentsNotifications(@Path(PATH_DEBTOR_ID) String debtorId, @QueryMap Map<String,String> queryParams,
                                                              @Query(INCLUDE_BANK_NAME) boolean includeBankName,
                                                              @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

     @GET(GET_PAYMENTS_FOR_PROFILE)
     WSPaymentsSummaryResponse getPaymentsSummary(@Path(PATH_DEBTOR_ID) String debtorId, @QueryMap Map<String,String> queryParams,
                                                  @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

     @GET(GET_BILLS)
    WSGetBillsResponse getOpenBills(@Path(PATH_DEBTOR_ID) String debtorId, @QueryMap Map<String,String> queryParams,
                                    @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

     @GET(GET_BILL_DETAILS)
    WSGetBillDetailsResponse getBillDetails(@Path(PATH_DEBTOR_ID) String debtorId, @Path(PaymentRetrofitService.BILL_ID) String  billId,
                                      @Header("x-bsi-security-token") String securityToken,@Header("bsAppVersion") String appVersion) throws ServiceException;

    @POST(ADD_PAYMENT)
    WSPaymentSlipResponse addPaymentSlip(@Path("debtor_id") String debtorId, @Body WSPaymentSlipRequest wsPaymentSlipRequest,
                                                       @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;
    @POST(ADD_PAYMENT)
    WSPaymentSlipResponse addPaymentWithBiometrics(@Path("debtor_id") String debtorId, @Body WSPaymentApproveWithBiometricTokenRequest wsPaymentApproveWithBiometricTokenRequest,
                                      @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * The invoiceId argument fills the invoicePaymentId placeholder at the end of the invoice
     * payments path.
     */
    @GET(GET_PAYMENT_SLIP_DETAILS)
    WSPaymentSlipResponse getPaymentSlipDetails(@Path(PATH_DEBTOR_ID) String debtorId, @Path(PaymentRetrofitService.PATH_PAYMENT_SLIP_ID) String invoiceId,
                                                @Header("x-bsi-security-token") String securityToken,
                                                @Header("bsAppVersion") String appVersion) throws ServiceException;

    @POST(POST_VALIDATE_PAYMENT)
    WSGetValidationResponse getPaymentValidation(@Path(PATH_DEBTOR_ID) String debtorId, @Body WSPaymentValidationRequest wsPaymentValidationRequest,
                                             @Header("x-bsi-security-token") String securityToken,@Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Three methods POST to this approve URL, each with a different body type. Only the mandate
     * variant converts the reply into the collection request details type; the other two use the
     * plain collection request type.
     */
    @POST(POST_APPROVE_COLLECTION_REQUEST)
    WSGetCollectionRequestResponse approveCollectionRequestWithBiometrics(@Path(PATH_DEBTOR_ID) String debtorId,
                                                       @Path(COLLECTION_REQUEST_ID) String crId,
                                                       @Header("x-bsi-security-token") String securityToken,@Header("bsAppVersion") String appVersion, @Body WSCollectionRequestApproveWithBiometricTokenRequest wsCollectionRequestApproveWithBiometricTokenRequest) throws ServiceException;

    @POST(POST_APPROVE_COLLECTION_REQUEST)
    WSGetCollectionRequestResponse approveCollectionRequest(@Path(PATH_DEBTOR_ID) String debtorId, @Path(COLLECTION_REQUEST_ID) String crId,
                                                 @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion, @Body WSCollectionRequestApproveWithoutMandateRequest wsCollectionRequestApproveWithoutMandateRequest) throws ServiceException;

    @POST(POST_APPROVE_COLLECTION_REQUEST)
    WSGetCollectionRequestDetailsResponse approveCollectionRequestWithMandate(@Path(PATH_DEBTOR_ID) String debtorId, @Path(COLLECTION_REQUEST_ID) String crId,
                                                 @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion, @Body WSCollectionRequestWithMandateRequest wsCollectionRequestWithMandateRequest) throws ServiceException;

    /**
     * The JSONObject reason is serialized by the adapter's converter, so its form on the wire
     * depends on that converter. The raw Response is handed back to the caller.
     */
    @POST(POST_REJECT_COLLECTION_REQUEST)
    Response rejectCollectionRequest(@Path(PATH_DEBTOR_ID) String debtorId, @Path(COLLECTION_REQUEST_ID) String crId, @Body JSONObject reason,
                             @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * A PATCH that sends the read-status body and converts the reply into the collection request
     * details, mirroring getMandateRequestDetails in the mandate service.
     */
    @PATCH(GET_ARIZONA_COLLECTION_REQUEST_DETAILS)
    WSGetCollectionRequestDetailsResponse getCollectionRequestDetails(@Path(COLLECTION_REQUEST_ID) String crId,
                                                                      @Body WSUpdateReadStatusRequest wsBalanceRequestRead,
                                                              @Header("x-bsi-security-token") String securityToken,
                                                              @Header("bsAppVersion") String appVersion) throws ServiceException;
}
