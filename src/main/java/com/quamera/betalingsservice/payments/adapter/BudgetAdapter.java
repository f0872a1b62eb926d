/*
 * Lists BudgetData entries in a list view through BaseListAdapter, drawing each one with the
 * overview budget layout and a BudgetViewHolder.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.paymentlist.BudgetViewHolder;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

import java.util.List;

public class BudgetAdapter extends BaseListAdapter<BudgetData> {

    @AssistedInject
    public BudgetAdapter(@Assisted List<BudgetData> budgets, @Assisted Context context) {
        super(budgets, context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_overview_budget;
    }

    @Override
    protected ViewBinder<BudgetData> createHolder(int position) {
        return new BudgetViewHolder();
    }
}
