/*
 * A Callable that writes a list of items through the database one by one. Each subclass supplies
 * the save call for its own type in writeItem. The task returns null in every case.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;

import java.util.List;
import java.util.concurrent.Callable;

public abstract class BatchWriteTask<T> implements Callable<Void> {
    private List<T> items;
    private AppDao database;

    public BatchWriteTask(List<T> items, AppDao database) {
        this.items = items;
        this.database = database;
    }

    @Override
    public Void call() throws ServiceException {
        // A missing list or a missing database turns the task into a no-op rather than an error.
        if (items == null || database == null) {
            return null;
        }
        // Items are written in list order, and the loop stops at the first write that throws.
        for (T item: items) {
            writeItem(item, database);
        }
        return null;
    }

    protected abstract void writeItem(T item, AppDao database);
}
