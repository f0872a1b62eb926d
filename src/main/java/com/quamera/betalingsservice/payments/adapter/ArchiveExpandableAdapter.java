/*
 * Expandable-list adapter for the payments archive: each map key becomes a group header and its
 * list of notifications becomes that group's children. Group order is the map's key iteration
 * order, copied into a list at construction and rebuilt in notifyDataSetChanged. Row views are
 * inflated once and reused through holders kept in the view tag, with Roboguice filling the
 * holders' members. Each group is expanded as soon as its header is drawn, so its children show
 * without a tap.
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
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.paymentlist.PaymentHeaderViewHolder;
import com.quamera.betalingsservice.paymentlist.PaymentNotificationHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class ArchiveExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied, so changes made to this same map show up once
     * notifyDataSetChanged runs.
     */
    private Map<PaymentHeader, List<PaymentNotification>> childrenByGroup;
    /**
     * Index-to-key view of the map: position n in this list is group n.
     */
    private List<PaymentHeader> groups;
    private LayoutInflater inflater;
    private RoboInjector injector;

    @AssistedInject
    public ArchiveExpandableAdapter(@Assisted Map<PaymentHeader, List<PaymentNotification>> childrenByGroup,
                                    @Assisted Context context) {
        inflater = LayoutInflater.from(context);
        injector = RoboGuice.getInjector(context);

        this.childrenByGroup = childrenByGroup;
        groups = new ArrayList<>();
        groups.addAll(childrenByGroup.keySet());
    }

    @Override
    public PaymentNotification getChild(int groupPosition, int childPosition) {
        return childrenByGroup.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the position within its group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PaymentNotificationHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payments_archive_list, parent, false);
            holder = new PaymentNotificationHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PaymentNotificationHolder) convertView.getTag();
        }
        // Injection runs on every call, for new and reused holders alike, whereas getGroupView
        // injects only when it creates a holder.
        injector.injectMembersWithoutViews(holder);
        PaymentNotification paymentNotification = getChild(groupPosition, childPosition);
        // A null notification skips binding, leaving a reused row showing whatever it was last
        // bound to.
        if (paymentNotification != null) {
            holder.bind(paymentNotification);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenByGroup.get(getGroup(groupPosition)).size();
    }

    @Override
    public PaymentHeader getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PaymentHeader header = getGroup(groupPosition);
        PaymentHeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_header_payment_previous_year, parent, false);
            // The holder keeps the group position it was created for.
            holder = new PaymentHeaderViewHolder(groupPosition);
            // Injected only when the holder is new; a reused holder keeps the members it got then.
            injector.injectMembersWithoutViews(holder);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PaymentHeaderViewHolder) convertView.getTag();
        }
        if (header != null) {
            holder.bind(header);
        }
        // Archive groups are always shown expanded.
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The groups follow the map, which PaymentsArchiveFragment refills on each load.
        groups.clear();
        // Re-reading the key set picks up added or removed headers, and the superclass call then
        // tells the list to redraw.
        groups.addAll(childrenByGroup.keySet());
        super.notifyDataSetChanged();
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
