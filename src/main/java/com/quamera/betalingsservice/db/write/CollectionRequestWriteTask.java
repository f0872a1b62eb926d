/*
 * Saves each collection-request record in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;

import java.util.List;

public class CollectionRequestWriteTask extends BatchWriteTask<CollectionRequestModel> {

    public CollectionRequestWriteTask(List<CollectionRequestModel> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(CollectionRequestModel item, AppDao database) {
        database.saveCollectionRequest(item);
    }
}
