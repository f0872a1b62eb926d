/*
 * Runs on a background thread: it checks whether the app database is empty, then fetches the
 * mandates matched by the query the injected query builder produces. It returns both results
 * together in one response.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.ActiveMandatesResponse;
import com.quamera.betalingsservice.util.PaymentQueryBuilder;

import java.util.List;

public class ActiveMandatesLoader extends AsyncTaskLoader<ActiveMandatesResponse> {
    @Inject
    private AppDao database;
    @Inject
    private PaymentQueryBuilder userSession;

    @Inject
    public ActiveMandatesLoader(Context context) {
        super(context);
    }

    @Override
    public ActiveMandatesResponse loadInBackground() {
        // The emptiness flag is read before the mandate query. A caller can then tell an empty
        // store apart from a store that has no matching mandates.
        boolean databaseEmpty = database.isDatabaseEmpty();

        List<Mandate> activeMandates = database.getMandatesByPayer(
                userSession.buildMandateStatusQuery());

        return new ActiveMandatesResponse(activeMandates, databaseEmpty);
    }
}
