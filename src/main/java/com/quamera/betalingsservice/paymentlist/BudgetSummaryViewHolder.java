/*
 * Fills a budget summary row from BudgetData with the localized name of the budget's category and
 * the total spent. The total is formatted as money and placed in the krone currency template.
 * bindViews must run first, so that both text views are found before bind writes to them.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.CategoryResolver;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

/**
 * View holder for budget summary combination
 */
public class BudgetSummaryViewHolder implements ViewBinder<BudgetData> {

    /**
     * Strings resolver
     */
    @Inject
    private ResourceHelper stringResolver;

    /**
     * Currency formatter
     */
    @Inject
    private MoneyFormatter currencyFormatter;

    /**
     * Category resolver
     */
    @Inject
    private CategoryResolver categoryFormatter;

    /**
     * Current budget category view
     */
    private TextView categoryView;

    /**
     * Total spent in current category
     */
    private TextView totalView;

    @Override
    public void bindViews(View root) {
        categoryView = root.findViewById(R.id.tv_category);
        totalView = root.findViewById(R.id.tv_total_amount_value);
    }

    /**
     * The budget and its category are read without null checks, so BudgetData must carry a budget.
     * The spent total shown is the raw total from BudgetData, not split per month.
     */
    @Override
    public void bind(BudgetData budgetData) {
        Budget budget = budgetData.getBudget();
        Category category = budget.getCategory();
        String formattedName = categoryFormatter.getLocalizedName(category);
        categoryView.setText(formattedName);
        String formattedMoney = currencyFormatter.formatMoney(budgetData.getTotalSpent());
        String text = stringResolver.getFormattedString(R.string.label_currency_amount_holder_krone, formattedMoney);
        totalView.setText(text);
    }

}
