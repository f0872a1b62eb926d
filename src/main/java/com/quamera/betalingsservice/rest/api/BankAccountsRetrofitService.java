package com.quamera.betalingsservice.rest.api;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.BanksStatusWrapper;
import com.quamera.betalingsservice.model.ws.request.WSNewBankAccountAddingRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddNewBankAccountResponse;
import com.quamera.betalingsservice.model.ws.response.WSBankAccountsResponse;
import com.quamera.betalingsservice.model.ws.response.WSDeleteBankAccountResponse;
import com.quamera.betalingsservice.model.ws.response.WSSetDefaultBankAccountResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Retrofit Service, holding all API calls regarding bank accounts.
 */
public interface BankAccountsRetrofitService {

    /**
     * Placeholder names are spliced in from the constants below through the qualified interface
     * name. A simple-name reference to a field declared later is an illegal forward reference in
     * Java. The concatenation stays a compile-time constant, which annotation values require.
     * Example: /debtors/{debtor_id}/bank-accounts.
     */
    String ADD_BANK_ACCOUNT = "/debtors/{" + BankAccountsRetrofitService.PATH_DEBTOR_ID + "}/bank-accounts";

    /**
     * Same template as SET_DEFAULT. deleteBankAccount and setBankAccountAsDefault both send PUT
     * with a BanksStatusWrapper body, so only the body differs between the two requests.
     */
    String DELETE_BANK_ACCOUNT = "/debtors/{" + BankAccountsRetrofitService.PATH_DEBTOR_ID + "}/bank-accounts/{" + BankAccountsRetrofitService.BANK_ACCOUNT_ID +  "}";

    /**
     * Same path as ADD_BANK_ACCOUNT: GET reads the list and POST adds to it.
     */
    String GET_BANK_ACCOUNTS = "/debtors/{" + BankAccountsRetrofitService.PATH_DEBTOR_ID + "}/bank-accounts";

    /**
     * Example: debtorId 42 and bankAccountId 9 give /debtors/42/bank-accounts/9.
     */
    String SET_DEFAULT = "/debtors/{" + BankAccountsRetrofitService.PATH_DEBTOR_ID + "}/bank-accounts/{" + BankAccountsRetrofitService.BANK_ACCOUNT_ID +  "}";

    //region PATH

    String PATH_DEBTOR_ID = "debtor_id";

    String BANK_ACCOUNT_ID = "bankAccountId";

    //endregion

    //region SERVICE NAME

    String SERVICE_NAME = "BankAccounts";

    //endregion

    //region RETROFIT CALLS

    /**
     * Add new bank account call.
     *
     * @param debtorId debtor id.
     * @param wsNewBankAccountAddingRequest request with information about the new bank account
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return Add new bank account response
     * @throws ServiceException service exception.
     */
    @POST(ADD_BANK_ACCOUNT)
    WSAddNewBankAccountResponse addNewBankAccount(@Path(PATH_DEBTOR_ID) String debtorId,
                                                  @Body WSNewBankAccountAddingRequest wsNewBankAccountAddingRequest,
                                                  @Header("x-bsi-security-token") String authToken,
                                                  @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Delete bank account call.
     *
     * @param debtorId debtor id.
     * @param bankAccountId bank account id.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @param banks bank account status data.
     * @return Delete bank account response
     * @throws ServiceException service exception.
     */
    @PUT(DELETE_BANK_ACCOUNT)
    WSDeleteBankAccountResponse deleteBankAccount(@Path(PATH_DEBTOR_ID) String debtorId,
                                                    @Path(BANK_ACCOUNT_ID) String bankAccountId,
                                                    @Header("x-bsi-security-token") String authToken,
                                                    @Header("bsAppVersion") String appVersion,
                                                    @Body BanksStatusWrapper banks) throws ServiceException;

    /**
     * Get bank accounts call.
     *
     * @param debtorId debtor id.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return Get bank accounts response
     * @throws ServiceException service exception.
     */
    @GET(GET_BANK_ACCOUNTS)
    WSBankAccountsResponse getBankAccounts(@Path(PATH_DEBTOR_ID) String debtorId,
                                           @Header("x-bsi-security-token") String authToken,
                                           @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Set default call.
     *
     * @param debtorId debtor id.
     * @param bankAccountId bank account id.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @param banks bank account status data.
     * @return Set default account response
     * @throws ServiceException service exception.
     */
    @PUT(SET_DEFAULT)
    WSSetDefaultBankAccountResponse setBankAccountAsDefault(@Path(PATH_DEBTOR_ID) String debtorId,
                                                                @Path(BANK_ACCOUNT_ID) String bankAccountId,
                                                                @Header("x-bsi-security-token") String authToken,
                                                                @Header("bsAppVersion") String appVersion,
                                                                @Body BanksStatusWrapper banks) throws ServiceException;

    //endregion

}
