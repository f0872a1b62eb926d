/*
 * Routes card operations to the injected BetalingsServiceApi: listing cards, adding and
 * registering a card, requesting a MAC for a map of parameters, and fetching the card file as a
 * raw retrofit Response. Every method takes the auth token, makes one client call and returns its
 * result unchanged. The class holds no state besides the client.
 */
package com.quamera.betalingsservice.rest.manager.impl;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.ws.response.WSAddCardResponse;
import com.quamera.betalingsservice.model.ws.response.WSCardsResponse;
import com.quamera.betalingsservice.model.ws.response.WSMACResponse;
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.manager.CardService;

import java.util.Map;

import retrofit.client.Response;

public class CardServiceImpl implements CardService {

    @Inject
    private BetalingsServiceApi apiClient;

    @Inject
    public CardServiceImpl() {
    }

    @Override
    public WSCardsResponse getCards(String auth) throws ServiceException {
        WSCardsResponse cardsResponse = apiClient.getCards2(auth);
        return cardsResponse;
    }

    @Override
    public WSAddCardResponse addCard(String auth, Card card) throws ServiceException {
        WSAddCardResponse response = apiClient.addCard(auth, card);
        return response;
    }

    @Override
    public WSMACResponse requestMac(String auth, Map<String, String> map) throws ServiceException {
        // The map goes to getMac as given; which keys it must hold is not checked here.
        WSMACResponse wsMacResponse = apiClient.getMac(auth, map);
        return wsMacResponse;
    }

    @Override
    public Response getCardFile(String auth) throws ServiceException {
        // Only the auth token is passed to getRawReceipt; no id selects the file.
        Response responseBody = apiClient.getRawReceipt(auth);
        return responseBody;
    }

    @Override
    public WSAddCardResponse registerCard(String auth, Card card) throws ServiceException {
        // Registering a card uses the api's updateCard2 call, not addCard.
        WSAddCardResponse addCardResponse = apiClient.updateCard2(auth, card);
        return addCardResponse;
    }
}
