/*
 * RecyclerView adapter that shows one row per payment, each inflated from the mandate-detail item
 * layout and filled by PaymentListViewHolder.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.paymentlist.PaymentListViewHolder;

import java.util.List;

public class MandateDetailAdapter extends RecyclerView.Adapter<PaymentListViewHolder> {

    /**
     * Kept by reference; the item count and binding read it directly, so changes to the list show
     * only after the adapter is notified.
     */
    private List<Payment> payments;
    private Context context;

    @AssistedInject
    public MandateDetailAdapter(@Assisted List<Payment> payments, @Assisted Context context) {
        this.payments = payments;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public void onBindViewHolder(PaymentListViewHolder holder, int position) {
        // Binds the payment at the position the RecyclerView asks for, which runs from 0 to size
        // minus one.
        holder.bind(payments.get(position));
    }

    @Override
    public PaymentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mandate_detail, parent, false));
    }
}
