package com.quamera.betalingsservice.rest.manager;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.ws.BanksStatusWrapper;
import com.quamera.betalingsservice.model.ws.request.WSNewBankAccountAddingRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddNewBankAccountResponse;
import com.quamera.betalingsservice.model.ws.response.WSBankAccountsResponse;
import com.quamera.betalingsservice.model.ws.response.WSDeleteBankAccountResponse;
import com.quamera.betalingsservice.model.ws.response.WSSetDefaultBankAccountResponse;

/**
 * Contains Web Services methods associated with bank accounts data manipulation.
 */
public interface BankAccountService
{
    /**
     * Deletes a bank account.
     *
     * @param sessionToken session token.
     * @param bankAccount bank account object.
     * @param status error status.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSDeleteBankAccountResponse deleteBankAccount(String sessionToken, BankAccount bankAccount, BanksStatusWrapper status)
            throws ServiceException;

    /**
     * Sets a bank account as default.
     *
     * @param sessionToken session token.
     * @param bankAccount bank account object.
     * @param status error status.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSSetDefaultBankAccountResponse setDefaultBankAccount(String sessionToken, BankAccount bankAccount, BanksStatusWrapper status)
            throws ServiceException;

    /**
     * Returns a list of available debtor's bank accounts.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSBankAccountsResponse getBankAccounts(String sessionToken)
            throws ServiceException;

    /**
     * Adds new bank account.
     *
     * @param sessionToken session token.
     * @param bankAccount new bank account request.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSAddNewBankAccountResponse addBankAccount(String sessionToken, WSNewBankAccountAddingRequest bankAccount)
            throws ServiceException;
}
