/*
 * Routes mandate work to the injected BetalingsServiceApi. This covers status lookup by PBS,
 * client and debtor group numbers, approval by plain request or biometric token, creation, single
 * and list reads, read-status updates, payments per mandate and the raw mandate file. Only
 * addMandate does more than forward a call: it builds a WSAddNewMandateRequest from a Mandate plus
 * a bill id and a bank account id. Every method takes the auth token and returns the client's
 * response unchanged, letting ServiceException propagate.
 */
package com.quamera.betalingsservice.rest.manager.impl;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.request.WSAddNewMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateApprovalRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateRequestApprove;
import com.quamera.betalingsservice.model.ws.request.WSPaymentMandateApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSUpdateReadStatusRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddNewMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetMandateRequestDetailsResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetPaymentsForMandatesResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateList;
import com.quamera.betalingsservice.model.ws.response.WSMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateStatusResponse;
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.manager.MandateService;

import java.util.Map;

import retrofit.client.Response;

public class MandateServiceImpl implements MandateService {

    @Inject
    private BetalingsServiceApi apiClient;

    @Inject
    public MandateServiceImpl() {
    }


    @Override
    public WSMandateStatusResponse getMandateStatus(String auth, String pbsNumber, String clientNumber, String debtorGroupNumber) throws ServiceException {
        // The three numbers go as separate arguments in the order PBS, client, debtor group. All
        // are plain Strings, so swapping them is not caught here.
        return apiClient.getMandateStatus2(auth, pbsNumber, clientNumber, debtorGroupNumber);
    }

    @Override
    public WSGetMandateRequestDetailsResponse approveMandateRequest(String auth, String id, WSMandateRequestApprove request) throws ServiceException {
        // Returns request details rather than a new mandate. approveMandate and
        // approveMandateWithBiometric both return WSAddNewMandateResponse instead.
        return apiClient.approveMandateRequest2(auth, id, request);
    }

    @Override
    public WSAddNewMandateResponse approveMandate(String auth, WSMandateApprovalRequest request) throws ServiceException {
        return apiClient.approveMandate(auth, request);
    }

    @Override
    public WSAddNewMandateResponse approveMandateWithBiometric(String auth, WSPaymentMandateApproveWithBiometricTokenRequest request) throws ServiceException {
        // Calls approvePaymentMandateWithBiometricToken and yields the same response type as
        // approveMandate, so callers can handle both results alike.
        return apiClient.approvePaymentMandateWithBiometricToken(auth, request);
    }


    @Override
    public WSAddNewMandateResponse addMandate(String auth, Mandate mandate, String billId, String bankAccountId) throws ServiceException {
        // Copies the PBS, client and debtor group numbers and the NemID signature from the
        // mandate, and takes the bill and bank account ids from the arguments. A null mandate
        // throws NullPointerException before any remote call.
        WSAddNewMandateRequest request = new WSAddNewMandateRequest();
        request.setPbsNumber(mandate.getPbsNumber());
        request.setClientNumber(mandate.getClientNumber());
        request.setDebtorGroupNumber(mandate.getDebtorGroupNumber());
        request.setBankAccountId(bankAccountId);
        request.setBillId(billId);
        request.setNemIdSignature(mandate.getNemIdSignature());
        return apiClient.addNewMandate(auth, request);
    }

    @Override
    public WSMandateResponse getMandate(String auth, String id, String debtorId) throws ServiceException {
        // Both the mandate id and the debtor id are passed alongside the token.
        WSMandateResponse wsMandateResponse = apiClient.getMandate(auth, id, debtorId);
        return wsMandateResponse;
    }

    @Override
    public Response getMandateFile(String auth, String id) throws ServiceException {
        // The file comes from getRawReport as a raw Response whose body the caller reads.
        Response responseBody = apiClient.getRawReport(auth, id);
        return responseBody;
    }

    @Override
    public WSMandateList getMandates(String auth) throws ServiceException {
        WSMandateList wsMandateList = apiClient.getMandateList(auth);
        return wsMandateList;
    }

    @Override
    public WSGetMandateRequestDetailsResponse updateMandateReadStatus(String auth, String id, WSUpdateReadStatusRequest request) throws ServiceException {
        WSGetMandateRequestDetailsResponse wsGetMandateRequestDetailsResponse = apiClient.updateMandateReadStatus(auth, id, request);
        return wsGetMandateRequestDetailsResponse;
    }

    @Override
    public WSGetPaymentsForMandatesResponse getPaymentsForMandates(String auth, String id, Map<String, String> params) throws ServiceException {
        // params is passed as given; no filtering or checking of its entries happens here.
        WSGetPaymentsForMandatesResponse wsGetPaymentsForMandatesResponse = apiClient.getPaymentsForMandates(auth, id, params);
        return wsGetPaymentsForMandatesResponse;
    }
}
