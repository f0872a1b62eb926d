/*
 * Saves each bill-details record in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.BillDetailsModel;

import java.util.List;

public class BillDetailsWriteTask extends BatchWriteTask<BillDetailsModel> {

    public BillDetailsWriteTask(List<BillDetailsModel> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(BillDetailsModel item, AppDao database) {
        database.saveBillDetails(item);
    }
}
