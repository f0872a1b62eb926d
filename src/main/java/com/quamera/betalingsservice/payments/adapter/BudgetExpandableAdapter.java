/*
 * Drives an ExpandableListView in which each BudgetData is a group and the payments in its payment
 * list are that group's children. Group rows use a BudgetSummaryViewHolder and child rows a
 * PaymentViewHolder; each holder is created once per inflated view and kept in the view's tag.
 * Whenever a group row is drawn, that group is also expanded, so every drawn group shows open.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.paymentlist.BudgetSummaryViewHolder;
import com.quamera.betalingsservice.paymentlist.PaymentViewHolder;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class BudgetExpandableAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private RoboInjector injector;
    /**
     * Held by reference; group and child counts are read from it on every call.
     */
    private List<BudgetData> budgets;

    @AssistedInject
    public BudgetExpandableAdapter(@Assisted List<BudgetData> budgets, @Assisted Context context) {
        inflater = LayoutInflater.from(context);
        injector = RoboGuice.getInjector(context);
        this.budgets = budgets;
    }

    @Override
    public Payment getChild(int groupPosition, int childPosition) {
        return budgets.get(groupPosition).getPaymentList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PaymentViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payments_list, parent, false);
            holder = new PaymentViewHolder();
            // Child holders are injected only when they are created, whereas group holders are
            // injected on every draw.
            injector.injectMembersWithoutViews(holder);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }

        holder.bind(getChild(groupPosition, childPosition));
        // Applied after bind on every draw, so these settings hold for every child row, recycled
        // ones included.
        holder.hideStatusImage();
        holder.setAmountColor(R.color.primary_color);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A budget with an empty payment list gives a group with no children.
        return budgets.get(groupPosition).getPaymentList().size();
    }

    @Override
    public BudgetData getGroup(int groupPosition) {
        return budgets.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return budgets.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BudgetData budget;
        ViewBinder<BudgetData> holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.layout_overview_category, parent, false);
            holder = new BudgetSummaryViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewBinder<BudgetData>) convertView.getTag();
        }
        injector.injectMembersWithoutViews(holder);
        budget = getGroup(groupPosition);
        // A null group leaves the recycled view showing its previous content.
        if (budget != null) {
            holder.bind(budget);
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
