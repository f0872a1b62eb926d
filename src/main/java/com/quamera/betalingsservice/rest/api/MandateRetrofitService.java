/*
 * Declares the HTTP calls a Retrofit adapter turns into mandate requests for one debtor. These
 * cover listing mandates, reading one mandate or mandate request, checking mandate status, adding
 * a mandate, and approving or rejecting a mandate request. URL templates are built from the string
 * constants at the top, and each @Path value must name a placeholder in its method's template, so
 * a template and the constants it uses have to change together. Every call sends the security
 * token and app version as headers, and each method blocks until the reply is converted to its
 * return type.
 */
package com.quamera.betalingsservice.rest.api;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSAddNewMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateApprovalRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateRequestApprove;
import com.quamera.betalingsservice.model.ws.request.WSPaymentMandateApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSUpdateReadStatusRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddNewMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetMandateRequestDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateList;
import com.quamera.betalingsservice.model.ws.response.WSMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateStatusResponse;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * This interface defines Retrofit API methods for Mandate Services.
 *
 */
public interface MandateRetrofitService {

    String SERVICE_NAME = "Mandate";
    /**
     * Placeholder name for the debtor segment of most templates. GET_MANDATE_DETAILS,
     * GET_MANDATE_REQUEST_DETAILS, GET_MANDATE_STATUS and ADD_MANDATE spell {debtor_id} out
     * literally, so renaming this constant would leave those templates without a matching
     * placeholder.
     */
    String PATH_DEBTOR_ID = "debtor_id";
    String MANDATE_ID = "mandate_Id";
    String MANDATE_REQUEST_ID ="mandate_request_Id";
    /**
     * A second debtor placeholder name, debtorId, used only by the reject and approve templates;
     * methods on those templates must bind the debtor with this constant, not PATH_DEBTOR_ID.
     */
    String PATH_MR_DEBTOR_ID = "debtorId";
    String PATH_MANDATE_STATUS = "mandate_status";
    String MR_MANDATE_REQUEST_ID = "mandateRequestId";

    String GET_MANDATES = "/debtors/{"+ PATH_DEBTOR_ID+"}/"+ "mandates/all";
    /**
     * Expands to /debtors/{debtor_id}/mandates/all/{mandate_Id}; the placeholder's case must match
     * MANDATE_ID exactly.
     */
    String GET_MANDATE_DETAILS = "/debtors/{debtor_id}/"+"mandates/all/{"+MANDATE_ID+"}";
    String GET_MANDATE_REQUEST_DETAILS = "/debtors/{debtor_id}/"+"mandateRequest/{"+MANDATE_REQUEST_ID+"}";
    String GET_MANDATE_STATUS = "/debtors/{debtor_id}/mandates/status";
    String ADD_MANDATE = "/debtors/{debtor_id}/mandates-validate";
    /**
     * Expands to /debtors/{debtorId}/mandateRequest/{mandateRequestId}/reject;
     * APPROVE_MANDATE_REQUEST differs only in its last segment.
     */
    String REJECT_MANDATE_REQUEST = "/debtors/{"+ PATH_MR_DEBTOR_ID +"}"+"/mandateRequest/{"+MR_MANDATE_REQUEST_ID +"}/reject";
    String APPROVE_MANDATE_REQUEST = "/debtors/{"+ PATH_MR_DEBTOR_ID +"}"+"/mandateRequest/{"+MR_MANDATE_REQUEST_ID +"}/approve";

    @GET(GET_MANDATES)
    WSMandateList getMandates(@Path(PATH_DEBTOR_ID) String debtorId, @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * The status argument becomes the mandateStatus query parameter, appended after the expanded
     * path.
     */
    @GET(GET_MANDATE_DETAILS)
    WSMandateResponse getMandateDetails(@Path(PATH_DEBTOR_ID) String debtorId, @Path(MandateRetrofitService.MANDATE_ID) String mandateID,
                              @Query("mandateStatus") String status,@Header("x-bsi-security-token") String securityToken,@Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Despite the get name this is a PATCH: the read-status body is sent to the mandate request,
     * and the reply is converted into the request details.
     */
    @PATCH(GET_MANDATE_REQUEST_DETAILS)
    WSGetMandateRequestDetailsResponse getMandateRequestDetails(@Path(PATH_DEBTOR_ID) String debtorId, @Path(MANDATE_REQUEST_ID) String mandateRequestId,
                                                                @Body WSUpdateReadStatusRequest wsBalanceRequestRead,
                                                                @Header("x-bsi-security-token") String securityToken,
                                                                @Header("bsAppVersion") String appVersion) throws ServiceException;

    @GET(GET_MANDATE_STATUS)
    WSMandateStatusResponse getMandateStatus(@Path(PATH_DEBTOR_ID) String debtorId, @Query("pbsNumber") String pbsNumber,
                                             @Query("debtorGroupNumber") String debtorGroupNumber, @Query("customerId") String customerId,
                                 @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * addMandate and both addMandateWithBiometrics overloads POST to the same mandates-validate
     * URL. Only the body type differs, and Java picks the overload from the static type of the
     * body argument.
     */
    @POST(ADD_MANDATE)
    WSAddNewMandateResponse addMandate(@Path(PATH_DEBTOR_ID) String debtorId, @Body WSAddNewMandateRequest wsAddNewMandateRequest,
                                       @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;


    @POST(ADD_MANDATE)
    WSAddNewMandateResponse addMandateWithBiometrics(@Path(PATH_DEBTOR_ID) String debtorId, @Body WSMandateApprovalRequest wsMandateApprovalRequest,
                                       @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

    @POST(ADD_MANDATE)
    WSAddNewMandateResponse addMandateWithBiometrics(@Path(PATH_DEBTOR_ID) String debtorId, @Body WSPaymentMandateApproveWithBiometricTokenRequest wsMandateWithBiometricTokenRequest,
                                                     @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Returns the raw Retrofit Response, so the caller inspects the status and body itself.
     * Whatever object is passed as emptyBody is serialized by the adapter's converter as the POST
     * body.
     */
    @POST(REJECT_MANDATE_REQUEST)
    Response rejectMandateRequest(@Path(PATH_MR_DEBTOR_ID) String debtorId, @Path(MR_MANDATE_REQUEST_ID) String mandateRequestId, @Body Object emptyBody,
                            @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Approving replies with the same details type that getMandateRequestDetails returns.
     */
    @POST(APPROVE_MANDATE_REQUEST)
    WSGetMandateRequestDetailsResponse approveMandateRequest(@Path(PATH_MR_DEBTOR_ID) String debtorId, @Path(MR_MANDATE_REQUEST_ID) String mandateRequestId,
                                                             @Body WSMandateRequestApprove wsMandateRequestApprove,
                                     @Header("x-bsi-security-token") String securityToken, @Header("bsAppVersion") String appVersion) throws ServiceException;
}
