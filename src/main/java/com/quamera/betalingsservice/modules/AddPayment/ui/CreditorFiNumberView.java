package com.quamera.betalingsservice.modules.AddPayment.ui;

import com.quamera.betalingsservice.model.entity.CreditorFiNumber;

/**
 * View of the creditor FI number validation. All methods should be invoked on UI thread, except
 * getCreditorId, which the presenter calls from its worker thread.
 */
public interface CreditorFiNumberView {

    /**
     * @return creditor id to validate
     */
    String getCreditorId();

    /**
     * Called when the creditor is not validated or has no PBS number and no debtor group.
     */
    void showInvalidCreditor();

    /**
     * Called with the validated creditor FI number.
     */
    void showCreditorFiNumber(CreditorFiNumber creditorFiNumber);
}
