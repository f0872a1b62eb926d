/*
 * Declares the remote operations the app calls on the payment service, covering login and
 * registration, debtor profile and address, bank accounts, cards, budgets, notifications, bills,
 * payment slips, mandates, collection requests and NemID parameter exchanges. Each method returns
 * a typed WS response model, except the getRaw downloads, which return a Retrofit Response whose
 * body the caller reads itself. Every method declares ServiceException as its only checked
 * failure. Most methods take a token string first; login2, register, getCountries, validateNemId,
 * getNemIdParameters, getRawDocument, getRawReceipt and getCategories2 take none. Several flows
 * come as matching NemID-parameter and biometric-parameter calls that accept the same request
 * type.
 */
package com.quamera.betalingsservice.rest;

import com.quamera.betalingsservice.exception.ServiceException;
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

import java.util.Map;

import retrofit.client.Response;

public interface BetalingsServiceApi {

    /**
     * One of the calls that need no token; its whole input is the WSLoginRequest body.
     */
    WSLoginResponse login2(WSLoginRequest wsAddNewBankAccountRequest) throws ServiceException;

    /**
     * Also needs no token, and its WSRegisterResponse return type is shared with updateDebtor2, so
     * one handler can read either result.
     */
    WSRegisterResponse register(WSRegisterRequest registerRequest) throws ServiceException;

    /**
     * WSDebtorResponse is also returned by validateDebtorCode and getDebtorByPhoneNumber, so all
     * three hand back the same debtor shape.
     */
    WSDebtorResponse getDebtor2(String decToken) throws ServiceException;

    /**
     * The token and the update body are separate arguments, and the result comes back as the
     * registration response type rather than WSDebtorResponse.
     */
    WSRegisterResponse updateDebtor2(String decToken
            , WSUpdateDebtorRequest updateDebtorMutableDetailsRequest) throws ServiceException;

    /**
     * Returns WSDebtorAddressResponse, a different type from the WSGetDebtorAddressResponse of
     * getDebtorAddress2, so reading and updating an address cannot share one result handler
     * without mapping.
     */
    WSDebtorAddressResponse updateDebtorAddress(String decToken
            , DebtorAddress debtorAddress) throws ServiceException;

    /**
     * The os string is passed beside the GCMRegistrationId body rather than inside it, so callers
     * must supply both.
     */
    WSGCMIdRegistrationResponse registerGcmId(String decToken
            , String os
            , GCMRegistrationId gcmRegistrationId) throws ServiceException;

    /**
     * Takes an id string besides the token and body; sendNotificationBill has the same
     * three-argument shape with its own request and response types.
     */
    WSNotificationResponse sendNotification(String decToken
            , String id
            , WSNotificationRequest notificationRequest) throws ServiceException;

    WSNotificationBillResponse sendNotificationBill(String decToken
            , String id
            , WSNotificationBillRequest notificationBillRequest) throws ServiceException;

    /**
     * Looks up a single bill by the billsId string and returns a details type distinct from the
     * list calls below.
     */
    WSGetBillDetailsResponse getBillDetails2(String decToken
            , String billsId) throws ServiceException;

    /**
     * Returns the same type as getBillsAndCollectionRequests; the two differ only in the name of
     * their second string argument, empty here and id there.
     */
    WSGetBillsAndCollectionRequestResponse getBillsAndCollectionRequests2(String decToken
            , String empty) throws ServiceException;

    WSGetBillsAndCollectionRequestResponse getBillsAndCollectionRequests(String decToken
            , String id) throws ServiceException;

    /**
     * getPaymentSlip, createPaymentSlip and approvePaymentWithBiometricToken all return
     * WSPaymentSlipResponse.
     */
    WSPaymentSlipResponse getPaymentSlip(String decToken
            , String id) throws ServiceException;

