/*
 * Builds one BudgetData per budget set on the loader. For each budget it loads the payments inside
 * the request's date window, lets the calculator fill in the total spent, and attaches the
 * request's divider. The request and the budgets are set through setters before loading, and query
 * reads them on the background thread.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.model.entity.BudgetDataLoadRequest;
import com.quamera.betalingsservice.util.BudgetCalculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BudgetDataLoader extends OrmLiteLoader<BudgetData, String, BudgetData> {
    @Inject
    private AppDao database;
    @Inject
    private BudgetCalculator calculator;

    private List<Budget> budgets;
    private BudgetDataLoadRequest request;

    @Inject
    public BudgetDataLoader(Context context) {
        super(context);
    }

    @Override
    public List<BudgetData> query() {
        List<BudgetData> result = new ArrayList<>();
        // With no budgets set, the result is an empty list, not null.
        if (budgets != null) {
            for (Budget budget: budgets) {
                // Budgets without a category are skipped entirely and produce no entry.
                if (budget.getCategory() == null) {
                    continue;
                }
                // With no request, both dates are null and go to the payment query as they are.
                List<Payment> payments = database.getPaymentsByBudget(
                        budget, getStartDate(), getEndDate());

                BudgetData data = new BudgetData(budget, payments);

                // Runs once the payments are attached, since the total is computed from this data
                // object.
                calculator.calculateTotalSpent(data);

                data.setBudgetAmountDivider(getBudgetDivider());
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Falls back to a divider of 1 when no request is set. For example, with a null request every
     * entry gets 1f.
     */
    protected float getBudgetDivider() {
        return request == null ? 1f : request.getBudgetDivider();
    }

    /**
     * Null when no request is set, the same as the start date.
     */
    protected Date getEndDate() {
        return request == null ? null : request.getEndDate();
    }

    protected Date getStartDate() {
        return request == null ? null : request.getStartDate();
    }

    public void setRequest(BudgetDataLoadRequest request) {
        this.request = request;
    }

    public void setBudgets(List<Budget> budgets) {
        this.budgets = budgets;
    }

    @Override
    protected List<BudgetData> transform(List<BudgetData> data) {
        return data;
    }

}
