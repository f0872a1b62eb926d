/*
 * Maps the BetalingsServiceApi interface onto Retrofit service proxies. Each method asks
 * RetrofitServiceFactory for the matching proxy (payment, mandate, card, debtor, NemID, budget,
 * bank-account or general) and forwards its arguments together with values read from
 * SessionManager at the moment of the call. Most calls append the security token and the value
 * returned by getSessionId. register, login2, validateNemId, getNemIdParameters and registerGcmId
 * send no security token. Some NemID methods first write a locale-based language code into the
 * request body, which changes the caller's object. No exception is caught here, so service
 * failures reach the caller unchanged.
 */
package com.quamera.betalingsservice.rest.client;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.factory.RetrofitServiceFactory;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.GCMRegistrationId;
import com.quamera.betalingsservice.model.entity.settings.NotificationSettings;
import com.quamera.betalingsservice.model.ws.BanksStatusWrapper;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.model.ws.request.WSAddNewMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSBudgetSetterRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithoutMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestWithMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateApprovalRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateRequestApprove;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithInstantCollectionRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithPaymentRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIdParameterPublicKeyBody;
import com.quamera.betalingsservice.model.ws.request.WSNewBankAccountAddingRequest;
import com.quamera.betalingsservice.model.ws.request.WSNotificationBillRequest;
import com.quamera.betalingsservice.model.ws.request.WSNotificationRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentMandateApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSPhoneNumberRequest;
import com.quamera.betalingsservice.model.ws.request.WSRegisterRequest;
import com.quamera.betalingsservice.model.ws.request.WSUpdateDebtorRequest;
import com.quamera.betalingsservice.model.ws.request.WSUpdateReadStatusRequest;
import com.quamera.betalingsservice.model.ws.request.WSValidationCodeRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddCardResponse;
import com.quamera.betalingsservice.model.ws.response.WSAddNewBankAccountResponse;
import com.quamera.betalingsservice.model.ws.response.WSAddNewMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSBankAccountsResponse;
import com.quamera.betalingsservice.model.ws.response.WSBudgetsResponse;
import com.quamera.betalingsservice.model.ws.response.WSCardsResponse;
import com.quamera.betalingsservice.model.ws.response.WSCategoriesResponse;
import com.quamera.betalingsservice.model.ws.response.WSCollectionRequestPaymentsResponse;
import com.quamera.betalingsservice.model.ws.response.WSCountriesResponse;
import com.quamera.betalingsservice.model.ws.response.WSDebtorAddressResponse;
import com.quamera.betalingsservice.model.ws.response.WSDebtorResponse;
import com.quamera.betalingsservice.model.ws.response.WSDeleteBankAccountResponse;
import com.quamera.betalingsservice.model.ws.response.WSGCMIdRegistrationResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetBillDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetBillsAndCollectionRequestResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetCollectionRequestResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetDebtorAddressResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetLastTermsAndConditionsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetMandateRequestDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetPaymentsForMandatesResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetValidationResponse;
import com.quamera.betalingsservice.model.ws.response.WSLoginResponse;
import com.quamera.betalingsservice.model.ws.response.WSMACResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateList;
import com.quamera.betalingsservice.model.ws.response.WSMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateStatusResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDValidationResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationBillResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationSettingsResponse;
import com.quamera.betalingsservice.model.ws.response.WSNotificationsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsNotificationsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsResponse;
import com.quamera.betalingsservice.model.ws.response.WSRegisterResponse;
import com.quamera.betalingsservice.model.ws.response.WSSetDefaultBankAccountResponse;
import com.quamera.betalingsservice.model.ws.response.WsCrPaymentDetailsResponse;
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.SessionManager;

import java.util.Map;

import org.json.JSONObject;

import retrofit.client.Response;

/**
 * Guice keeps one instance per injector, so every caller shares this client and its three injected
 * collaborators.
 */
@Singleton
public class RestServiceClient implements BetalingsServiceApi {

    /**
     * Its only use in this class is isDanishLocale, which chooses between the "DA" and "EN"
     * language codes.
     */
    @Inject
    private DateUtils settings;

    /**
     * Source of every service proxy; each method asks it for a proxy on each call instead of
     * holding one in a field.
     */
    @Inject
    private RetrofitServiceFactory serviceFactory;