    /**
     * Every input beyond the token travels in the options map, whose keys this interface leaves
     * open; getPaymentsForMandates, getPaymentSlips and getMac take the same kind of map.
     */
    WSPaymentsResponse getPayments2(String decToken
            , Map<String, String> options) throws ServiceException;

    /**
     * Puts the mandateId string before the options map, so the two string-bearing arguments must
     * not be swapped.
     */
    WSGetPaymentsForMandatesResponse getPaymentsForMandates(String decToken
            , String mandateId
            , Map<String, String> options) throws ServiceException;

    /**
     * isPartition is a primitive boolean, so callers must always pick a value; unlike the map, it
     * cannot be passed as null.
     */
    WSPaymentsNotificationsResponse getPaymentsNotifications2(String decToken
            , Map<String, String> options
            , boolean isPartition) throws ServiceException;

    /**
     * Takes no arguments at all, not even a token; getCategories2 is the only other method like
     * this.
     */
    WSCountriesResponse getCountries() throws ServiceException;

    WSNotificationsResponse getNotifications2(String decToken) throws ServiceException;

    /**
     * This and getDebtorByPhoneNumber both send a request body with the token and get a
     * WSDebtorResponse back.
     */
    WSDebtorResponse validateDebtorCode(String decToken
            , WSValidationCodeRequest wsValidationCodeRequest) throws ServiceException;

    WSDebtorResponse getDebtorByPhoneNumber(String decToken
            , WSPhoneNumberRequest debtorAccountsRequest) throws ServiceException;

    /**
     * Adds an account from a WSNewBankAccountAddingRequest body; the account list comes from
     * getBankAccounts2, which takes only the token.
     */
    WSAddNewBankAccountResponse addBankAccount(String decToken
            , WSNewBankAccountAddingRequest wsAddNewBankAccountRequest) throws ServiceException;

    WSBankAccountsResponse getBankAccounts2(String decToken1) throws ServiceException;

    /**
     * Shares its parameter list with setDefaultBankAccount (token, account id string,
     * BanksStatusWrapper body); only the response type tells the two apart.
     */
    WSDeleteBankAccountResponse deleteBankAccount2(String decToken
            , String id
            , BanksStatusWrapper banksStatusWrapper) throws ServiceException;

    WSSetDefaultBankAccountResponse setDefaultBankAccount(String decToken
            , String id
            , BanksStatusWrapper banksStatusWrapper) throws ServiceException;

    WSGetValidationResponse validatePayment(String decToken
            , WSPaymentValidationRequest paymentValidationRequest) throws ServiceException;

    /**
     * Unlike the NemID calls that take a token, this validation takes only its request body.
     */
    WSNemIDValidationResponse validateNemId(WSNemIDValidationRequest nemIDValidationRequest) throws ServiceException;

    /**
     * getNotificationSettings2 and updateNotificationSettings2 return the same
     * WSNotificationSettingsResponse type; the update sends a NotificationSettings entity as its
     * body.
     */
    WSNotificationSettingsResponse getNotificationSettings2(String decToken) throws ServiceException;

    WSNotificationSettingsResponse updateNotificationSettings2(String decToken
            , NotificationSettings notificationSettings) throws ServiceException;

    /**
     * Takes the same WSNemIDValidationWithPaymentRequest as the two biometric payment calls, but
     * returns the non-biometric WSNemIDParametersResponse.
     */
    WSNemIDParametersResponse getNemIdParametersWithPayment(String decToken
            , WSNemIDValidationWithPaymentRequest nemIDWithPaymentRequest) throws ServiceException;

    /**
     * The only NemID parameter call without a token; its sole input is a
     * WSNemIdParameterPublicKeyBody.
     */
    WSNemIDParametersResponse getNemIdParameters(WSNemIdParameterPublicKeyBody requestPublicKey) throws ServiceException;

    WSGetDebtorAddressResponse getDebtorAddress2(String decToken) throws ServiceException;

