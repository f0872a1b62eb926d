package com.quamera.betalingsservice.rest.manager;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.response.WSCategoriesResponse;

/**
 * Contains Web Services methods associated with categories data manipulation.
 */
public interface CategoriesService
{
    /**
     * Returns a list of available categories.
     *
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSCategoriesResponse getCategories() throws ServiceException;
}
