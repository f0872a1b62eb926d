/*
 * Gathers the payments of one budget for two date ranges. The pair's second range holds the
 * current-year payments, which are returned as a list. The pair's first range holds last year's
 * payments, which are returned only as a summed amount.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;
import android.util.Pair;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetDetailsData;
import com.quamera.betalingsservice.model.entity.DateRange;

import java.util.ArrayList;
import java.util.List;

public class BudgetDetailsLoader extends BaseDbLoader<BudgetDetailsData> {

    private Budget budget;
    private Pair<DateRange, DateRange> dateRanges;

    @Inject
    public BudgetDetailsLoader(Context context) {
        super(context);
    }

    /**
     * Returns an empty list, not null, when either the budget or the range is missing.
     */
    private List<Payment> loadPayments(DateRange range) {
        List<Payment> result = new ArrayList<>();
        if (budget != null && range != null) {
            result.addAll(getDatabase().getPaymentsByBudget(budget, range.getStartDate(), range.getEndDate()));
        }
        return result;
    }

    /**
     * Adds the payments as doubles. For example, amounts 10.5 and 4.5 give 15.0, and an empty list
     * gives 0.
     */
    private double sumAmounts(List<Payment> payments) {
        double lastYearAmount = 0;
        for (Payment payment: payments) {
            lastYearAmount += payment.getAmount();
        }
        return lastYearAmount;
    }

    @Override
    protected BudgetDetailsData load() {
        List<Payment> currentYearPayments = new ArrayList<>();
        List<Payment> lastYearPayments = new ArrayList<>();
        // With no ranges set, both lists stay empty, so the result has no current payments and a
        // last-year amount of 0.
        if (dateRanges != null) {
            // The pair's order matters: second is read as the current year and first as last year.
            // Swapping them would swap the two results.
            currentYearPayments.addAll(loadPayments(dateRanges.second));
            lastYearPayments.addAll(loadPayments(dateRanges.first));
        }
        double lastYearAmount = sumAmounts(lastYearPayments);

        BudgetDetailsData result = new BudgetDetailsData();
        result.setCurrentYearPayments(currentYearPayments);
        result.setLastYearAmount(lastYearAmount);
        return result;
    }

    public void setBudget(Budget budget) {
        this.budget = budget;
    }

    public void setDateRanges(Pair<DateRange, DateRange> dateRanges) {
        this.dateRanges = dateRanges;
    }
}
