/*
 * Declares the Retrofit calls that fetch NemID or biometric parameters for a payment, a collection
 * request or a mandate request, and that send a NemID result back for validation. The two calls
 * under /authentication carry only the app version header, while every debtor-scoped call also
 * sends the security token. Several methods share one name and differ only by parameter list, so
 * the argument types at the call site decide which URL and body format are used. Path placeholders
 * are written literally in both the templates and each @Path value, so the two must change
 * together.
 */
package com.quamera.betalingsservice.rest.api;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithInstantCollectionRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithPaymentRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIdParameterPublicKeyBody;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDValidationResponse;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 *
 * This interface defines retrofit service methods for NemId Verification.
 *
 */

public interface NemIDRetrofitService {

    String SERVICE_NAME = "NemID";

    /**
     * Named GET but used only by a POST method, whose body is the public-key type.
     */
    String GET_PARAMETERS = "/authentication" + "/nemid/parameters";
    String POST_PARAMETERS = "/debtors/{debtorId}"+"/payment-and-mandate/nemid/parameters";
    /**
     * This constant and the next three all expand to the same
     * /debtors/{debtorId}/payment-and-mandate/biometric/parameters URL, so choosing one of them
     * over another does not change the request.
     */
    String POST_PARAMETERS_BIOMETRICS = "/debtors/{debtorId}"+"/payment-and-mandate/biometric/parameters";
    String POST_PARAMETERS_FTP_PAYMENTS_BIOMETRICS = "/debtors/{debtorId}"+"/payment-and-mandate/biometric/parameters";
    String POST_PARAMETERS_FI_BILL_PAYMENTS_BIOMETRICS = "/debtors/{debtorId}"+"/payment-and-mandate/biometric/parameters";
    String POST_PARAMETERS_MANDATE_BIOMETRICS = "/debtors/{debtorId}"+"/payment-and-mandate/biometric/parameters";
    String POST_PARAMETERS_INSTANT = "/debtors/{debtorId}"+"/collectionRequest/{collectionRequestId}"+"/nemid/parameters";
    String POST_PARAMETERS_INSTANT_BIOMETRICS = "/debtors/{debtorId}"+"/collectionRequest/{collectionRequestId}"+"/biometric/parameters";
    String POST_PARAMETERS_MANDATE_REQUEST = "/debtors/{debtorId}"+"/mandateRequest/{mandateRequestId}"+"/nemid/parameters";
    String POST_PARAMETERS_MANDATE_REQUEST_BIOMETRICS = "/debtors/{debtorId}"+"/mandateRequest/{mandateRequestId}"+"/biometric/parameters";
    String VALIDATE_NEM_ID_RESPONSE = "/authentication"+"/nemid/validation";

