package com.quamera.betalingsservice.rest.api;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.GCMRegistrationId;
import com.quamera.betalingsservice.model.entity.settings.NotificationSettings;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSNotificationBillRequest;
import com.quamera.betalingsservice.model.ws.request.WSNotificationRequest;
import com.quamera.betalingsservice.model.ws.request.WSPhoneNumberRequest;
import com.quamera.betalingsservice.model.ws.request.WSRegisterRequest;
import com.quamera.betalingsservice.model.ws.request.WSUpdateDebtorRequest;
import com.quamera.betalingsservice.model.ws.request.WSValidationCodeRequest;
import com.quamera.betalingsservice.model.ws.response.WSCountriesResponse;
import com.quamera.betalingsservice.model.ws.response.WSDebtorAddressResponse;
import com.quamera.betalingsservice.model.ws.response.WSDebtorResponse;
import com.quamera.betalingsservice.model.ws.response.WSGCMIdRegistrationResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetDebtorAddressResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetLastTermsAndConditionsResponse;
import com.quamera.betalingsservice.model.ws.response.WSLoginResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationBillResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationSettingsResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationsResponse;
import com.quamera.betalingsservice.model.ws.response.WSRegisterResponse;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Retrofit Service, holding all API calls regarding debtor, i.e. registering, updating phone, etc.
 */
public interface DebtorRetrofitService {

    /**
     * Register and login sit outside /debtors. Their calls send only bsAppVersion and no
     * x-bsi-security-token header.
     */
    String CREATE_NEW_DEBTOR = "/authentication/register";

    String LOGIN_DEBTOR = "/authentication/login";

