/*
 * Fills one row of the payment list from a PaymentView, after bindViews has stored the row's child
 * views in fields. bind resets the row background. It then derives four things from the payment's
 * type and CollectionPaymentState: the date text, the status text and its color, the creditor
 * name, and the type icon. The Activity given to the constructor is the Context for every color
 * lookup and for the icon drawable. The injected helpers supply strings, money formatting and
 * title casing.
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
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

/**
 * The view holder used in the payment list.
 */
public class PaymentViewHolder2 implements ViewBinder<PaymentView> {

    private LinearLayout container;
    /**
     * Kept for the life of the holder. It is the Context for every color here and for
     * getPaymentIconDrawable.
     */
    private final Activity activity;
    private TextView creditorNameView;
    private CustomTextView dateView;
    private TextView amountView;
    private TextView statusView;
    private ImageView typeIcon;

    public PaymentViewHolder2(Activity activity) {
        this.activity = activity;
    }

    @Inject
    private ResourceHelper stringProvider;

    @Inject
    private MoneyFormatter amountFormatter;

    @Inject
    private StringHelper textFormatter;


    /**
     * Sets the UI components.
     * @param view the view where all the UI components reside
     */
    @Override
    public void bindViews(View view) {
        creditorNameView = (TextView) view.findViewById(R.id.tv_creditor_name);
        dateView = (CustomTextView) view.findViewById(R.id.tv_date);
        amountView = (TextView) view.findViewById(R.id.tv_payment_value);
        statusView = (TextView) view.findViewById(R.id.tv_payment_status);
        typeIcon = (ImageView) view.findViewById(R.id.iv_payment_type);
        container = (LinearLayout) view.findViewById(R.id.parent_container);
    }

    /**
     * The method that binds all the components to a specific view.
     * @param element the view to be bound.
     */
    @Override
    public void bind(PaymentView element) {
        // Set on every bind, like the other colors here, so a row never keeps a color from an
        // earlier element.
        container.setBackgroundColor(ContextCompat.getColor(activity, R.color.day_white_dark_grey));

        // The content description is the raw enum constant name. The payment type must be
        // non-null, because it is dereferenced here and compared with equals below.
        typeIcon.setContentDescription(element.getPaymentType().name());
        final String amount = amountFormatter.formatMoney(element.getPaymentAmount());

        final String amountWithCurrency = stringProvider.getFormattedString(R.string.label_currency_amount_holder_krone, amount);

        amountView.setText(amountWithCurrency);

        // The date text follows one of three cases. A pending pay-on-command payment shows the
        // awaiting-date text. Otherwise a present due date is shown as a date, and a null due date
        // shows the no-due-date label.
        if (element.getPaymentType().equals(PaymentType.PAYONCOMMAND)
                && CollectionPaymentState.PENDING.equals(element.getPaymentStatus())) {
            dateView.setText(stringProvider.getFormattedString(R.string.pay_on_command_awaiting_date));
        } else if (element.getPaymentDueDate() != null) {
            dateView.setDate(element.getPaymentDueDate());
        } else {
            dateView.setText(R.string.label_no_due_date_for_collection_request);
        }

        dateView.setTextColor(ContextCompat.getColor(activity, R.color.payment_list_date));
        amountView.setTextColor(ContextCompat.getColor(activity, R.color.payment_list_creditor_text_color));

        CollectionPaymentState paymentStatus = element.getPaymentStatus();
        // Defaults to the empty-string resource, which stays when the status is null. In that case
        // the status text color is not changed.
        String statusText = stringProvider.getFormattedString(R.string.label_empty_string);
        if (null != paymentStatus) {
            // A refused invoice payment shows the text for CANCELLED instead of REFUSED. Every
            // other state uses its own getRank value as the string resource id.
            if (PaymentType.INVOICE_PAYMENT == element.getPaymentType()
                    && CollectionPaymentState.REFUSED == paymentStatus) {
                statusText = stringProvider.getFormattedString(CollectionPaymentState.CANCELLED.getRank());
            } else {
                statusText = stringProvider.getFormattedString(paymentStatus.getRank());
            }

            // The color is looked up by the lowercased state name, for example PENDING gives
            // "pending". The light gray detail color is passed as the default.
            statusView.setTextColor(stringProvider.getColorOrDefault(
                    paymentStatus.name().toLowerCase(), stringProvider.getColorCompat(R.color.payments_detail_text_light_gray),activity));
        }
        statusView.setText(statusText);

        String creditorName = element.getCreditorName();

        // TextUtils.isEmpty covers both null and "", so either one shows the no-creditor label.
        // That label is then title-cased like a real name.
        if (TextUtils.isEmpty(creditorName)) {
            creditorName = stringProvider.getFormattedString(R.string.label_no_creditor);
        }

        creditorNameView.setText(textFormatter.toTitleCase(creditorName));
        creditorNameView.setTextColor(ContextCompat.getColor(activity, R.color.payment_list_creditor_text_color));

        // Only a pending collection request gets the fixed pending icon. Every other type and
        // state uses the drawable the element builds from the activity.
        if (element.getPaymentType().equals(PaymentType.COLLECTION_REQUEST_PAYMENT)
                && CollectionPaymentState.PENDING.equals(element.getPaymentStatus())) {
            typeIcon.setImageResource(R.drawable.ic_status_pending);
        } else {
            typeIcon.setImageDrawable(element.getPaymentIconDrawable(activity));
        }
    }
}
