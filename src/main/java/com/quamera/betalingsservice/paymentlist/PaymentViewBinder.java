/*
 * Binds a PaymentView into a payment row, resolving colours and the payment icon against the
 * activity given to the constructor. It is not a RecyclerView holder and injects nothing itself,
 * so its @Inject fields must be filled before bind, and bindViews must also run first. bind sets
 * the background and text colours on every call. It picks the date text by payment type and
 * status, shows refused invoice payments with the cancelled label, and swaps in a pending icon for
 * pending collection requests.
 */
package com.quamera.betalingsservice.paymentlist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.ui.view.CustomTextView;

public class PaymentViewBinder implements ViewBinder<PaymentView> {

    private final Activity activity;
    private TextView creditorNameView;
    private CustomTextView dateView;
    private TextView amountView;
    private TextView statusView;
    private ImageView typeIcon;
    private LinearLayout container;

    public PaymentViewBinder(Activity activity) {
        this.activity = activity;
    }

    @Inject
    private ResourceHelper resources;

    @Inject
    private MoneyFormatter amountFormatter;

    @Inject
    private StringHelper creditorFormatter;

    @Override
    public void bindViews(View view) {
        creditorNameView = view.findViewById(R.id.tv_creditor_name);
        dateView = view.findViewById(R.id.tv_date);
        amountView = view.findViewById(R.id.tv_payment_value);
        statusView = view.findViewById(R.id.tv_payment_status);
        typeIcon = view.findViewById(R.id.iv_payment_type);
        container = view.findViewById(R.id.parent_container);
    }

    // Bind item fields to view fields
    @Override
    public void bind(PaymentView payment) {

        container.setBackgroundColor(ContextCompat.getColor(activity, R.color.day_white_dark_grey));
        // The content description is the raw enum name of the type; a null payment type would
        // throw here and at each later type check.
        typeIcon.setContentDescription(payment.getPaymentType().name());

        // Bind fields to view
        String formatedAmount = amountFormatter.formatMoney(payment.getPaymentAmount());
        formatedAmount = resources.getFormattedString(
                R.string.label_currency_amount_holder_krone,
                formatedAmount);
        amountView.setText(formatedAmount);
        // The checks run in order: a pending pay-on-command payment shows the awaiting-date label
        // even if it has a due date, any other payment with a due date shows that date, and the
        // rest show the no-due-date label. PENDING.equals keeps a null status from throwing.
        if (payment.getPaymentType().equals(PaymentType.PAYONCOMMAND)
                && CollectionPaymentState.PENDING.equals(payment.getPaymentStatus())) {
            dateView.setText(resources.getFormattedString(R.string.pay_on_command_awaiting_date));
        } else if (payment.getPaymentDueDate() != null) {
            dateView.setDate(payment.getPaymentDueDate());
        } else {
            dateView.setText(R.string.label_no_due_date_for_collection_request);
        }
        dateView.setTextColor(ContextCompat.getColor(activity, R.color.payment_list_date));
        amountView.setTextColor(ContextCompat.getColor(activity, R.color.payment_list_creditor_text_color));

        CollectionPaymentState paymentStatus = payment.getPaymentStatus();
        String rank = resources.getFormattedString(R.string.label_empty_string);
        if (paymentStatus != null) {
            // A refused invoice payment borrows the CANCELLED rank text, while the colour below is
            // still looked up under the name "refused".
            if (PaymentType.INVOICE_PAYMENT == payment.getPaymentType() &&
                    CollectionPaymentState.REFUSED == paymentStatus) {
                rank = resources.getFormattedString(CollectionPaymentState.CANCELLED.getRank());
            } else {
                rank = resources.getFormattedString(paymentStatus.getRank());
            }
            // The colour is looked up by the lower-cased status name, with light gray passed as
            // the fallback.
            statusView.setTextColor(resources.getColorOrDefault(paymentStatus.name()
                    .toLowerCase(), resources.getColorCompat(R.color.payments_detail_text_light_gray), activity));
        }
        statusView.setText(rank);

        String creditorName = payment.getCreditorName();
        if (TextUtils.isEmpty(creditorName)) {
            creditorName = resources.getFormattedString(R.string.label_no_creditor);
        }

        // format creditor names
        creditorName = creditorFormatter.toTitleCase(creditorName);
        creditorNameView.setText(creditorName);
        creditorNameView.setTextColor(ContextCompat.getColor(activity, R.color.payment_list_creditor_text_color));

        // Only a collection request in PENDING gets the fixed pending icon; every other payment
        // uses the drawable it returns for this activity.
        if (payment.getPaymentType().equals(PaymentType.COLLECTION_REQUEST_PAYMENT)
                && CollectionPaymentState.PENDING.equals(payment.getPaymentStatus())) {
            typeIcon.setImageResource(R.drawable.ic_status_pending);
        } else {
            typeIcon.setImageDrawable(payment.getPaymentIconDrawable(activity));
        }
    }
}
