/*
 * Saves each payment in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Payment;

import java.util.List;

public class PaymentWriteTask extends BatchWriteTask<Payment> {

    public PaymentWriteTask(List<Payment> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(Payment item, AppDao database) {
        database.savePayment(item);
    }
}