    /**
     * Read on every call for the security token and the session-id value, so changes made through
     * SessionManager apply to the next request without rebuilding this singleton.
     */
    @Inject
    private SessionManager sessionManager;

    private static final String CHALLENGE = "challenge";

    private static final String SECURITY_TOKEN = "securityToken";

    private static final String ENCODED_SIGNATURE = "encodedSignature";

    private static final String PUSH_TOKEN = "pushToken";

    private static final String DEVICE_TYPE = "UNKNOWN";

    private static final String DEVICE_TOKEN = "deviceToken";

    /**
     * Supplies the session-id argument of every service call; the value is whatever
     * SessionManager.getVersionName returns, and nothing here creates a per-request identifier.
     */
    private String getSessionId() {
        return sessionManager.getVersionName();
    }

    /**
     * A Danish locale gives "DA" and every other locale gives "EN"; the NemID methods below rely
     * on this rule.
     */
    private String getLanguageCode() {
        return settings.isDanishLocale() ? "DA" : "EN";
    }

    @Inject
    public RestServiceClient() {
    }

    /**
     * Looked up again on every call, so a token replaced in SessionManager is used at once;
     * nothing here checks that a token exists.
     */
    private String getSecurityToken() {
        return sessionManager.getSecurityToken();
    }

    /**
     * Forwards to the payment service's approveCollectionRequestWithMandate, inserting the token
     * and session value between the collection-request id and the body.
     */
    @Override
    public WSGetCollectionRequestDetailsResponse getCollectionRequestDetailsWithMandate(String authorization, String collectionRequestId, WSCollectionRequestWithMandateRequest body) throws ServiceException {
        return serviceFactory.getPaymentService()
                .approveCollectionRequestWithMandate(authorization, collectionRequestId, getSecurityToken(), getSessionId(), body);
    }