    /**
     * getBudgets2 and setBudget both return WSBudgetsResponse, so setting a budget yields the same
     * shape as fetching them.
     */
    WSBudgetsResponse getBudgets2(String decTokenHeader) throws ServiceException;

    WSBudgetsResponse setBudget(String decTokenHeader
                                     , WSBudgetSetterRequest budgetRequest) throws ServiceException;

    WSMandateList getMandateList(String decToken) throws ServiceException;

    /**
     * Identifies a mandate by two strings, mandateId and coreId, both passed after the token.
     */
    WSMandateResponse getMandate(String headerDecToken
            , String mandateId, String coreId) throws ServiceException;

    /**
     * All three selectors after the token (mandateId, requestId, state) are plain strings, so the
     * compiler cannot catch a wrong argument order.
     */
    WSMandateStatusResponse getMandateStatus2(String headerDecToken
            , String mandateId
            , String requestId
            , String state) throws ServiceException;

    /**
     * Returns WSAddNewMandateResponse, the same type that approveMandate and
     * approvePaymentMandateWithBiometricToken return.
     */
    WSAddNewMandateResponse addNewMandate(String headerDecToken
            , WSAddNewMandateRequest addMandateRequest) throws ServiceException;

    WSPaymentSlipsResponse getPaymentSlips(String decTokenHeader, Map<String, String> options) throws ServiceException;

    WSPaymentSlipResponse createPaymentSlip(String headerDecToken, WSPaymentSlipRequest paymentSlipRequest) throws ServiceException;

    WSPaymentDetailsResponse getPaymentDetails2(String headerDecToken, String paymentSlip) throws ServiceException;

    WSMACResponse getMac(String headerDecToken, Map<String, String> options) throws ServiceException;

    /**
     * The document is selected by the mac string alone with no token, as is the receipt in
     * getRawReceipt; the raw Response leaves reading and closing the body stream to the caller.
     */
    Response getRawDocument(String mac) throws ServiceException;

    Response getRawReceipt(String mac) throws ServiceException;

    /**
     * The remaining getRaw downloads each take the token plus one string, id or mac, and return
     * the unparsed Response.
     */
    Response getRawTermsDocument(String decToken
            , String id) throws ServiceException;

    Response getRawInvoice(String decToken, String mac) throws ServiceException;

    Response getRawAttachment(String decToken
                                         , String id) throws ServiceException;

    Response getRawReport(String decToken, String id) throws ServiceException;

    Response getRawStatusReport(String decToken, String id) throws ServiceException;

    WSCategoriesResponse getCategories2() throws ServiceException;

    /**
     * Biometric parameter fetch for a payment; its request type matches
     * getNemIdParametersWithPayment and getNemIdBiometricParametersWithPayment.
     */
    WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForPayment(String headerDecToken, WSNemIDValidationWithPaymentRequest nemIDWithPaymentRequest) throws ServiceException;

    /**
     * Takes the Mandate database model directly rather than a WS request object, unlike every
     * other NemID parameter call here.
     */
    WSNemIDParametersBiometricsResponse getNemIdBiometricParametersForMandate(String headerDecToken, Mandate mandate) throws ServiceException;

    /**
     * updateMandateReadStatus and approveMandateRequest2 both key on mandateId and return
     * WSGetMandateRequestDetailsResponse.
     */
    WSGetMandateRequestDetailsResponse updateMandateReadStatus(String decTokenHeader, String mandateId, WSUpdateReadStatusRequest wsUpdateReadStatusRequest) throws ServiceException;

    WSGetMandateRequestDetailsResponse approveMandateRequest2(String decTokenHeader, String mandateId, WSMandateRequestApprove wsMandateRequestApprove) throws ServiceException;

    /**
     * The InstantCollection and Mandate variants follow getNemIdParametersWithPayment: a token
     * plus a variant-specific request, returning WSNemIDParametersResponse.
     */
    WSNemIDParametersResponse getNemIdParametersWithInstantCollection(String headerDecToken, WSNemIDValidationWithInstantCollectionRequest nemIDWithPaymentRequest) throws ServiceException;