    /**
     * Shared by getDebtor (GET) and updateDebtor (PUT), despite the name, so changing it moves
     * both calls.
     */
    String UPDATE_DEBTOR = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}";

    /**
     * Same path as GET_LATEST_CURRENT_TERMS_AND_CONDITIONS: POST accepts terms and GET reads the
     * latest version.
     */
    String UPDATE_TERMS_AND_CONDITIONS = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/terms";

    /**
     * Built with PATH_NOTIFICATION_ID, while updateBill binds its id through BILL_ID. Both hold
     * notificationId, so the binding works only while the two strings stay equal.
     */
    String UPDATE_BILL = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/bills/{" + DebtorRetrofitService.PATH_NOTIFICATION_ID + "}";

    /**
     * Same path as GET_NOTIFICATION_SETTINGS. Updates go by POST, not PUT.
     */
    String UPDATE_NOTIFICATION_SETTINGS = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/settings/notifications";

    /**
     * Sent by POST, while bill updates under /bills use PUT. Example: debtorId 42 and
     * notificationId 5 give /debtors/42/notifications/5.
     */
    String UPDATE_NOTIFICATION_STATUS = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/notifications/{" + DebtorRetrofitService.PATH_NOTIFICATION_ID + "}";

    String UPDATE_PHONE = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/phone";

    /**
     * Nested under UPDATE_PHONE. updatePhone and validatePhone both use PUT, the second with the
     * validation code as body.
     */
    String VERIFY_PHONE = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/phone/verify";

    /**
     * Shared by getDebtorAddress (GET) and setDebtorAddress (POST).
     */
    String SET_DEBTOR_ADDRESS = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/address";

    /**
     * registerGCMId posts the GCMRegistrationId body to the debtor's device settings.
     */
    String REGISTER_GCM = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/settings/devices";

    /**
     * Paging and filtering are fixed here: up to 100 items per page, and four event types excluded
     * as one comma-separated value. getNotifications has no argument for either, so every request
     * carries exactly this query, and a different filter or page size means editing this constant.
     */
    String GET_NOTIFICATIONS = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/notifications?itemsPerPage=100&excludeEvents=NEW_FI_PAYMENT,COLLECTION_REQUEST_INSTANT,CR_PAY_ON_COMMAND,MANDATE_REQUEST_INSTANT";

    /**
     * Spliced from PATH_BUDGET_REPORT, giving /debtors/{debtorId}/getReport.
     */
    String DOWNLOAD_BUDGET_REPORT = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/" + DebtorRetrofitService.PATH_BUDGET_REPORT;

    /**
     * No debtor id in the path, yet getSupportedCountries still sends the security token.
     */
    String GET_COUNTRIES = "/countries/all";

    String GET_NOTIFICATION_SETTINGS = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/settings/notifications";

    String GET_LATEST_CURRENT_TERMS_AND_CONDITIONS = "/debtors/{" + DebtorRetrofitService.PATH_DEBTOR_ID + "}/terms";

    /**
     * Addressed by terms id alone, outside /debtors. The placeholder takes the generic name id
     * from TERMS_ID.
     */
    String TERMS_AND_CONDITIONS = "/terms/{" + DebtorRetrofitService.TERMS_ID + "}";

    //region PATH

    String PATH_SLASH = "/";

    /**
     * PATH_SLASH and PATH_DEBTORS are bare pieces with no slash of their own. The templates above
     * spell /debtors/ out literally.
     */
    String PATH_DEBTORS = "debtors";

    String PATH_BUDGET_REPORT = "getReport";

    /**
     * Must equal the brace name in every template above that uses it. This interface uses
     * debtorId, while the bank accounts service uses debtor_id.
     */
    String PATH_DEBTOR_ID = "debtorId";

    String PATH_NOTIFICATION_ID = "notificationId";

    /**
     * Holds the same string as PATH_NOTIFICATION_ID. See UPDATE_BILL for why the two must stay
     * equal.
     */
    String BILL_ID = "notificationId";

    String TERMS_ID = "id";
    //endregion

    //region SERVICE NAME

    String SERVICE_NAME = "Debtors";

    //endregion

    //region RETROFIT CALLS

    /**
     * Accept new terms call.
     *
     * @param debtorId      debtor id.
     * @param acceptedGuid  the new accepted guid
     * @param authToken     required security token.
     * @param appVersion    app version param.
     * @return Retrofit response
     * @throws ServiceException service exception.
     */
    @POST(UPDATE_TERMS_AND_CONDITIONS)
    Response acceptTermsAndConditions(@Path(PATH_DEBTOR_ID) String debtorId,
                                         @Body String acceptedGuid,
                                         @Header("x-bsi-security-token") String authToken,
                                         @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Create new debtor call.
     *
     * @param debtor debtor data.
     * @param appVersion app version param.
     * @return Debtor response
     * @throws ServiceException service exception.
     */
    @POST(CREATE_NEW_DEBTOR)
    WSRegisterResponse createNewDebtor(@Body WSRegisterRequest debtor,
                                       @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Get debtor call.
     *
     * @param debtorId   debtor id.
     * @param authToken  required security token.
     * @param appVersion app version param.
     * @return WSDebtorResponse response
     * @throws ServiceException service exception.
     */
    @GET(UPDATE_DEBTOR)
    WSDebtorResponse getDebtor(@Path(PATH_DEBTOR_ID) String debtorId,
                               @Header("x-bsi-security-token") String authToken,
                               @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Get debtor address call.
     *
     * @param debtorId   debtor id.
     * @param authToken  required security token.
     * @param appVersion app version param.
     * @return WSGetDebtorAddressResponse response
     * @throws ServiceException service exception.
     */
    @GET(SET_DEBTOR_ADDRESS)
    WSGetDebtorAddressResponse getDebtorAddress(@Path(PATH_DEBTOR_ID) String debtorId,
                                                @Header("x-bsi-security-token") String authToken,
                                                @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Get Latest Terms for debtor call.
     *
     * @param debtorId   debtor id.
     * @param authToken  required security token.
     * @param appVersion app version param.
     * @return WSGetLastTermsAndConditionsResponse response
     * @throws ServiceException service exception.
     */
    @GET(GET_LATEST_CURRENT_TERMS_AND_CONDITIONS)
    WSGetLastTermsAndConditionsResponse getLatestTermsAndConditionsVersion(@Path(PATH_DEBTOR_ID) String debtorId,
                                                                           @Header("x-bsi-security-token") String authToken,
                                                                           @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Get notification settings call.
     *
     * @param debtorId   debtor id.
     * @param authToken  required security token.
     * @param appVersion app version param.
     * @return WSNotificationSettingsResponse response
     * @throws ServiceException service exception.
     */
    @GET(GET_NOTIFICATION_SETTINGS)
    WSNotificationSettingsResponse getNotificationSettings(@Path(PATH_DEBTOR_ID) String debtorId,
                                                           @Header("x-bsi-security-token") String authToken,
                                                           @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Get notifications call.
     *
     * @param debtorId debtor id.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return WSNotificationsResponse response
     * @throws ServiceException service exception.
     */
    @GET(GET_NOTIFICATIONS)
    WSNotificationsResponse getNotifications(@Path(PATH_DEBTOR_ID) String debtorId,
                                             @Header("x-bsi-security-token") String authToken,
                                             @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Get countries call.
     *
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return WSCountriesResponse response
     * @throws ServiceException service exception.
     */
    @GET(GET_COUNTRIES)
    WSCountriesResponse getSupportedCountries(@Header("x-bsi-security-token") String authToken,
                                              @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Get terms and conditions call.
     *
     * @param termsAndConditionsId the id of the terms and conditions
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return WSGetLastTermsAndConditionsResponse response
     * @throws ServiceException service exception.
     */
    @GET(TERMS_AND_CONDITIONS)
    WSGetLastTermsAndConditionsResponse getTermsAndConditionsById(@Path(TERMS_ID) String termsAndConditionsId,
                                                                  @Header("x-bsi-security-token") String authToken,
                                                                  @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Login call.
     *
     * @param debtor login data.
     * @param appVersion app version param.
     * @return Login response
     * @throws ServiceException service exception.
     */
    @POST(LOGIN_DEBTOR)
    WSLoginResponse login(@Body WSLoginRequest debtor,
                          @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Register GCM id call.
     *
     * @param debtorId   debtor id.
     * @param authToken  required security token.
     * @param appVersion app version param.
     * @param nativeId GCM registration id.
     * @return Register GCM response
     * @throws ServiceException service exception.
     */
    @POST(REGISTER_GCM)
    WSGCMIdRegistrationResponse registerGCMId(@Path(PATH_DEBTOR_ID) String debtorId,
                                              @Header("x-bsi-security-token") String authToken,
                                              @Header("bsAppVersion") String appVersion,
                                              @Body GCMRegistrationId nativeId) throws ServiceException;

    /**
     * Set debtor address call.
     *
     * @param debtorId          debtor id.
     * @param debtorAddress     debtor address data.
     * @param authToken         required security token.
     * @param appVersion        app version param.
     * @return Set debtor address response
     * @throws ServiceException service exception.
     */
    @POST(SET_DEBTOR_ADDRESS)
    WSDebtorAddressResponse setDebtorAddress(@Path(PATH_DEBTOR_ID) String debtorId,
                                                       @Body DebtorAddress debtorAddress,
                                                       @Header("x-bsi-security-token") String authToken,
                                                       @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Update notification (bill) information.
     *
     * @param debtorId debtor id (Debtors unique identifier).
     * @param notificationId notification id (Notifications unique identifier).
     * @param wsNotificationRequest update bill data.
     * @param authToken the auth token.
     * @param appVersion app version param.
     * @return WSNotificationBillResponse response
     * @throws ServiceException ServiceException
     */
    @PUT(UPDATE_BILL)
    WSNotificationBillResponse updateBill(@Path(PATH_DEBTOR_ID) String debtorId,
                                          @Path(BILL_ID) String notificationId,
                                          @Body WSNotificationBillRequest wsNotificationRequest,
                                          @Header("x-bsi-security-token") String authToken,
                                          @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Update debtor call.
     *
     * @param debtorId debtor id.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @param debtor debtor data.
     * @return WSRegisterResponse response
     * @throws ServiceException service exception.
     */
    @PUT(UPDATE_DEBTOR)
    WSRegisterResponse updateDebtor(@Path(PATH_DEBTOR_ID) String debtorId,
                           @Header("x-bsi-security-token") String authToken,
                           @Header("bsAppVersion") String appVersion,
                           @Body WSUpdateDebtorRequest debtor) throws ServiceException;

    /**
     * Update notification settings call.
     *
     * @param debtorId               debtor id (Debtors unique identifier).
     * @param authToken              required security token.
     * @param appVersion             app version param.
     * @param notificationSettings   notification settings object.
     * @return WSNotificationSettingsResponse
     * @throws ServiceException service exception.
     */
    @POST(UPDATE_NOTIFICATION_SETTINGS)
    WSNotificationSettingsResponse updateNotificationSettings(@Path(PATH_DEBTOR_ID) String debtorId,
                                                              @Header("x-bsi-security-token") String authToken,
                                                              @Header("bsAppVersion") String appVersion,
                                                              @Body NotificationSettings notificationSettings) throws ServiceException;

    /**
     * Update notification status call.
     *
     * @param debtorId              debtor id (Debtors unique identifier).
     * @param notificationId        notification id (Notifications unique identifier).
     * @param wsNotificationRequest update notification data.
     * @param authToken             the auth token.
     * @param appVersion            app version param.
     * @return WSNotificationResponse
     * @throws ServiceException ServiceException
     */
    @POST(UPDATE_NOTIFICATION_STATUS)
    WSNotificationResponse updateNotificationStatus(@Path(PATH_DEBTOR_ID) String debtorId,
                                                    @Path(PATH_NOTIFICATION_ID) String notificationId,
                                                    @Body WSNotificationRequest wsNotificationRequest,
                                                    @Header("x-bsi-security-token") String authToken,
                                                    @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Update phone call.
     *
     * @param debtorId debtor id.
     * @param phoneNumberRequest  phone number.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return WSDebtorResponse response
     * @throws ServiceException service exception.
     */
    @PUT(UPDATE_PHONE)
    WSDebtorResponse updatePhone(@Path(PATH_DEBTOR_ID) String debtorId,
                                 @Body WSPhoneNumberRequest phoneNumberRequest,
                                 @Header("x-bsi-security-token") String authToken,
                                 @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Validate phone call.
     *
     * @param debtorId          debtor id.
     * @param validationCode    validation code.
     * @param authToken         required security token.
     * @param appVersion        app version param.
     * @return WSDebtorResponse response
     * @throws ServiceException service exception.
     */
    @PUT(VERIFY_PHONE)
    WSDebtorResponse validatePhone(@Path(PATH_DEBTOR_ID) String debtorId,
                                   @Body WSValidationCodeRequest validationCode,
                                   @Header("x-bsi-security-token") String authToken,
                                   @Header("bsAppVersion") String appVersion) throws ServiceException;

    //endregion

}
