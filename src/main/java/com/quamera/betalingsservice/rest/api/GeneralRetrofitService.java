package com.quamera.betalingsservice.rest.api;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.response.WSCategoriesResponse;

import retrofit.http.GET;
import retrofit.http.Header;

/**
 * Retrofit Service, holding all API calls regarding general services, i.e. categories
 */
public interface GeneralRetrofitService {

    /**
     * Not tied to a debtor: getCategories sends only the security token and app version, with no
     * path parameters.
     */
    String CATEGORIES = "/categories/all";

    //region SERVICE NAME

    String SERVICE_NAME = "GeneralService";

    //endregion

    //region RETROFIT CALLS

    /**
     * Get categories call.
     *
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return WSCategoriesResponse response
     * @throws ServiceException service exception.
     */
    @GET(CATEGORIES)
    WSCategoriesResponse getCategories(@Header("x-bsi-security-token") String authToken,
                                       @Header("bsAppVersion") String appVersion) throws ServiceException;

    //endregion

}
