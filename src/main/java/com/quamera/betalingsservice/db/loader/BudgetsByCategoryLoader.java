/*
 * Loads the budgets for the category set on the loader and returns the list unchanged.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Category;

import java.util.List;

public class BudgetsByCategoryLoader extends OrmLiteLoader<Budget, String, Budget> {
    @Inject
    private AppDao database;

    private Category category;

    @Inject
    public BudgetsByCategoryLoader(Context context) {
        super(context);
    }

    @Override
    public List<Budget> query() {
        return database.getBudgetsForCategory(category);
    }

    /**
     * Set this before loading, because query passes the category to the database exactly as
     * stored, null included.
     */
    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    protected List<Budget> transform(List<Budget> data) {
        return data;
    }

}
