/*
 * Shared base for payment-list rows. It finds the status, creditor name, amount and notification
 * views in bindViews, and offers helpers that subclasses call from bind to fill them. showStatus
 * turns a status name into a label resource through the overridable getStatusResId, and picks a
 * colour keyed by the lower-cased name. The injected formatters and resource helper are protected
 * so subclasses use them directly.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.DateTextFormatter;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

public abstract class PaymentItemHolder<T extends ListItem> extends BaseViewHolder<T> {

    @Inject
    protected MoneyFormatter amountFormatter;


    @Inject
    protected ResourceHelper resourceProvider;

    @Inject
    protected StringHelper textFormatter;

    @Inject
    protected DateTextFormatter dateFormatter;

    protected TextView statusView;

    protected CustomTextView creditorNameView;

    protected TextView paymentValueView;

    protected TextView notificationStatusView;

    public PaymentItemHolder(View view) {
        super(view);
    }

    /**
     * Formats the amount with the money formatter, then places the result inside the currency
     * label string.
     */
    void showAmount(double payableAmount) {
        String amount = amountFormatter.formatMoney(payableAmount);
        String amountText = resourceProvider.getFormattedString(R.string.label_currency_amount_holder_krone, amount);
        paymentValueView.setText(amountText);
    }

    void bindCreditorName(String creditorName) {
        creditorNameView.setText(textFormatter.toTitleCase(creditorName));
    }

    void showNotification() {
        notificationStatusView.setVisibility(View.VISIBLE);
    }

    /**
     * A null status shows the empty-string label and keeps the view's current colour. Otherwise
     * the colour is looked up by the lower-cased status name, falling back to light grey.
     */
    void showStatus(String status) {
        String statusText = resourceProvider.getFormattedString(R.string.label_empty_string);
        if (status != null) {
            int statusResolvedId = getStatusResId(status);
            // The value from getStatusResId is used directly as a string resource id.
            statusText = resourceProvider.getFormattedString(statusResolvedId);
            statusView.setTextColor(resourceProvider.getColorOrDefault(status.toLowerCase(), resourceProvider.getColorCompat(R.color.payments_detail_text_light_gray), statusView.getContext()));
        }
        statusView.setText(statusText);
    }

    /**
     * Maps each of the nine known status names to the rank of the CollectionPaymentState with the
     * same name, which showStatus uses as the label resource id. Any other name, such as CREATED,
     * falls back to the PAID value.
     */
    protected int getStatusResId(String status) {
        int statusResId;
        switch (status) {
            case ("PAID"):
                statusResId = CollectionPaymentState.PAID.getRank();
                break;
            case ("PENDING"):
                statusResId = CollectionPaymentState.PENDING.getRank();
                break;
            case ("CANCELLED"):
                statusResId = CollectionPaymentState.CANCELLED.getRank();
                break;
            case ("REFUSED"):
                statusResId = CollectionPaymentState.REFUSED.getRank();
                break;
            case ("REVERSED"):
                statusResId = CollectionPaymentState.REVERSED.getRank();
                break;
            case ("NOT_PAID_YET"):
                statusResId = CollectionPaymentState.NOT_PAID_YET.getRank();
                break;
            case ("NOT_PAID"):
                statusResId = CollectionPaymentState.NOT_PAID.getRank();
                break;
            case ("PAID_ELSEWHERE"):
                statusResId = CollectionPaymentState.PAID_ELSEWHERE.getRank();
                break;
            case ("ONLY_ENROLLED"):
                statusResId = CollectionPaymentState.ONLY_ENROLLED.getRank();
                break;
            default:
                statusResId = CollectionPaymentState.PAID.getRank();
                break;
        }
        return statusResId;
    }

    void hideNotification() {
        notificationStatusView.setVisibility(View.GONE);
    }

    @Override
    public void bindViews(View view) {
        // Must run before any helper, since each helper writes to one of these views.
        statusView = (TextView) view.findViewById(R.id.tv_status);
        creditorNameView = (CustomTextView) view.findViewById(R.id.tv_creditor_name);
        paymentValueView = (TextView) view.findViewById(R.id.tv_payment_value);
        LinearLayout parentContainer = (LinearLayout) view.findViewById(R.id.parent_container);
        notificationStatusView = (TextView) view.findViewById(R.id.tv_notification_status);
    }
}
