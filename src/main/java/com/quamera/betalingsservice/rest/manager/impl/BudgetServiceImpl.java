/*
 * Forwards budget reads, budget updates and budget file downloads to the injected
 * BetalingsServiceApi, passing the auth token through. The update returns the full budgets
 * response from setBudget. The download returns the raw retrofit Response, so the caller reads the
 * body itself.
 */
package com.quamera.betalingsservice.rest.manager.impl;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSBudgetSetterRequest;
import com.quamera.betalingsservice.model.ws.response.WSBudgetsResponse;
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.manager.BudgetService;

import retrofit.client.Response;

public class BudgetServiceImpl implements BudgetService {

    @Inject
    private BetalingsServiceApi apiClient;

    @Inject
    public BudgetServiceImpl() {
    }

    @Override
    public WSBudgetsResponse getBudgets(String auth) throws ServiceException {
        return apiClient.getBudgets2(auth);
    }

    @Override
    public WSBudgetsResponse updateBudgets(String auth, WSBudgetSetterRequest request) throws ServiceException {
        return apiClient.setBudget(auth, request);
    }

    @Override
    public Response downloadBudget(String auth, String id) throws ServiceException {
        // The budget id is sent to getRawAttachment, and the Response is returned without being
        // parsed.
        return apiClient.getRawAttachment(auth, id);
    }

}
