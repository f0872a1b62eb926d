/*
 * Saves each mandate in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Mandate;

import java.util.List;

public class MandateWriteTask extends BatchWriteTask<Mandate> {

    public MandateWriteTask(List<Mandate> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(Mandate item, AppDao database) {
        database.saveMandate(item);
    }
}