    /**
     * Overload with no debtor or token, chosen when only a public-key body and an app version are
     * passed.
     */
    @POST(GET_PARAMETERS)
    WSNemIDParametersResponse getNemIDParameters(@Body WSNemIdParameterPublicKeyBody wsNemIdParameterPublicKeyBody,
                                                 @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Chosen for a debtor, token, version and a payment validation body. The biometric payment
     * methods below take exactly these parameter types, so they need separate names, because Java
     * cannot overload on return type alone.
     */
    @POST(POST_PARAMETERS)
    WSNemIDParametersResponse getNemIDParameters(@Path(value = "debtorId") String debtorId,
                                                 @Header("x-bsi-security-token") String securityToken,
                                                 @Header("bsAppVersion") String appVersion,
                                                 @Body WSNemIDValidationWithPaymentRequest wsNemIDValidationWithPaymentRequest) throws ServiceException;

    /**
     * This overload and the biometric collection request one further down take the same four
     * strings. Only the body type, instant collection versus biometric token, selects between the
     * NemID and biometric templates, so passing a bare null as the body will not compile without a
     * cast.
     */
    @POST(POST_PARAMETERS_INSTANT)
    WSNemIDParametersResponse getNemIDParameters(@Path(value = "debtorId") String debtorId,
                                                 @Path(value = "collectionRequestId") String collectionRequestId,
                                                 @Header("x-bsi-security-token") String securityToken,
                                                 @Header("bsAppVersion") String appVersion,
                                                 @Body WSNemIDValidationWithInstantCollectionRequest wsNemIDValidationWithInstantCollectionRequest) throws ServiceException;

    /**
     * getNemIDParametersForFTP, getNemIDParametersBill and getNemIDParametersForMandate send
     * identical requests to the shared biometric URL with the same body type. They differ only in
     * name and, for the mandate variant, in parameter order, which Retrofit ignores because it
     * binds each argument by its annotation.
     */
    @POST(POST_PARAMETERS_BIOMETRICS)
    WSNemIDParametersBiometricsResponse getNemIDParametersForFTP(@Path(value = "debtorId") String debtorId,
                                                                 @Header("x-bsi-security-token") String securityToken,
                                                                 @Header("bsAppVersion") String appVersion,
                                                                 @Body WSNemIDValidationWithPaymentRequest wsNemIDValidationWithPaymentRequest) throws ServiceException;

    @POST(POST_PARAMETERS_BIOMETRICS)
    WSNemIDParametersBiometricsResponse getNemIDParametersBill(@Path(value = "debtorId") String debtorId,
                                                               @Header("x-bsi-security-token") String securityToken,
                                                               @Header("bsAppVersion") String appVersion,
                                                               @Body WSNemIDValidationWithPaymentRequest wsNemIDValidationWithPaymentRequest) throws ServiceException;

    @POST(POST_PARAMETERS_BIOMETRICS)
    WSNemIDParametersBiometricsResponse getNemIDParametersForMandate(@Path(value = "debtorId") String debtorId,
                                                                     @Body WSNemIDValidationWithPaymentRequest wsNemIDValidationWithPaymentRequest,
                                                                     @Header("x-bsi-security-token") String securityToken,
                                                                     @Header("bsAppVersion") String appVersion) throws ServiceException;

    @POST(POST_PARAMETERS_INSTANT_BIOMETRICS)
    WSNemIDParametersBiometricsResponse getNemIDParameters(@Path(value = "debtorId") String debtorId,
                                                           @Path(value = "collectionRequestId") String collectionRequestId,
                                                           @Header("x-bsi-security-token") String securityToken,
                                                           @Header("bsAppVersion") String appVersion,
                                                           @Body WSCollectionRequestApproveWithBiometricTokenRequest wsCollectionRequestApproveWithBiometricTokenRequest) throws ServiceException;

    /**
     * Mandate request member of the overload set: its string parameters match those of the
     * collection request overloads, so only the mandate body type tells it apart.
     */
    @POST(POST_PARAMETERS_MANDATE_REQUEST)
    WSNemIDParametersResponse getNemIDParameters(@Path(value = "debtorId") String debtorId,
                                                 @Path(value = "mandateRequestId") String mandateRequestId,
                                                 @Header("x-bsi-security-token") String securityToken,
                                                 @Header("bsAppVersion") String appVersion,
                                                 @Body WSNemIDValidationWithMandateRequest wsNemIDValidationWithMandateRequest) throws ServiceException;

    /**
     * Takes the same parameter types as the NemID mandate request overload above, so it needs its
     * own name to reach the biometric template.
     */
    @POST(POST_PARAMETERS_MANDATE_REQUEST_BIOMETRICS)
    WSNemIDParametersBiometricsResponse getMandateRequestParametersForBiometrics(@Path(value = "debtorId") String debtorId,
                                                          @Path(value = "mandateRequestId") String mandateRequestId,
                                                          @Header("x-bsi-security-token") String securityToken,
                                                          @Header("bsAppVersion") String appVersion,
                                                          @Body WSNemIDValidationWithMandateRequest wsNemIDValidationWithMandateRequest) throws ServiceException;

    /**
     * Posts the NemID result for validation with no security token, only the app version.
     */
    @POST(VALIDATE_NEM_ID_RESPONSE)
    WSNemIDValidationResponse validateNemIdResponse(@Body WSNemIDValidationRequest wsNemIDValidationRequest,
                                                    @Header("bsAppVersion") String appVersion) throws ServiceException;

}
