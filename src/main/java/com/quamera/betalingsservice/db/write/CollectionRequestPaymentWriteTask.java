/*
 * Saves each collection-request payment in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;

import java.util.List;

public class CollectionRequestPaymentWriteTask extends BatchWriteTask<CollectionRequestPayment> {

    public CollectionRequestPaymentWriteTask(List<CollectionRequestPayment> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(CollectionRequestPayment item, AppDao database) {
        database.saveCollectionPayment(item);
    }
}
