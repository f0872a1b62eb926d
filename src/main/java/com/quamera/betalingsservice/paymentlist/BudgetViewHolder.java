/*
 * Draws one budget row with the category name, the total spent, the monthly divided budget amount
 * and a progress bar comparing the two. bindViews injects this holder's members through RoboGuice,
 * using the root view's context, before it looks up any views. bind then colors the spent text and
 * the bar background as positive or negative. Finally updateProgress sets the cap text and the
 * bar.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.CategoryResolver;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.ui.view.LinearDrawable;

import roboguice.RoboGuice;

/**
 * View holder for budget / budget summary combination
 */
public class BudgetViewHolder implements ViewBinder<BudgetData> {

    /**
     * Format for the cap shown after the spent total: a slash, then the amount from formatInteger,
     * then "kr.".
     */
    private static final String BUDGET_AMOUNT = "/%1$s kr.";

    private static final String BUDGET_TOTAL_SPENT = "%1$s kr.";

    /**
     * Currency formatter
     */
    @Inject
    private MoneyFormatter currencyFormatter;

    /**
     * Strings resolver
     */
    @Inject
    private ResourceHelper stringResolver;

    /**
     * Category resolver
     */
    @Inject
    private CategoryResolver categoryFormatter;

    /**
     * Category name view
     */
    private CustomTextView nameView;

    /**
     * Additional text with maximum budget amount
     */
    private CustomTextView amountView;

    /**
     * Total spent for this month
     */
    private CustomTextView totalSpentView;

    /**
     * Progress between minimum spent and total budget
     */
    private LinearDrawable progressBar;


    /**
     * Updates progress bar with minimum and maximum progress restrictions
     *
     * @param dividedBudgetAmount monthly divided budget amount
     * @param totalSpent total amount paid
     */
    private void updateProgress(double dividedBudgetAmount, double totalSpent) {
        // With a zero divided budget there is nothing to compare against, so the cap text and the
        // bar are both hidden.
        if (dividedBudgetAmount == 0.0) {
            amountView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            amountView.setText(String.format(BUDGET_AMOUNT, formatAmount(dividedBudgetAmount)));
            // The bar's total is the larger of budget and spent, and its filled part is the
            // smaller; both are truncated to int. Example: budget 1500.75 and spent 900 give total
            // 1500 and paid 900. Spent 2000 against budget 1500 gives total 2000 and paid 1500,
            // the overspent case that bind colors negative.
            int maxValue = (int) Math.max(dividedBudgetAmount, totalSpent);
            int minValue = (int) Math.min(dividedBudgetAmount, totalSpent);
            progressBar.setTotal(maxValue);
            progressBar.setPaid(minValue);
            progressBar.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.VISIBLE);
        }
        // A redraw is requested after either branch, so the new visibility and values are drawn.
        progressBar.invalidate();
    }

    private String formatAmount(double amount) {
        return currencyFormatter.formatInteger(amount);
    }

    @Override
    public void bindViews(View root) {
        // Members are injected here before any view lookup, so the formatters that bind uses are
        // in place once bindViews has run.
        RoboGuice.getInjector(root.getContext()).injectMembersWithoutViews(this);
        nameView = root.findViewById(R.id.tv_budget_name);
        amountView = root.findViewById(R.id.tv_budget_amount);
        totalSpentView = root.findViewById(R.id.tv_budget_total_spent);
        progressBar = root.findViewById(R.id.ld_budget_progress);
        progressBar.setOffsetMultiplier(0);
    }

    @Override
    public void bind(BudgetData budgetData) {
        Budget budget = budgetData.getBudget();
        double dividedBudgetAmount = budgetData.calculateDividedBudgetAmount();
        double totalSpent = budgetData.getTotalSpent();
        Category category = budget.getCategory();
        nameView.setText(categoryFormatter.getLocalizedName(category));
        totalSpentView.setText(String.format(BUDGET_TOTAL_SPENT, formatAmount(totalSpent)));
        // Having no budget, or spending at most the budget, counts as positive; only spending
        // above a non-zero budget is negative. Example: budget 500 with 500 spent is positive,
        // while 500.01 spent is negative.
        if (dividedBudgetAmount == 0.0 || dividedBudgetAmount >= totalSpent) {
            totalSpentView.setTextColor(ContextCompat.getColor(totalSpentView.getContext(), R.color.budget_spent_positive));
            progressBar.setBackgroundColor(ContextCompat.getColor(progressBar.getContext(), R.color.budget_progress_background_positive));
        } else {
            totalSpentView.setTextColor(ContextCompat.getColor(totalSpentView.getContext(), R.color.budget_spent_negative));
            progressBar.setBackgroundColor(ContextCompat.getColor(progressBar.getContext(), R.color.budget_progress_background_negative));
        }
        updateProgress(dividedBudgetAmount, totalSpent);
    }
}
