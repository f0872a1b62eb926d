/*
 * Loads the payments of one budget within one date range and returns them unchanged. It returns an
 * empty list until both the budget and the range are set.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.util.BudgetCalculator;

import java.util.ArrayList;
import java.util.List;

public class BudgetPaymentsLoader extends OrmLiteLoader<Payment, String, Payment> {
    @Inject
    private AppDao database;
    @Inject
    private BudgetCalculator calculator;

    private Budget budget;
    private DateRange range;

    @Inject
    public BudgetPaymentsLoader(Context context) {
        super(context);
    }

    @Override
    public List<Payment> query() {
        List<Payment> result = new ArrayList<>();
        // Both the budget and the range must be non-null before the database is queried, and the
        // result is never null.
        if (budget != null && range != null) {
            result.addAll(
                database.getPaymentsByBudget(budget, range.getStartDate(), range.getEndDate())
            );
        }
        return result;
    }

    /**
     * Read when query runs, together with range.
     */
    public void setBudget(Budget budget) {
        this.budget = budget;
    }

    public void setRange(DateRange range) {
        this.range = range;
    }

    @Override
    protected List<Payment> transform(List<Payment> data) {
        return data;
    }

}
