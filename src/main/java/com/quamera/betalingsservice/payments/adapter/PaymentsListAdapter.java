/*
 * Shows a mandate's payments in a RecyclerView, with position 0 reserved for a header when there
 * are payments or for an empty view whose text depends on the mandate's status. Every other
 * position shows a payment shifted down by one. The position helpers decide which case applies,
 * and getItemViewType, onBindViewHolder and getPayment all rely on them.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.MandateChangeType;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.paymentlist.PaymentListViewHolder;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;
import com.quamera.betalingsservice.ui.view.CustomTextView;

import java.util.List;

public class PaymentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_PAYMENTS_HEADER = 0;
    /**
     * The header and the empty view both sit at this position; which one appears depends only on
     * whether there are any payments.
     */
    private static final int PAYMENTS_HEADER_OR_EMPTY_VIEW_POSITION = 0;
    private static final int ITEM_PAYMENT = 1;
    private static final int ITEM_EMPTY_VIEW = 2;
    private static final int ADDITIONAL_COUNT = 1;

    private List<Payment> payments;
    private Context context;
    private Mandate mandate;

    @AssistedInject
    public PaymentsListAdapter(@Assisted Context context, @Assisted List<Payment> payments, @Assisted Mandate mandate) {
        this.payments = payments;
        this.context = context;
        this.mandate = mandate;
    }

    private boolean isHeaderPosition(int position) {
        return hasPayments() && position == PAYMENTS_HEADER_OR_EMPTY_VIEW_POSITION;
    }

    private boolean hasPayments() {
        // A null list is treated as having no payments.
        return payments != null && payments.size() > 0;
    }

    private boolean isEmptyPosition(int position) {
        return !hasPayments() && position == PAYMENTS_HEADER_OR_EMPTY_VIEW_POSITION;
    }

    private boolean isHeaderOrEmptyPosition(int position) {
        return isHeaderPosition(position) || isEmptyPosition(position);
    }

    public void setPayments(List<Payment> payments) {
        // Refills the held list in place, so that list must be mutable; the argument must be a
        // different list, because clearing first would empty it.
        this.payments.clear();
        this.payments.addAll(payments);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: three payments give 4 rows, the header plus the payments; no payments give 1
        // row, the empty view.
        return hasPayments() ? payments.size() + ADDITIONAL_COUNT : ADDITIONAL_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyPosition(position)) {
            return ITEM_EMPTY_VIEW;
        }
        return isHeaderPosition(position) ? ITEM_PAYMENTS_HEADER : ITEM_PAYMENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header holder has nothing to bind and is skipped.
        if (holder instanceof PaymentListViewHolder) {
            ((PaymentListViewHolder) holder).bind(getPayment(position));
        } else if (holder instanceof EmptyPaymentsViewHolder) {
            ((EmptyPaymentsViewHolder) holder).bind(mandate);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;

        switch (viewType) {
            case ITEM_PAYMENTS_HEADER:
                result = new PaymentsHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_mandate_payments_header, parent, false));
                break;
            case ITEM_EMPTY_VIEW:
                result = new EmptyPaymentsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_empty_payments, parent, false));
                break;
            // Any type other than the header or the empty view becomes a payment row.
            default:
                result = new PaymentListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_payments_list_updated, parent, false));
                break;
        }
        return result;
    }

    public Payment getPayment(int position) {
        // Example: position 2 returns payments.get(1), and position 0 returns null.
        return !isHeaderOrEmptyPosition(position) ? payments.get(position - 1) : null;
    }

    /**
     * Plain holder for the static header layout; it binds no data.
     */
    public static class PaymentsHeaderViewHolder extends RecyclerView.ViewHolder {

        public PaymentsHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class EmptyPaymentsViewHolder extends BaseViewHolder<Mandate> {

        /**
         * Set only in bindViews, so bind depends on bindViews having run first.
         */
        private CustomTextView emptyTextView;

        public EmptyPaymentsViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Mandate mandate) {
            // A null mandate gets the same text as a terminated one; any other status gets the
            // active text.
            if (mandate == null || mandate.getStatus() == MandateChangeType.TERMINATED) {
                emptyTextView.setText(R.string.no_payments_mandate_cancelled);
            } else {
                emptyTextView.setText(R.string.no_payments_mandate_active);
            }
        }

        @Override
        public void bindViews(View view) {
            emptyTextView = (CustomTextView) view.findViewById(R.id.tv_empty_payments_card);
        }
    }
}
