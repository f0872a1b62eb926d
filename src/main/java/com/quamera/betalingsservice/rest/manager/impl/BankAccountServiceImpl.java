/*
 * Adapts the BankAccountService interface to the injected BetalingsServiceApi client. Each of the
 * four operations passes the auth token straight through and returns the client's response
 * unchanged. Delete and set-default reduce the BankAccount to its id and send it with the status
 * wrapper. Nothing is stored besides the client, and nothing here catches ServiceException, so
 * failures reach the caller as thrown.
 */
package com.quamera.betalingsservice.rest.manager.impl;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.ws.BanksStatusWrapper;
import com.quamera.betalingsservice.model.ws.request.WSNewBankAccountAddingRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddNewBankAccountResponse;
import com.quamera.betalingsservice.model.ws.response.WSBankAccountsResponse;
import com.quamera.betalingsservice.model.ws.response.WSDeleteBankAccountResponse;
import com.quamera.betalingsservice.model.ws.response.WSSetDefaultBankAccountResponse;
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.manager.BankAccountService;

public class BankAccountServiceImpl implements BankAccountService {

    /**
     * Guice sets this by field injection after the constructor runs. An instance built with plain
     * new keeps it null, and every method would then fail with NullPointerException.
     */
    @Inject
    private BetalingsServiceApi apiClient;

    @Inject
    public BankAccountServiceImpl() {
    }

    @Override
    public WSDeleteBankAccountResponse deleteBankAccount(String auth, BankAccount bankAccount, BanksStatusWrapper wrapper) throws ServiceException {
        // Only the id is sent. A null bankAccount throws NullPointerException here, before the
        // client is called.
        return apiClient.deleteBankAccount2(auth, bankAccount.getId(), wrapper);
    }

    @Override
    public WSSetDefaultBankAccountResponse setDefaultBankAccount(String auth, BankAccount bankAccount, BanksStatusWrapper wrapper) throws ServiceException {
        return apiClient.setDefaultBankAccount(auth, bankAccount.getId(), wrapper);
    }

    @Override
    public WSBankAccountsResponse getBankAccounts(String auth) throws ServiceException {
        return apiClient.getBankAccounts2(auth);
    }

    @Override
    public WSAddNewBankAccountResponse addBankAccount(String auth, WSNewBankAccountAddingRequest request) throws ServiceException {
        return apiClient.addBankAccount(auth, request);
    }

}
