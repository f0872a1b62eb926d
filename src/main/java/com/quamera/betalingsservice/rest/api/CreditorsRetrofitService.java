package com.quamera.betalingsservice.rest.api;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.response.WSFIResponse;
import com.quamera.betalingsservice.model.ws.response.WSValidateCreditorResponse;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Retrofit Service, holding all API calls regarding creditors.
 */
public interface CreditorsRetrofitService
{

    /**
     * Has no placeholder. validateCreditorInfo passes everything as query parameters from its map,
     * and no debtor id is sent.
     */
    String CREDITOR_DETAILS_VALIDATION = "/creditors/bs";

    /**
     * Example: fiNumber 12345 gives /creditors/fi/12345.
     */
    String CREDITOR_FI_LOOKUP = "/creditors/fi/{" + CreditorsRetrofitService.PATH_FI_NUMBER + "}";

    //region PATH

    String PATH_SLASH = "/";

    /**
     * Bare segment with no slashes. The templates above spell creditors out literally, so changing
     * this does not move them.
     */
    String PATH_CREDITORS = "creditors";

    String PATH_FI_NUMBER = "fiNumber";

    //endregion

    //region SERVICE NAME

    String SERVICE_NAME = "Creditors";

    //endregion

    //region RETROFIT CALLS

    /**
     * Look up creditor by FI number call.
     *
     * @param fiNumber fi number.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return FI response
     * @throws ServiceException service exception.
     */
    @GET(CREDITOR_FI_LOOKUP)
    WSFIResponse lookUpCreditor(@Path(PATH_FI_NUMBER) String fiNumber,
                                @Header("x-bsi-security-token") String authToken,
                                @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Call that validates creditor details.
     *
     * @param query request query data.
     * @param authToken the auth token.
     * @param appVersion app version param.
     * @return Validate Creditor response.
     * @throws ServiceException service exception.
     */
    @GET(CREDITOR_DETAILS_VALIDATION)
    WSValidateCreditorResponse validateCreditorInfo(@QueryMap Map<String, String> query,
                                                    @Header("x-bsi-security-token") String authToken,
                                                    @Header("bsAppVersion") String appVersion) throws ServiceException;

    //endregion

}
