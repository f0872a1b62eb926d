package com.quamera.betalingsservice.rest.manager;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.ws.response.WSAddCardResponse;
import com.quamera.betalingsservice.model.ws.response.WSCardsResponse;
import com.quamera.betalingsservice.model.ws.response.WSMACResponse;

import java.util.Map;

import retrofit.client.Response;

/**
 * Contains Web Services methods associated with card data manipulation.
 */
public interface CardService
{
    /**
     * Returns a list of debtor's available cards.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSCardsResponse getCards(String sessionToken) throws ServiceException;

    /**
     * Adds new card.
     *
     * @param sessionToken session token.
     * @param card card data.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSAddCardResponse addCard(String sessionToken, Card card) throws ServiceException;

    /**
     * Returns card registration MAC.
     *
     * @param sessionToken session token.
     * @param settings settings parameters.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSMACResponse requestMac(String sessionToken, Map<String, String> settings) throws ServiceException;

    /**
     * Downloads a card file.
     *
     * @param sessionToken session token.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    Response getCardFile(String sessionToken) throws ServiceException;

    /**
     * Registers debtor's card.
     *
     * @param sessionToken session token.
     * @param card card data.
     * @return a WS response.
     * @throws ServiceException in case of an error.
     */
    WSAddCardResponse registerCard(String sessionToken, Card card) throws ServiceException;
}
