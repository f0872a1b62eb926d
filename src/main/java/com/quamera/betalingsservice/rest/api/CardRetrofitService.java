package com.quamera.betalingsservice.rest.api;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.ws.response.WSAddCardResponse;
import com.quamera.betalingsservice.model.ws.response.WSCardsResponse;
import com.quamera.betalingsservice.model.ws.response.WSMACResponse;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Retrofit Service, holding all API calls regarding card.
 */
public interface CardRetrofitService {

    /**
     * One path serves four calls, told apart only by verb: POST adds, GET lists, PUT updates,
     * DELETE removes. No card id appears in the path, so removeCard addresses the debtor's card
     * endpoint as a whole.
     */
    String CARDS_ENDPOINT = "/debtors/{" + CardRetrofitService.PATH_DEBTOR_ID + "}/cards";

    String HEADER_ENCODING_IDENTITY = "Accept-Encoding: identity";

    /**
     * getMAC fills the query string from its map, and each entry becomes one query parameter after
     * this path.
     */
    String GET_MAC = "/debtors/{" + CardRetrofitService.PATH_DEBTOR_ID + "}/dibs/parameters/add-card";

    //region PATH

    String PATH_DEBTOR_ID = "debtorId";

    //endregion

    //region SERVICE NAME

    String SERVICE_NAME = "CardService";

    //endregion

    //region RETROFIT CALLS

    /**
     * Add new card call.
     *
     * @param debtorId   debtor id.
     * @param card       new card object.
     * @param authToken  required security token.
     * @param appVersion app version param.
     * @return WSAddCardResponse response
     * @throws ServiceException service exception.
     */
    @POST(CARDS_ENDPOINT)
    WSAddCardResponse addNewCard(@Path(PATH_DEBTOR_ID) String debtorId,
                                 @Body Card card,
                                 @Header("x-bsi-security-token") String authToken,
                                 @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Get cards call.
     *
     * @param debtorId   debtor id.
     * @param authToken  required security token.
     * @param appVersion app version param.
     * @return WSCardsResponse response
     * @throws ServiceException service exception.
     */
    @GET(CARDS_ENDPOINT)
    WSCardsResponse getCards(@Path(PATH_DEBTOR_ID) String debtorId,
                             @Header("x-bsi-security-token") String authToken,
                             @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Get MAC call.
     *
     * @param debtorId       debtor id.
     * @param postDataParams query parameters.
     * @param authToken      required security token.
     * @param appVersion     app version param.
     * @return WSMACResponse response
     * @throws ServiceException service exception.
     */
    @GET(GET_MAC)
    WSMACResponse getMAC(@Path(PATH_DEBTOR_ID) String debtorId,
                         @QueryMap Map<String, String> postDataParams,
                         @Header("x-bsi-security-token") String authToken,
                         @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Remove card call.
     *
     * @param debtorId   debtor id.
     * @param authToken  required security token.
     * @param appVersion app version param.
     * @return Retrofit response.
     * @throws ServiceException service exception.
     */
    @DELETE(CARDS_ENDPOINT)
    @Headers(HEADER_ENCODING_IDENTITY)
    Response removeCard(@Path(PATH_DEBTOR_ID) String debtorId,
                        @Header("x-bsi-security-token") String authToken,
                        @Header("bsAppVersion") String appVersion) throws ServiceException;

    /**
     * Update card call.
     *
     * @param debtorId  debtor id.
     * @param card      new card details.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return WSAddCardResponse response.
     * @throws ServiceException service exception.
     */
    @PUT(CARDS_ENDPOINT)
    WSAddCardResponse updateCard(@Path(PATH_DEBTOR_ID) String debtorId,
                                 @Body Card card,
                                 @Header("x-bsi-security-token") String authToken,
                                 @Header("bsAppVersion") String appVersion) throws ServiceException;

    //endregion

}
