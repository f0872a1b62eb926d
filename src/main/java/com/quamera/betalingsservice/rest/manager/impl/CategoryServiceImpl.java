/*
 * Fetches the category list from the injected BetalingsServiceApi and returns it as received.
 */
package com.quamera.betalingsservice.rest.manager.impl;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.response.WSCategoriesResponse;
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.manager.CategoriesService;

public class CategoryServiceImpl implements CategoriesService {

    @Inject
    private BetalingsServiceApi apiClient;

    @Inject
    public CategoryServiceImpl() {
    }

    @Override
    public WSCategoriesResponse getCategories() throws ServiceException {
        // No auth token is taken or sent for this lookup.
        return apiClient.getCategories2();
    }
}
