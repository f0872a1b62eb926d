/*
 * Declares a Guice assisted-inject factory for expandable-list adapters. Each method's binding
 * annotation selects the adapter class that NetsModule registers for it. The @Assisted arguments
 * come from the caller and go to that class's constructor when the adapter is created.
 */
package com.quamera.betalingsservice.di.factory;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import com.google.inject.assistedinject.Assisted;
import com.quamera.betalingsservice.di.annotations.PaymentBinding;
import com.quamera.betalingsservice.di.annotations.PaymentOverviewBinding;
import com.quamera.betalingsservice.di.annotations.PaymentsNotificationsBinding;
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.model.ui.DataHolder;
import com.quamera.betalingsservice.ui.fragment.PaymentsFragment;

import java.util.List;
import java.util.Map;

public interface ExpandableListViewAdapterFactory {
    /**
     * NetsModule resolves this to PaymentsExpandableAdapter. The fragment itself is passed in
     * rather than a Context.
     */
    @PaymentBinding
    BaseExpandableListAdapter createPaymentAdapter(
            @Assisted Map<PaymentHeader, List<DataHolder>> paymentHeaders,
            @Assisted PaymentsFragment paymentView);

    /**
     * NetsModule resolves this to BudgetExpandableAdapter.
     */
    @PaymentOverviewBinding
    BaseExpandableListAdapter createPaymentOverviewAdapter(@Assisted List<BudgetData> paymentHeaders, @Assisted Context context);

    /**
     * NetsModule resolves this to ArchiveExpandableAdapter.
     */
    @PaymentsNotificationsBinding
    BaseExpandableListAdapter createPaymentsNotificationsAdapter(
            @Assisted Map<PaymentHeader, List<PaymentNotification>> paymentHeaders,
            @Assisted Context context);
}
