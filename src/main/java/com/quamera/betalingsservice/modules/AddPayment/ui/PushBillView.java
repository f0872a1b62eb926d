package com.quamera.betalingsservice.modules.AddPayment.ui;

import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;

/**
 * View of the add-payment presenter. All methods should be invoked on UI thread, except
 * getPaymentWrapper and handleError, which the presenter calls from its worker thread.
 */
public interface PushBillView {

    /**
     * @return wrapper of the payment being added
     */
    PaymentWrapper getPaymentWrapper();

    /**
     * Called when the validation finds the same payment still pending.
     */
    void onPendingBillAgain();

    /**
     * Called when the validation finds the same payment already paid.
     */
    void onPaidBillAgain();

    /**
     * Called when the amount, alone or with the existing amounts, is above the maximum.
     */
    void showAmountAboveMaximum(double maxAmount);

    /**
     * Called when the selected amount exceeds the maximum.
     */
    void onAmountExceeded(double maxAmount);

    /**
     * Called when the view handled the error of the NemID parameters request.
     */
    void showNemIdCancelled();

    /**
     * Called when the payment is validated.
     */
    void startPaymentFlow();

    /**
     * Called when the validation statuses are not all validated.
     */
    void onGenericError();

    void showError(ErrorEvent event);

    void showConfirmation(PaymentConfirmationConfiguration configuration);

    /**
     * Called with the loaded card, which may be null.
     */
    void setSelectedCard(Card card);

    /**
     * Called with an expired card.
     */
    void showCard(Card card);

    /**
     * Called with a card that can be paid with.
     */
    void showPayingWithCard(Card card);

    void showNoCard();

    /**
     * @return true when the view handles the error itself
     */
    boolean handleError(ErrorEvent event);

    /**
     * Called when the creditor has neither a PBS number nor a debtor group.
     */
    void showInactiveCreditorError();

    /**
     * Called with the NemID parameters of the payment.
     */
    void startNemIdFlow(String nemIdParameters);

    /**
     * Called with the NemID parameters of the mandate.
     */
    void onAccountSubmitRequested(String nemIdParameters);
}
