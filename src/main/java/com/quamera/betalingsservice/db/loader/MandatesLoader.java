/*
 * Loads the mandates returned by the failed-mandates query for the query builder's current status
 * query. It then sorts them by status-change time, newest first, with mandates that have no time
 * last.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.util.PaymentQueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MandatesLoader extends OrmLiteLoader<Mandate, String, Mandate> {
    @Inject
    private AppDao database;
    @Inject
    private PaymentQueryBuilder session;

    @Inject
    public MandatesLoader(Context context) {
        super(context);
    }

    private List<Mandate> sortByStatusChange(List<Mandate> mandates) {
        // Sorts a copy, so the list returned by the database is left in its own order.
        List<Mandate> newList = new ArrayList<>(mandates);
        // Collections.sort is stable, so mandates with equal times, or with no time at all, keep
        // their database order.
        Collections.sort(newList, new Comparator<Mandate>() {
            @Override
            public int compare(Mandate lhs, Mandate rhs) {
                // Mandates without a status-change time sort after all mandates that have one.
                if (lhs.getSortChangeStatusTime() == null
                        || rhs.getSortChangeStatusTime() == null) {
                    // Only lhs has a time, so lhs goes first.
                    if (lhs.getSortChangeStatusTime() != null) {
                        return -1;
                    }
                    // Returns 0 when both times are missing; when only rhs has a time, lhs goes
                    // after it.
                    return rhs.getSortChangeStatusTime() == null ? 0 : 1;
                } else {

                    // The arguments are reversed to sort newest first. For example, a mandate at
                    // time 20 is placed ahead of one at time 10.
                    return rhs.getSortChangeStatusTime().compareTo(
                            lhs.getSortChangeStatusTime());
                }
            }
        });
        return newList;
    }

    @Override
    protected List<Mandate> query() throws SQLException {
        List<Mandate> manList = database.getFailedMandates(
                session.buildMandateStatusQuery());
        return sortByStatusChange(manList);
    }

    @Override
    protected List<Mandate> transform(List<Mandate> data) {
        return data;
    }

}
