/*
 * Shows mandates in a RecyclerView, choosing each row's holder from its detailed agreement status
 * through PaymentStatusViewFactory. The status travels as its enum ordinal: getItemViewType turns
 * it into an int and onCreateViewHolder turns the int back into the status. Rows with the same
 * status therefore share recycled holders.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.PaymentStatusViewFactory;
import com.quamera.betalingsservice.model.db.AgreementStatus;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;

import java.util.List;

public class MandateAdapter extends ObjectListAdapter<Mandate> {

    @Inject
    private PaymentStatusViewFactory viewHolderFactory;

    @AssistedInject
    public MandateAdapter(@Assisted List<Mandate> mandates, @Assisted Context context) {
        super(mandates, context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Valid only for ints produced by getItemViewType; all rows use the same layout and differ
        // only in the holder the factory returns.
        AgreementStatus status = AgreementStatus.values()[viewType];
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_mandate_list, parent, false);
        return viewHolderFactory.createStatusView(status, rootView);
    }

    @Override
    public int getItemViewType(int position) {
        AgreementStatus status = getItem(position).getDetailedStatus();
        return status.ordinal();
    }
}
