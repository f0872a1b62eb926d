/*
 * Lists NotificationItem entries in a list view through BaseListAdapter, using the notifications
 * row layout and one NotificationViewHolder per inflated row.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.paymentlist.NotificationViewHolder;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

import java.util.List;

public class NotificationAdapter extends BaseListAdapter<NotificationItem> {

    @AssistedInject
    public NotificationAdapter(@Assisted List<NotificationItem> items, @Assisted Context context) {
        super(items, context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_notifications_list;
    }

    @Override
    protected ViewBinder<NotificationItem> createHolder(int position) {
        return new NotificationViewHolder();
    }
}
