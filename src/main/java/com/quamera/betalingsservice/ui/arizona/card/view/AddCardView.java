package com.quamera.betalingsservice.ui.arizona.card.view;

import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.card.presenter.CardPresenter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.commons.ValueView;

/**
 * Interface for add card.
 */
public interface AddCardView extends ValueView<CardPresenter> {
    /**
     * Called when card is added.
     *
     * @param card added card
     */
    void onCardAdded(Card card);

    /**
     * Show loading spinner
     */
    void showLoading();

    /**
     * Hide loading spinner
     */
    void hideLoading();

    /**
     * Show error
     *
     * @param event error event
     */
    void showError(ErrorEvent event);

    /**
     * Displays html content in webView.
     *
     * @param htmlContent content to display
     */
    void loadHtml(String url, String htmlContent);

    /**
     * Close this view
     */
    void close();
}
