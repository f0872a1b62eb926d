/*
 * Shows a mandate row. The parent class binds the category icon and the creditor name, then calls
 * bindPreviousPayment here for the last payment's amount. After that, this class adds the next
 * payment's due date. bindViews calls the parent's lookup first and then finds the date view.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.ui.view.CustomTextView;

/**
 * View holder for mandate in list of mandates
 */
public class PaymentSummaryViewHolder extends MandateViewHolder {

    /**
     * Currency formatter
     */
    @Inject
    private MoneyFormatter currencyFormatter;

    /**
     * Next payment date - in second row
     */
    private CustomTextView dateView;

    /**
     * Constructor
     */
    public PaymentSummaryViewHolder(View root) {
        super(root);
    }

    @Override
    public void bind(Mandate mandate) {
        // The parent binding, including bindPreviousPayment, runs before the next payment is
        // handled.
        super.bind(mandate);
        Payment payment = mandate.getNextPayment();
        LinearLayout nextPaymentContainer = getNextPaymentContainer();
        // Without a next payment or its due date the container becomes INVISIBLE and keeps its
        // space. A missing previous payment instead collapses its container with GONE.
        if (payment != null && payment.getDueDate() != null) {
            dateView.setDate(payment.getDueDate());
            setViewVisibility(nextPaymentContainer, View.VISIBLE);
        } else {
            setViewVisibility(nextPaymentContainer, View.INVISIBLE);
        }
    }

    @Override
    protected void bindPreviousPayment(Mandate mandate, CustomTextView amountView) {
        Payment payment = mandate.getPreviousPayment();
        LinearLayout paymentContainer = getLastPaymentContainer();
        // The amount view is written only when a previous payment exists. Otherwise its container
        // is hidden and any earlier text stays inside it.
        if (payment != null) {
            String formatMoney = currencyFormatter.formatMoney(payment.getAmount());
            String currencyAmount = getResourceHelper().getFormattedString(
                    R.string.label_currency_amount_holder_krone, formatMoney);
            amountView.setText(currencyAmount);
            setViewVisibility(paymentContainer, View.VISIBLE);
        } else {
            setViewVisibility(paymentContainer, View.GONE);
        }
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        dateView = view.findViewById(R.id.tv_date);
    }
}
