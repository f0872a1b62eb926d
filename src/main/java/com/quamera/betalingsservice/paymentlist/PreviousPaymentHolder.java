/*
 * Variant of MandateViewHolder for rows that show only the previous payment. It hides the
 * next-payment container after the inherited views are bound, and fills the last-payment line from
 * the mandate's previous payment.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.ui.view.CustomTextView;

public class PreviousPaymentHolder extends MandateViewHolder {
    public PreviousPaymentHolder(View view) {
        super(view);
    }

    @Override
    protected void bindPreviousPayment(Mandate mandate, CustomTextView lastPaymentValueView) {
        Payment previousPayment = mandate.getPreviousPayment();
        final LinearLayout lastPaymentContainer = getLastPaymentContainer();

        // The due date is shown in red only when a previous payment with a due date exists;
        // otherwise the whole last-payment container is hidden.
        if (previousPayment  != null && previousPayment.getDueDate() != null) {
            lastPaymentValueView.setDate(previousPayment.getDueDate());
            lastPaymentValueView.setTextColor(ContextCompat.getColor(lastPaymentValueView.getContext(), R.color.bs_normal_red));
            setViewVisibility(lastPaymentContainer, View.VISIBLE);
        } else {
            setViewVisibility(lastPaymentContainer, View.GONE);
        }
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        final LinearLayout nextPaymentContainer = getNextPaymentContainer();
        setViewVisibility(nextPaymentContainer, View.GONE);
    }
}
