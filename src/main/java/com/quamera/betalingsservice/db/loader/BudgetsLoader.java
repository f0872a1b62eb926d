/*
 * Loads budgets using the name key taken from the injected category resolver and returns them
 * unchanged.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.util.CategoryResolver;

import java.util.List;

public class BudgetsLoader extends OrmLiteLoader<Budget, String, Budget> {
    @Inject
    private AppDao database;
    @Inject
    private CategoryResolver session;

    @Inject
    public BudgetsLoader(Context context) {
        super(context);
    }

    @Override
    public List<Budget> query() {
        // The key is read at query time, so each new load uses the resolver's current key.
        return database.getBudgetsByCategory(session.getNameKey());
    }

    @Override
    protected List<Budget> transform(List<Budget> data) {
        return data;
    }
}