    WSNemIDParametersResponse getNemIdParametersWithMandate(String headerDecToken, WSNemIDValidationWithMandateRequest nemIDWithPaymentRequest) throws ServiceException;

    WSNemIDParametersBiometricsResponse getNemIdBiometricParametersWithMandate(String headerDecToken, WSNemIDValidationWithMandateRequest nemIDWithPaymentRequest) throws ServiceException;

    WSGetLastTermsAndConditionsResponse getLastTermsAndConditions(String headerDecToken) throws ServiceException;

    WSAddNewMandateResponse approveMandate(String decTokenHeader, WSMandateApprovalRequest wsMandateApprovalRequest) throws ServiceException;

    /**
     * addCard and updateCard2 both send the Card database model and return WSAddCardResponse;
     * getCards2 lists cards from the token alone.
     */
    WSAddCardResponse addCard(String decTokenHeader, Card card) throws ServiceException;

    WSAddCardResponse updateCard2(String decTokenHeader, Card card) throws ServiceException;

    WSCardsResponse getCards2(String decTokenHeader) throws ServiceException;

    WSNemIDParametersBiometricsResponse getNemIdBiometricParametersWithPayment(String headerDecToken
            , WSNemIDValidationWithPaymentRequest wsCrNemIdRequest) throws ServiceException;

    WSCollectionRequestPaymentsResponse getCollectionRequestPayments(String headerDecToken) throws ServiceException;

    /**
     * Fetches one collection-request payment by id; the list comes from
     * getCollectionRequestPayments, which takes only the token.
     */
    WsCrPaymentDetailsResponse getCollectionRequestPaymentDetails(String headerDecToken, String id) throws ServiceException;

    /**
     * Both collection-request approvals key on a paymentSlipId string and return
     * WSGetCollectionRequestResponse.
     */
    WSGetCollectionRequestResponse approveCollectionRequestWithoutMandate(String headerDecToken, String paymentSlipId, WSCollectionRequestApproveWithoutMandateRequest collectionRequestApproveRequest) throws ServiceException;

    WSGetCollectionRequestResponse approveCollectionRequestWithBiometricToken(String headerDecToken, String paymentSlipId, WSCollectionRequestApproveWithBiometricTokenRequest collectionRequestApproveRateLimitRequest) throws ServiceException;

    /**
     * Unlike the collection-request approvals, the payment and payment-mandate approvals take no
     * id argument; everything beyond the token is in the request body.
     */
    WSPaymentSlipResponse approvePaymentWithBiometricToken(String headerDecToken, WSPaymentApproveWithBiometricTokenRequest paymentMandateApproveRateLimitRequest) throws ServiceException;

    WSAddNewMandateResponse approvePaymentMandateWithBiometricToken(String headerDecToken, WSPaymentMandateApproveWithBiometricTokenRequest paymentMandateApproveRateLimitRequest) throws ServiceException;

    WSGetCollectionRequestDetailsResponse getCollectionRequestDetailsWithMandate(String headerDecToken, String id, WSCollectionRequestWithMandateRequest collectionRequestWithMandateRequest) throws ServiceException;

    /**
     * Takes no id argument, unlike updateMandateReadStatus, though both send a
     * WSUpdateReadStatusRequest.
     */
    WSGetCollectionRequestDetailsResponse updateCollectionRequestReadStatus(String headerDecToken, WSUpdateReadStatusRequest readStatusRequest) throws ServiceException;

    /**
     * Sends the same request type as approveCollectionRequestWithBiometricToken but returns
     * biometric NemID parameters instead of a collection-request response.
     */
    WSNemIDParametersBiometricsResponse approveCollectionRequestBiometricNemId(String headerDecToken, String id, WSCollectionRequestApproveWithBiometricTokenRequest readStatusRequest) throws ServiceException;

}
