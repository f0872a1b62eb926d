package com.quamera.betalingsservice.rest.api;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSBudgetSetterRequest;
import com.quamera.betalingsservice.model.ws.response.WSBudgetsResponse;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Retrofit Service, holding all API calls regarding budget.
 */
public interface BudgetRetrofitService
{

    /**
     * The language query is fixed in the template, so every getBudgets request asks for da-DK and
     * only the debtor id is substituted. Example: debtorId 42 gives
     * /debtors/42/settings/budget?language=da-DK.
     */
    String BUDGET_GET = "/debtors/{" + BudgetRetrofitService.DEBTOR_ID + "}/settings/budget?language=da-DK";

    /**
     * updateBudgets sends PUT to this path without the language query that BUDGET_GET carries.
     */
    String BUDGET_UPDATE = "/debtors/{" + BudgetRetrofitService.DEBTOR_ID + "}/settings/budget";

    /**
     * Budget entries are deleted one category at a time. deleteBudget returns the raw Retrofit
     * Response with no typed body.
     */
    String BUDGET_DELETE = "/debtors/{" + BudgetRetrofitService.DEBTOR_ID + "}/settings/budget/{" + BudgetRetrofitService.CATEGORY_ID + "}";

    //region PATH

    String DEBTOR_ID = "debtorId";

    String CATEGORY_ID = "categoryId";

    //endregion

    //region SERVICE NAME

    String SERVICE_NAME = "BudgetService";

    //endregion

    //region RETROFIT CALLS

    /**
     * Get budgets call.
     *
     * @param debtorId debtor id.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return WSBudgetsResponse response
     * @throws ServiceException service exception.
     */
    @GET(BUDGET_GET)
    WSBudgetsResponse getBudgets(@Path(DEBTOR_ID) String debtorId,
                                 @Header("x-bsi-security-token") String authToken,
                                 @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Update budget call.
     *
     * @param debtorId       debtor id.
     * @param requestBudget  budget data
     * @param authToken      required security token.
     * @param appVersion     app version param.
     * @return WSBudgetsResponse response
     * @throws ServiceException service exception.
     */
    @PUT(BUDGET_UPDATE)
    WSBudgetsResponse updateBudgets(@Path(DEBTOR_ID) String debtorId,
                                    @Body WSBudgetSetterRequest requestBudget,
                                    @Header("x-bsi-security-token") String authToken,
                                    @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Delete budget call.
     *
     * @param debtorId   debtor id.
     * @param categoryId category id.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return Retrofit response.
     * @throws ServiceException service exception.
     */
    @DELETE(BUDGET_DELETE)
    Response deleteBudget(@Path(DEBTOR_ID) String debtorId,
                                    @Path(CATEGORY_ID) String categoryId,
                                    @Header("x-bsi-security-token") String authToken,
                                    @Header("bsAppVersion") String appVersion) throws ServiceException;
    //endregion

}