    /**
     * Uses the payment service's getDashboardDataRequests, while getBillsAndCollectionRequests
     * calls the payment method of that name; both return the same response type.
     */
    @Override
    public WSGetBillsAndCollectionRequestResponse getBillsAndCollectionRequests2(String authorization, String debtorId) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getDashboardDataRequests(authorization, debtorId, getSecurityToken(), getSessionId());
    }

    /**
     * Arguments pass through in the order received (debtorId, authorization, mandateId, status),
     * followed by the token and session value.
     */
    @Override
    public WSMandateStatusResponse getMandateStatus2(String debtorId, String authorization, String mandateId, String status) throws ServiceException {
        return serviceFactory.getMandateService()
                .getMandateStatus(debtorId, authorization, mandateId, status, getSecurityToken(), getSessionId());
    }

    @Override
    public WSCardsResponse getCards2(String debtorId) throws ServiceException {
        return serviceFactory.getCardService()
                .getCards(debtorId, getSecurityToken(), getSessionId());
    }

    /**
     * Here the body comes before the token and session value, while several other calls put the
     * body last.
     */
    @Override
    public WSPaymentSlipResponse createPaymentSlip(String paymentId, WSPaymentSlipRequest body) throws ServiceException {
        return serviceFactory.getPaymentService()
                .addPaymentSlip(paymentId, body, getSecurityToken(), getSessionId());
    }

    /**
     * The mandate request id is read from the body, so a null body throws NullPointerException
     * before any request is made; the whole body is also sent as the last argument.
     */
    @Override
    public WSNemIDParametersResponse getNemIdParametersWithMandate(String requestId, WSNemIDValidationWithMandateRequest body) throws ServiceException {
        return serviceFactory.getNemIdService()
                .getNemIDParameters(requestId, body.getMandateRequestId(), getSecurityToken(), getSessionId(), body);
    }

    /**
     * Bill notifications go through the debtor service's updateBill, keyed by debtor id and bill
     * id.
     */
    @Override
    public WSNotificationBillResponse sendNotificationBill(String debtorId, String billId, WSNotificationBillRequest body) throws ServiceException {
        return serviceFactory.getDebtorService()
                .updateBill(debtorId, billId, body, getSecurityToken(), getSessionId());
    }

    /**
     * Takes no debtor id; only the token and session value go with the request.
     */
    @Override
    public WSCategoriesResponse getCategories2() throws ServiceException {
        return serviceFactory.getGeneralService()
                .getCategories(getSecurityToken(), getSessionId());
    }

    /**
     * Sends only the body and the session value, with no security token.
     */
    @Override
    public WSNemIDValidationResponse validateNemId(WSNemIDValidationRequest body) throws ServiceException {
        return serviceFactory.getNemIdService()
                .validateNemIdResponse(body, getSessionId());
    }

    /**
     * Calls the debtor service's updatePhone with the phone-number body and returns the debtor
     * response that call yields.
     */
    @Override
    public WSDebtorResponse getDebtorByPhoneNumber(String debtorId, WSPhoneNumberRequest body) throws ServiceException {
        return serviceFactory.getDebtorService()
                .updatePhone(debtorId, body, getSecurityToken(), getSessionId());
    }

    /**
     * The caller's sessionId fills the second argument and getSessionId fills the third; no
     * security token is sent.
     */
    @Override
    public WSGCMIdRegistrationResponse registerGcmId(String debtorId, String sessionId, GCMRegistrationId gcmId) throws ServiceException {
        return serviceFactory.getDebtorService()
                .registerGCMId(debtorId, sessionId, getSessionId(), gcmId);
    }

    /**
     * The caller's sessionId is forwarded as well as the security token and the SessionManager
     * session value.
     */
    @Override
    public WSNotificationResponse sendNotification(String debtorId, String sessionId, WSNotificationRequest body) throws ServiceException {
        return serviceFactory.getDebtorService()
                .updateNotificationStatus(debtorId, sessionId, body, getSecurityToken(), getSessionId());
    }

    @Override
    public WSDebtorResponse getDebtor2(String debtorId) throws ServiceException {
        return serviceFactory.getDebtorService()
                .getDebtor(debtorId, getSecurityToken(), getSessionId());
    }

    @Override
    public WSDebtorAddressResponse updateDebtorAddress(String debtorId, DebtorAddress body) throws ServiceException {
        return serviceFactory.getDebtorService()
                .setDebtorAddress(debtorId, body, getSecurityToken(), getSessionId());
    }

    @Override
    public WSPaymentSlipResponse approvePaymentWithBiometricToken(String paymentId, WSPaymentApproveWithBiometricTokenRequest body) throws ServiceException {
        return serviceFactory.getPaymentService()
                .addPaymentWithBiometrics(paymentId, body, getSecurityToken(), getSessionId());
    }

    /**
     * The authorization argument goes first to addNewCard, ahead of the card and the two session
     * values.
     */
    @Override
    public WSAddCardResponse addCard(String authorization, Card card) throws ServiceException {
        return serviceFactory.getCardService().addNewCard(authorization, card, getSecurityToken(), getSessionId());
    }

    @Override
    public WsCrPaymentDetailsResponse getCollectionRequestPaymentDetails(String paymentId, String authorization) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getCrPaymentDetails(paymentId, authorization, getSecurityToken(), getSessionId());
    }

    @Override
    public WSGetLastTermsAndConditionsResponse getLastTermsAndConditions(String id) throws ServiceException {
        return serviceFactory.getDebtorService()
                .getLatestTermsAndConditionsVersion(id, getSecurityToken(), getSessionId());
    }

    @Override
    public WSNotificationSettingsResponse updateNotificationSettings2(String debtorId, NotificationSettings body) throws ServiceException {
        return serviceFactory.getDebtorService()
                .updateNotificationSettings(debtorId, getSecurityToken(), getSessionId(), body);
    }

    @Override
    public WSNotificationsResponse getNotifications2(String debtorId) throws ServiceException {
        return serviceFactory.getDebtorService()
                .getNotifications(debtorId, getSecurityToken(), getSessionId());
    }

    /**
     * The map body is passed to the card service's getMAC without changes; its keys and values are
     * not checked here.
     */
    @Override
    public WSMACResponse getMac(String id, Map<String, String> body) throws ServiceException {
        return serviceFactory.getCardService().getMAC(id, body, getSecurityToken(), getSessionId());
    }

    @Override
    public WSGetMandateRequestDetailsResponse approveMandateRequest2(String debtorId, String mandateRequestId, WSMandateRequestApprove body) throws ServiceException {
        return serviceFactory.getMandateService()
                .approveMandateRequest(debtorId, mandateRequestId, body, getSecurityToken(), getSessionId());
    }

    /**
     * The unread flag is a separate argument placed after the map, and the token and session value
     * come last.
     */
    @Override
    public WSPaymentsNotificationsResponse getPaymentsNotifications2(String debtorId, Map<String, String> body, boolean unread) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getPaymentsNotifications(debtorId, body, unread, getSecurityToken(), getSessionId());
    }

    /**
     * Builds a fresh validation request around the mandate instead of taking one from the caller,
     * then sends it to getNemIDParametersForMandate.
     */
    @Override
    public WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForMandate(String authorization, Mandate body) throws ServiceException {
        // The first constructor argument is null, and the language code follows the same rule as
        // getLanguageCode, computed inline: a Danish locale yields "DA", any other yields "EN".
        WSNemIDValidationWithPaymentRequest validationRequest = new WSNemIDValidationWithPaymentRequest( null, new WSAddNewMandateRequest(body),
                settings.isDanishLocale() ? "DA" : "EN");
        return serviceFactory.getNemIdService()
                .getNemIDParametersForMandate(authorization, validationRequest, getSecurityToken(), getSessionId());
    }

    @Override
    public WSNotificationSettingsResponse getNotificationSettings2(String debtorId) throws ServiceException {
        return serviceFactory.getDebtorService()
                .getNotificationSettings(debtorId, getSecurityToken(), getSessionId());
    }

    /**
     * Uses the five-argument getNemIDParameters form with a biometric collection-request body;
     * debtorId and id fill the two identifier positions.
     */
    @Override
    public WSNemIDParametersBiometricsResponse approveCollectionRequestBiometricNemId(String debtorId, String id, WSCollectionRequestApproveWithBiometricTokenRequest body) throws ServiceException {
        return serviceFactory.getNemIdService()
                .getNemIDParameters(debtorId, id, getSecurityToken(), getSessionId(), body);
    }

    @Override
    public WSBudgetsResponse getBudgets2(String debtorId) throws ServiceException {
        return serviceFactory.getBudgetService()
                .getBudgets(debtorId, getSecurityToken(), getSessionId());
    }

    /**
     * Returns the raw Retrofit Response of the debtor service's acceptTermsAndConditions and
     * leaves the body unparsed. The single sessionId argument fills both of that call's first two
     * positions.
     */
    @Override
    public Response getRawDocument(String sessionId) throws ServiceException {
        return serviceFactory.getDebtorService()
                .acceptTermsAndConditions(sessionId, sessionId, getSecurityToken(), getSessionId());
    }

    /**
     * Returns the raw Response of the card service's removeCard, called with paymentId as its
     * identifier.
     */
    @Override
    public Response getRawReceipt(String paymentId) throws ServiceException {
        return serviceFactory.getCardService()
                .removeCard(paymentId, getSecurityToken(), getSessionId());
    }

    /**
     * Works like the mandate variant, but the second identifier comes from
     * body.getCollectionRequestId(), so the body must not be null.
     */
    @Override
    public WSNemIDParametersResponse getNemIdParametersWithInstantCollection(String requestId, WSNemIDValidationWithInstantCollectionRequest body) throws ServiceException {
        return serviceFactory.getNemIdService()
                .getNemIDParameters(requestId, body.getCollectionRequestId(), getSecurityToken(), getSessionId(), body);
    }

    @Override
    public WSPaymentDetailsResponse getPaymentDetails2(String debtorId, String paymentId) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getPaymentDetails(debtorId, paymentId, getSecurityToken(), getSessionId());
    }

    @Override
    public WSCollectionRequestPaymentsResponse getCollectionRequestPayments(String debtorId) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getCollectionRequestsPayments(debtorId, getSecurityToken(), getSessionId());
    }

    /**
     * Takes no debtor id; the supported countries are requested with only the token and session
     * value.
     */
    @Override
    public WSCountriesResponse getCountries() throws ServiceException {
        return serviceFactory.getDebtorService()
                .getSupportedCountries(getSecurityToken(), getSessionId());
    }

    /**
     * Calls getMandateRequestParametersForBiometrics; the mandate request id is read from the
     * body, which therefore must be non-null.
     */
    @Override
    public WSNemIDParametersBiometricsResponse getNemIdBiometricParametersWithMandate(String debtorId, WSNemIDValidationWithMandateRequest body) throws ServiceException {
        return serviceFactory.getNemIdService()
                .getMandateRequestParametersForBiometrics(debtorId, body.getMandateRequestId(), getSecurityToken(), getSessionId(), body);
    }

    @Override
    public WSMandateResponse getMandate(String debtorId, String mandateId, String authorization) throws ServiceException {
        return serviceFactory.getMandateService()
                .getMandateDetails(debtorId, mandateId, authorization, getSecurityToken(), getSessionId());
    }

    @Override
    public WSGetValidationResponse validatePayment(String debtorId, WSPaymentValidationRequest body) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getPaymentValidation(debtorId, body, getSecurityToken(), getSessionId());
    }

    /**
     * Returns the raw Response of the payment service's rejectBsPayment, called with paymentId
     * first and debtorId second.
     */
    @Override
    public Response getRawStatusReport(String paymentId, String debtorId) throws ServiceException {
        return serviceFactory.getPaymentService()
                .rejectBsPayment(paymentId, debtorId, getSecurityToken(), getSessionId());
    }

    @Override
    public WSBankAccountsResponse getBankAccounts2(String debtorId) throws ServiceException {
        return serviceFactory.getBankAccountsService()
                .getBankAccounts(debtorId, getSecurityToken(), getSessionId());
    }

    /**
     * Overwrites the request's language with the locale code before sending, replacing any
     * language the caller set. For example, under a Danish locale the body leaves with "DA".
     */
    @Override
    public WSNemIDParametersBiometricsResponse getNemIdBiometricParametersWithPayment(String debtorId, WSNemIDValidationWithPaymentRequest request) throws ServiceException {
        String language = getLanguageCode();
        request.setLanguage(language);
        return serviceFactory.getNemIdService()
                .getNemIDParametersBill(debtorId, getSecurityToken(), getSessionId(), request);
    }

    /**
     * Unlike getNemIdBiometricParametersWithPayment, this leaves the body's language as the caller
     * set it.
     */
    @Override
    public WSNemIDParametersResponse getNemIdParametersWithPayment(String debtorId, WSNemIDValidationWithPaymentRequest body) throws ServiceException {
        return serviceFactory.getNemIdService()
                .getNemIDParameters(debtorId, getSecurityToken(), getSessionId(), body);
    }

    /**
     * Returns the raw Response of rejectCollectionRequest, sending a new, empty JSONObject as the
     * body argument along with the debtor and invoice ids.
     */
    @Override
    public Response getRawInvoice(String debtorId, String invoiceId) throws ServiceException {
        return serviceFactory.getPaymentService()
                .rejectCollectionRequest(debtorId, invoiceId, new JSONObject(), getSecurityToken(), getSessionId());
    }

    /**
     * Creates the debtor with only the body and the session value; no security token is sent.
     */
    @Override
    public WSRegisterResponse register(WSRegisterRequest body) throws ServiceException {
        return serviceFactory.getDebtorService()
                .createNewDebtor(body, getSessionId());
    }

    /**
     * Returns the raw Response of the mandate service's rejectMandateRequest for the given debtor
     * and id.
     */
    @Override
    public Response getRawReport(String debtorId, String id) throws ServiceException {
        return serviceFactory.getMandateService()
                .rejectMandateRequest(debtorId, id, new Object(), getSecurityToken(), getSessionId()); // a POST needs a body: {}
    }

    /**
     * The caller's sessionId comes first, before debtorId, and the SessionManager session value is
     * still added after the token.
     */
    @Override
    public WSGetBillsAndCollectionRequestResponse getBillsAndCollectionRequests(String sessionId, String debtorId) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getBillsAndCollectionRequests(sessionId, debtorId, getSecurityToken(), getSessionId());
    }

    @Override
    public WSMandateList getMandateList(String debtorId) throws ServiceException {
        return serviceFactory.getMandateService()
                .getMandates(debtorId, getSecurityToken(), getSessionId());
    }

    @Override
    public WSPaymentsResponse getPayments2(String debtorId, Map<String, String> status) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getPayments(debtorId, status, getSecurityToken(), getSessionId());
    }

    /**
     * Writes the same locale code into both language and lang of the caller's body before sending,
     * so both fields become "EN" for a non-Danish locale. No security token goes with this
     * request.
     */
    @Override
    public WSNemIDParametersResponse getNemIdParameters(WSNemIdParameterPublicKeyBody body) throws ServiceException {
        body.setLanguage(getLanguageCode());
        body.setLang(getLanguageCode());
        return serviceFactory.getNemIdService()
                .getNemIDParameters(body, getSessionId());
    }

    /**
     * The BanksStatusWrapper body comes after the token and session value; setDefaultBankAccount
     * uses the same layout.
     */
    @Override
    public WSDeleteBankAccountResponse deleteBankAccount2(String debtorId, String accountId, BanksStatusWrapper body) throws ServiceException {
        return serviceFactory.getBankAccountsService()
                .deleteBankAccount(debtorId, accountId, getSecurityToken(), getSessionId(), body);
    }

    /**
     * Forwards to getPaymentSlipDetails with debtorId and authorization in that order.
     */
    @Override
    public WSPaymentSlipResponse getPaymentSlip(String debtorId, String authorization) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getPaymentSlipDetails(debtorId, authorization, getSecurityToken(), getSessionId());
    }

    @Override
    public WSDebtorResponse validateDebtorCode(String debtorId, WSValidationCodeRequest body) throws ServiceException {
        return serviceFactory.getDebtorService()
                .validatePhone(debtorId, body, getSecurityToken(), getSessionId());
    }

    @Override
    public WSBudgetsResponse setBudget(String debtorId, WSBudgetSetterRequest body) throws ServiceException {
        return serviceFactory.getBudgetService()
                .updateBudgets(debtorId, body, getSecurityToken(), getSessionId());
    }

    /**
     * The status map is forwarded to the payment service's getInvoicePayments without changes.
     */
    @Override
    public WSPaymentSlipsResponse getPaymentSlips(String debtorId, Map<String, String> status) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getInvoicePayments(debtorId, status, getSecurityToken(), getSessionId());
    }

    /**
     * Returns the raw Response of the budget service's deleteBudget, with debtorId and paymentId
     * as its first two arguments.
     */
    @Override
    public Response getRawAttachment(String debtorId, String paymentId) throws ServiceException {
        return serviceFactory.getBudgetService()
                .deleteBudget(debtorId, paymentId, getSecurityToken(), getSessionId());
    }

    @Override
    public WSAddNewMandateResponse addNewMandate(String debtorId, WSAddNewMandateRequest request) throws ServiceException {
        return serviceFactory.getMandateService()
                .addMandate(debtorId, request, getSecurityToken(), getSessionId());
    }

    @Override
    public WSGetBillDetailsResponse getBillDetails2(String debtorId, String billId) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getBillDetails(debtorId, billId, getSecurityToken(), getSessionId());
    }

    /**
     * Calls addMandateWithBiometrics with paymentId first; approveMandate calls the method of the
     * same name with a debtor id and a WSMandateApprovalRequest.
     */
    @Override
    public WSAddNewMandateResponse approvePaymentMandateWithBiometricToken(String paymentId, WSPaymentMandateApproveWithBiometricTokenRequest request) throws ServiceException {
        return serviceFactory.getMandateService()
                .addMandateWithBiometrics(paymentId, request, getSecurityToken(), getSessionId());
    }

    /**
     * Uses the payment service's approveCollectionRequest, with the body placed after the token
     * and session value.
     */
    @Override
    public WSGetCollectionRequestResponse approveCollectionRequestWithoutMandate(String debtorId, String id, WSCollectionRequestApproveWithoutMandateRequest body) throws ServiceException {
        return serviceFactory.getPaymentService()
                .approveCollectionRequest(debtorId, id, getSecurityToken(), getSessionId(), body);
    }

    @Override
    public WSRegisterResponse updateDebtor2(String debtorId, WSUpdateDebtorRequest request) throws ServiceException {
        return serviceFactory.getDebtorService()
                .updateDebtor(debtorId, getSecurityToken(), getSessionId(), request);
    }

    /**
     * Sends the read-status body through getMandateRequestDetails and returns the mandate-request
     * details that call yields.
     */
    @Override
    public WSGetMandateRequestDetailsResponse updateMandateReadStatus(String debtorId, String mandateRequestId, WSUpdateReadStatusRequest request) throws ServiceException {
        return serviceFactory.getMandateService()
                .getMandateRequestDetails(debtorId, mandateRequestId, request, getSecurityToken(), getSessionId());
    }

    /**
     * Uses the same argument order as deleteBankAccount2: ids first, then the token, the session
     * value and the wrapper body.
     */
    @Override
    public WSSetDefaultBankAccountResponse setDefaultBankAccount(String debtorId, String bankAccountId, BanksStatusWrapper body) throws ServiceException {
        return serviceFactory.getBankAccountsService()
                .setBankAccountAsDefault(debtorId, bankAccountId, getSecurityToken(), getSessionId(), body);
    }

    @Override
    public WSAddCardResponse updateCard2(String debtorId, Card body) throws ServiceException {
        return serviceFactory.getCardService()
                .updateCard(debtorId, body, getSecurityToken(), getSessionId());
    }

    /**
     * Follows the same pattern for collection requests: the read-status body goes to
     * getCollectionRequestDetails, and no request id is passed separately.
     */
    @Override
    public WSGetCollectionRequestDetailsResponse updateCollectionRequestReadStatus(String debtorId, WSUpdateReadStatusRequest body) throws ServiceException {
        return serviceFactory.getPaymentService()
                .getCollectionRequestDetails(debtorId, body, getSecurityToken(), getSessionId());
    }

    @Override
    public WSGetCollectionRequestResponse approveCollectionRequestWithBiometricToken(String debtorId, String id, WSCollectionRequestApproveWithBiometricTokenRequest body) throws ServiceException {
        return serviceFactory.getPaymentService()
                .approveCollectionRequestWithBiometrics(debtorId, id, getSecurityToken(), getSessionId(), body);
    }

    /**
     * Uses the same service method name as approvePaymentMandateWithBiometricToken; only the first
     * argument and the request type differ.
     */
    @Override
    public WSAddNewMandateResponse approveMandate(String debtorId, WSMandateApprovalRequest approveMandate) throws ServiceException {
        return serviceFactory.getMandateService()
                .addMandateWithBiometrics(debtorId, approveMandate, getSecurityToken(), getSessionId());
    }

    @Override
    public WSGetDebtorAddressResponse getDebtorAddress2(String debtorId) throws ServiceException {
        return serviceFactory.getDebtorService()
                .getDebtorAddress(debtorId, getSecurityToken(), getSessionId());
    }

    /**
     * Sets only the body's language from the locale, which also changes the caller's object, and
     * then calls getNemIDParametersForFTP.
     */
    @Override
    public WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForPayment(String debtorId, WSNemIDValidationWithPaymentRequest body) throws ServiceException {
        body.setLanguage(getLanguageCode());
        return serviceFactory.getNemIdService()
                .getNemIDParametersForFTP(debtorId, getSecurityToken(), getSessionId(), body);
    }

    /**
     * Returns the raw Response of the payment service's cancelInvoicePayment for the given debtor
     * and id.
     */
    @Override
    public Response getRawTermsDocument(String debtorId, String id) throws ServiceException {
        return serviceFactory.getPaymentService()
                .cancelInvoicePayment(debtorId, id, getSecurityToken(), getSessionId());
    }

    /**
     * Uses the factory's getPaymentsService accessor rather than getPaymentService, which the
     * other payment calls use; the params map passes through unchanged.
     */
    @Override
    public WSGetPaymentsForMandatesResponse getPaymentsForMandates(String debtorId, String mandateId, Map<String, String> params) throws ServiceException {
        return serviceFactory.getPaymentsService()
                .getPaymentsForMandates(debtorId, mandateId, params, getSecurityToken(), getSessionId());
    }

    @Override
    public WSAddNewBankAccountResponse addBankAccount(String debtorId, WSNewBankAccountAddingRequest body) throws ServiceException {
        return serviceFactory.getBankAccountsService()
                .addNewBankAccount(debtorId, body, getSecurityToken(), getSessionId());
    }

    /**
     * Sends only the body and the session value to the debtor service's login; no security token
     * is sent.
     */
    @Override
    public WSLoginResponse login2(WSLoginRequest body) throws ServiceException {
        return serviceFactory.getDebtorService()
                .login(body, getSessionId());
    }
}
