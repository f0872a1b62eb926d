/*
 * Loads bill list entries, choosing one of three payment-entry queries by the strategy set on the
 * loader and passing billId to it. The query's list is returned unchanged.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.entity.ListItem;

import java.sql.SQLException;
import java.util.List;

public class BillsLoader extends OrmLiteLoader<ListItem, String, ListItem> {
    @Inject
    private AppDao database;

    private long billId;

    private LoadBillStrategy strategy;

    @Inject
    public BillsLoader(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> query() throws SQLException {
        // A switch on a null enum throws NullPointerException, so setStrategy must be called
        // before the load runs.
        switch (strategy) {
            case OPEN:
                return database.getPaymentEntriesByPayer(billId);
            case CLOSED:
                return database.getPaymentEntriesById(billId);
            // Every strategy other than OPEN and CLOSED falls through to the by-mandate query.
            default:
                return database.getPaymentEntriesByMandate(billId);

        }
    }

    /**
     * Read only when query runs, so changing it takes effect on the next load.
     */
    public void setStrategy(LoadBillStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    protected List<ListItem> transform(List<ListItem> data) {
        return data;
    }

}
