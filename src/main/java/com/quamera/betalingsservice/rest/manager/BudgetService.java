package com.quamera.betalingsservice.rest.manager;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSBudgetSetterRequest;
import com.quamera.betalingsservice.model.ws.response.WSBudgetsResponse;

import retrofit.client.Response;

/**
 * Contains Web Services methods associated with budget data manipulation.
 */
public interface BudgetService
{
    /**
     * Returns a list of debtor's available budgets.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSBudgetsResponse getBudgets(String sessionToken) throws ServiceException;

    /**
     * Updates a specific budget.
     *
     * @param sessionToken session token.
     * @param request update request.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSBudgetsResponse updateBudgets(String sessionToken, WSBudgetSetterRequest request) throws ServiceException;

    /**
     * Downloads the file for budget with a given {@code budgetId}.
     *
     * @param sessionToken session token.
     * @param budgetId budget ID.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    Response downloadBudget(String sessionToken, String budgetId) throws ServiceException;
}
