package com.quamera.betalingsservice.card.presenter;

import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

/**
 * Presenter contract related to MVP card actions.
 */

public interface CardPresenter extends PhoneChangeObserver {

    /**
     * The argument is the callback HTML from the card form, not a URL; the implementation parses
     * it.
     */
    void addNewCard(String url);

    void requestMac();

}
