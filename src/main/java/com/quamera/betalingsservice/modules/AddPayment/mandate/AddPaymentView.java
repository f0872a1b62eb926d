/*
 * Contract between the add-payment presenter and its screen: the presenter reads the payment with
 * getPayment and reports the outcome through onError2 or showConfirmation.
 */
package com.quamera.betalingsservice.modules.AddPayment.mandate;

import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;

/**
 * All methods should be invoked on UI thread
 */
public interface AddPaymentView {
    void onError2(ErrorEvent aError);
    void showConfirmation(PaymentConfirmationConfiguration aConfirmationModel);
    PaymentWrapper getPayment();
}
