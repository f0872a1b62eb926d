package com.quamera.betalingsservice.rest.manager;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.entity.GCMRegistrationId;
import com.quamera.betalingsservice.model.entity.settings.NotificationSettings;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSNotificationBillRequest;
import com.quamera.betalingsservice.model.ws.request.WSNotificationRequest;
import com.quamera.betalingsservice.model.ws.request.WSPhoneNumberRequest;
import com.quamera.betalingsservice.model.ws.request.WSRegisterRequest;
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

/**
 * Contains Web Services methods associated with debtor specific data manipulation.
 */
public interface DebtorService
{
    /**
     * Sends bill notification.
     *
     * @param sessionToken session token.
     * @param debtorPlaysMoney debtor PlaysMoney identifier.
     * @param notification notification to send.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNotificationBillResponse sendBillNotification(String sessionToken,
                                                    String debtorPlaysMoney,
                                                    WSNotificationBillRequest notification)
            throws ServiceException;

    /**
     * Returns debtor data by phone number.
     *
     * @param sessionToken session token.
     * @param phoneNumber phone number associated with debtor.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSDebtorResponse getDebtorByPhone(final String sessionToken, final WSPhoneNumberRequest phoneNumber) throws ServiceException;

    /**
     * Registers GCM (Google Cloud Messaging) identifier to a specific debtor.
     *
     * @param sessionToken session token.
     * @param debtorPlaysMoney debtor PlaysMoney identifier.
     * @param gcmRegistrationId GCM registration identifier.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGCMIdRegistrationResponse registerGcmId(final String sessionToken, final String debtorPlaysMoney,
                                              final GCMRegistrationId gcmRegistrationId)
            throws ServiceException;

    /**
     * Sends notification.
     *
     * @param sessionToken session token.
     * @param debtorPlaysMoney debtor PlaysMoney identifier.
     * @param notification notification to send.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNotificationResponse sendNotification(final String sessionToken, final String debtorPlaysMoney,
                                            final WSNotificationRequest notification) throws ServiceException;

    /**
     * Returns a data of debtor.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSDebtorResponse getDebtor(String sessionToken) throws ServiceException;

    /**
     * Updates debtor's address.
     *
     * @param sessionToken session token.
     * @param debtorAddress debtor address.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSDebtorAddressResponse updateDebtorAddress(final String sessionToken, final DebtorAddress debtorAddress) throws ServiceException;

    /**
     * Returns the lastest version of terms and conditions.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetLastTermsAndConditionsResponse getLastTermsAndConditions(final String sessionToken) throws ServiceException;

    /**
     * Updates notification settings.
     *
     * @param sessionToken session token.
     * @param notificationSettings notification properties.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNotificationSettingsResponse updateNotificationSettings(final String sessionToken, final NotificationSettings notificationSettings) throws ServiceException;

    /**
     * Returns list of available notifications.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNotificationsResponse getNotifications(final String sessionToken) throws ServiceException;

    /**
     * Returns notification settings.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSNotificationSettingsResponse getNotificationSettings(final String sessionToken) throws ServiceException;

    /**
     * Registers debtor with given data.
     *
     * @param sessionToken session token.
     * @param debtor debtor data.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSRegisterResponse registerDebtor(final String sessionToken, final Debtor debtor) throws ServiceException;

    /**
     * Downloads a debtor file.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    Response getDebtorFile(final String sessionToken) throws ServiceException;

    /**
     * Validates debtor with a given validation code.
     *
     * @param sessionToken session token.
     * @param validationCode validation code.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSDebtorResponse validateDebtor(final String sessionToken, final WSValidationCodeRequest validationCode) throws ServiceException;

    /**
     * Returns a list of available countries.
     *
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSCountriesResponse getCountries() throws ServiceException;

    /**
     * Registers a new debtor.
     *
     * @param registrationRequest debtor data for registration.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSRegisterResponse register(WSRegisterRequest registrationRequest) throws ServiceException;

    /**
     * Returns debtor's address.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSGetDebtorAddressResponse getDebtorAddress(String sessionToken) throws ServiceException;

    /**
     * Logs debtor using given credentials.
     *
     * @param login login credentials.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSLoginResponse login(final WSLoginRequest login) throws ServiceException;
}
