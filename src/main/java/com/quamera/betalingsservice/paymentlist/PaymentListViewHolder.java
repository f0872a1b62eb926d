/*
 * Fills a payment list row with the amount in kroner, the due date, the status text and colour, a
 * title-cased creditor name and a type icon. The base constructor injects the helpers and calls
 * bindViews, which finds the views and then calls super so the row forwards clicks. bind can then
 * be called again for each payment a recycled row shows.
 */
package com.quamera.betalingsservice.paymentlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;
import com.quamera.betalingsservice.ui.view.CustomTextView;

public class PaymentListViewHolder extends BaseViewHolder<Payment> {

    private TextView creditorView;
    private CustomTextView dateView;
    private TextView amountView;
    private TextView statusView;
    private ImageView typeIcon;

    @Inject
    private ResourceHelper resources;
    @Inject
    private MoneyFormatter amountFormatter;
    @Inject
    private StringHelper creditorFormatter;

    public PaymentListViewHolder(View itemView) {
        super(itemView);
    }

    // Bind item fields to view fields
    @Override
    public void bind(Payment payment) {

        String formatedAmount = amountFormatter.formatMoney(payment.getPaymentAmount());
        formatedAmount = resources.getFormattedString(R.string.label_currency_amount_holder_krone, formatedAmount);
        amountView.setText(formatedAmount);

        dateView.setDate(payment.getPaymentDueDate());

        CollectionPaymentState paymentStatus = payment.getPaymentStatus();
        // Starting from the empty label means a recycled row with a null status shows no stale
        // status text, while its text colour stays as last set.
        String rank = resources.getFormattedString(R.string.label_empty_string);
        if (paymentStatus != null) {
            rank = resources.getFormattedString(paymentStatus.getRank());
            // The lower-cased enum name, for example PENDING as "pending", is passed as the colour
            // name, with light gray as the fallback argument.
            statusView.setTextColor(resources.getColorOrDefault(
                    paymentStatus.name().toLowerCase(),
                    resources.getColorCompat(R.color.payments_detail_text_light_gray),
                    statusView.getContext()));
        }
        statusView.setText(rank);

        String creditorName = payment.getCreditorName();
        // TextUtils.isEmpty treats null and "" alike, so both get the no-creditor label before
        // title-casing.
        if (TextUtils.isEmpty(creditorName)) {
            creditorName = resources.getFormattedString(R.string.label_no_creditor);
        }
        // format creditor names
        creditorName = creditorFormatter.toTitleCase(creditorName);
        creditorView.setText(creditorName);

        // The icon is chosen by the payment type's enum name, so a payment with a null type would
        // throw here.
        int drawableResourceId = resources.getIconId(payment.getPaymentType().name());
        typeIcon.setImageDrawable(resources.getDrawableById(drawableResourceId));
    }

    @Override
    public void bindViews(View view) {
        creditorView = view.findViewById(R.id.tv_creditor_name);
        dateView = view.findViewById(R.id.tv_date);
        amountView = view.findViewById(R.id.tv_payment_value);
        statusView = view.findViewById(R.id.tv_payment_status);
        typeIcon = view.findViewById(R.id.iv_payment_type);
        // Calling super installs the base click adapter on the row; leaving it out would stop
        // click forwarding.
        super.bindViews(view);
    }
}
