/*
 * Carries debtor operations to the injected BetalingsServiceApi: login and registration, reading
 * and updating the debtor and their address, notifications and their settings, GCM id
 * registration, terms and conditions, the country list and a raw debtor document. Every method
 * except registerDebtor makes one client call with its arguments unchanged and returns the result.
 * registerDebtor first copies three fields of a Debtor into a new WSUpdateDebtorRequest. Login,
 * register and getCountries take no auth token, while all other methods pass through the caller's
 * token. Nothing catches ServiceException, so client failures reach the caller.
 */
package com.quamera.betalingsservice.rest.manager.impl;

import com.google.inject.Inject;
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
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.manager.DebtorService;

import retrofit.client.Response;

public class DebtorServiceImpl implements DebtorService {

    @Inject
    private BetalingsServiceApi apiClient;

    @Inject
    public DebtorServiceImpl() {
    }

    @Override
    public WSNotificationBillResponse sendBillNotification(String auth, String debtorId, WSNotificationBillRequest request) throws ServiceException {
        // The debtor id goes to the client as a separate argument beside the request body.
        return apiClient.sendNotificationBill(auth, debtorId, request);
    }

    @Override
    public WSDebtorResponse getDebtorByPhone(String auth, WSPhoneNumberRequest phoneNumber) throws ServiceException {
        // Despite the method name, this calls the api's getDebtorByPhoneNumber with the phone number
        // request.
        WSDebtorResponse debtorResponse = apiClient.getDebtorByPhoneNumber(auth, phoneNumber);
        return debtorResponse;
    }

    @Override
    public WSGCMIdRegistrationResponse registerGcmId(String auth, String debtorId, GCMRegistrationId parameters) throws ServiceException {
        // The GCMRegistrationId object is passed through whole, and the registration response is
        // not inspected here.
        WSGCMIdRegistrationResponse registrationResponse = apiClient.registerGcmId(auth, debtorId, parameters);
        return registrationResponse;
    }

    @Override
    public WSNotificationResponse sendNotification(String auth, String debtorId, WSNotificationRequest request) throws ServiceException {
        WSNotificationResponse response = apiClient.sendNotification(auth, debtorId, request);
        return response;

    }

    @Override
    public WSDebtorResponse getDebtor(String auth) throws ServiceException {
        // Reads the debtor through getDebtor2 with the auth token alone; no id is passed.
        WSDebtorResponse debtorResponse = apiClient.getDebtor2(auth);
        return debtorResponse;
    }

    @Override
    public WSDebtorAddressResponse updateDebtorAddress(String auth, DebtorAddress request) throws ServiceException {
        // The DebtorAddress is sent whole to updateDebtorAddress; no fields are checked or filled
        // in here.
        WSDebtorAddressResponse debtorAddressResponse = apiClient.updateDebtorAddress(auth, request);
        return debtorAddressResponse;
    }

    @Override
    public WSGetLastTermsAndConditionsResponse getLastTermsAndConditions(String auth) throws ServiceException {
        WSGetLastTermsAndConditionsResponse lastTermsAndConditions = apiClient.getLastTermsAndConditions(auth);
        return lastTermsAndConditions;
    }

    @Override
    public WSNotificationSettingsResponse updateNotificationSettings(String auth, NotificationSettings notificationSettings) throws ServiceException {
        // Settings go through updateNotificationSettings2, which returns the same response type
        // that getNotificationSettings yields.
        WSNotificationSettingsResponse response = apiClient.updateNotificationSettings2(auth, notificationSettings);
        return response;
    }

    @Override
    public WSNotificationsResponse getNotifications(String auth) throws ServiceException {
        // Only the auth token is passed; this call has no filter or paging arguments.
        WSNotificationsResponse wsNotificationsResponse = apiClient.getNotifications2(auth);
        return wsNotificationsResponse;
    }

    @Override
    public WSNotificationSettingsResponse getNotificationSettings(String auth) throws ServiceException {
        WSNotificationSettingsResponse response = apiClient.getNotificationSettings2(auth);
        return response;
    }

    @Override
    public WSRegisterResponse registerDebtor(String auth, Debtor debtor) throws ServiceException {
        // Builds a new request instead of sending the Debtor, so only first name, last name and
        // email reach the client and other Debtor fields are not sent. A null debtor throws
        // NullPointerException at the first getter, before any remote call.
        WSUpdateDebtorRequest wsUpdateDebtorRequest = new WSUpdateDebtorRequest();
        wsUpdateDebtorRequest.setFirstName(debtor.getFirstName());
        wsUpdateDebtorRequest.setLastName(debtor.getLastName());
        wsUpdateDebtorRequest.setEmail(debtor.getEmail());
        // The update goes through updateDebtor2 but is typed as a register response, which is what
        // registerDebtor returns.
        WSRegisterResponse wsRegisterResponse = apiClient.updateDebtor2(auth, wsUpdateDebtorRequest);
        return wsRegisterResponse;
    }

    @Override
    public Response getDebtorFile(String auth) throws ServiceException {
        // Returns the raw retrofit Response of getRawDocument; the caller reads its body.
        Response wsRegisterResponse = apiClient.getRawDocument(auth);
        return wsRegisterResponse;
    }

    @Override
    public WSDebtorResponse validateDebtor(String auth, WSValidationCodeRequest request) throws ServiceException {
        // The code is checked through validateDebtorCode, and the debtor response is returned as
        // received.
        WSDebtorResponse debtorResponse = apiClient.validateDebtorCode(auth, request);
        return debtorResponse;
    }

    @Override
    public WSCountriesResponse getCountries() throws ServiceException {
        // The country list is fetched without an auth token.
        WSCountriesResponse countriesResponse = apiClient.getCountries();
        return countriesResponse;
    }

    @Override
    public WSRegisterResponse register(WSRegisterRequest request) throws ServiceException {
        // Sends only the request body, with no auth token. This differs from registerDebtor, which
        // sends its fields through updateDebtor2 with a token.
        WSRegisterResponse wsRegisterResponse = apiClient.register(request);
        return wsRegisterResponse;
    }

    @Override
    public WSGetDebtorAddressResponse getDebtorAddress(String auth) throws ServiceException {
        // Uses getDebtorAddress2 and returns WSGetDebtorAddressResponse. That is a different type
        // from the WSDebtorAddressResponse returned by updateDebtorAddress.
        WSGetDebtorAddressResponse wsGetDebtorAddressResponse = apiClient.getDebtorAddress2(auth);
        return wsGetDebtorAddressResponse;
    }

    @Override
    public WSLoginResponse login(WSLoginRequest request) throws ServiceException {
        // Login sends only the request through login2; no auth token is passed.
        WSLoginResponse wsLoginResponse = apiClient.login2(request);
        return wsLoginResponse;
    }
}
