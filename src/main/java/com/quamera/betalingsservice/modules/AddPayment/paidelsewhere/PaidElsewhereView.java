package com.quamera.betalingsservice.modules.AddPayment.paidelsewhere;

import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;

/**
 * All methods should be executed on UI Thread
 */
public interface PaidElsewhereView {
    /**
     * Called when marking the bill as paid elsewhere fails. The error carries the operation's
     * event key.
     */
    void onError3(ErrorEvent aError);

    /**
     * Called after the bill has been marked as paid elsewhere
     */
    void onSuccess();

    /**
     * @return wrapper of the pending push bill
     */
    PushBillWrapper getPushBillWrapper();
}
