/*
 * Saves each payment slip in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.PaymentSlip;

import java.util.List;

public class PaymentSlipWriteTask extends BatchWriteTask<PaymentSlip> {

    public PaymentSlipWriteTask(List<PaymentSlip> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(PaymentSlip item, AppDao database) {
        database.savePaymentSlip(item);
    }
}
