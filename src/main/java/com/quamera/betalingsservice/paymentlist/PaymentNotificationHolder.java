/*
 * Fills one row of a payments archive list from a PaymentNotification. bindViews looks up the
 * row's child views and stores them in fields, and bind reads those fields, so bindViews has to
 * run first on the row's view. bind writes the formatted total into the currency template and
 * hands the date to the month label. It then uses the hasNoNotifications flag twice: once to hide
 * the archive icon, and once to switch the row between translucent empty-state colors and its
 * normal colors. The two helper objects are injected fields and must be filled before bind runs.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;

public class PaymentNotificationHolder implements ViewBinder<PaymentNotification> {

    private CustomTextView monthLabel;

    private CustomTextView amountLabel;

    private ImageView archiveIcon;

    private View contentLayout;

    /**
     * Supplies the currency label template. It is injected and never assigned here.
     */
    @Inject
    private ResourceHelper stringProvider;

    @Inject
    private MoneyFormatter amountFormatter;

    /**
     * Sets the empty-state background color if there are no notifications.
     * Sets the text color to translucent if there are no notifications.
     *
     * @param noNotifications true if there are no notifications, false otherwise.
     */
    private void applyEmptyStateColors(boolean noNotifications) {
        // Each branch sets all three colors, so when the same holder is bound again with the other
        // state, none of the earlier colors remain.
        if (noNotifications) {
            amountLabel.setTextColor(ContextCompat.getColor(
                    amountLabel.getContext(), R.color.payments_archive_amount_label_translucent));
            monthLabel.setTextColor(ContextCompat.getColor(
                    monthLabel.getContext(), R.color.payments_archive_month_label_translucent));
            contentLayout.setBackgroundColor(ContextCompat.getColor(
                    contentLayout.getContext(), R.color.payments_archive_no_statements));
        } else {
            amountLabel.setTextColor(ContextCompat.getColor(
                    amountLabel.getContext(), R.color.payments_archive_value_color));
            monthLabel.setTextColor(ContextCompat.getColor(
                    monthLabel.getContext(), R.color.text_default_color));
            contentLayout.setBackgroundColor(ContextCompat.getColor(
                    contentLayout.getContext(), R.color.background_color));
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space. Both
     * branches set the visibility, so binding again restores the view.
     */
    private void toggleVisibility(View view, boolean hidden) {
        if (hidden) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the child views of the item.
     *
     * @param view to extract resources from.
     */
    @Override
    public void bindViews(View view) {
        // The casts throw ClassCastException if these ids point at other view types. contentLayout
        // is kept as a plain View because only its background is set.
        monthLabel = (CustomTextView) view.findViewById(R.id.tv_month_name);
        amountLabel = (CustomTextView) view.findViewById(R.id.tv_month_amount_value);
        archiveIcon = (ImageView) view.findViewById(R.id.iv_archive_icon);
        contentLayout = view.findViewById(R.id.ll_item_content);
    }

    @Override
    public void bind(PaymentNotification element) {
        // The amount text is built in two steps: formatMoney turns the total into a number string,
        // and getFormattedString inserts that string into the krone label template.
        final String amount = amountFormatter.formatMoney(element.getTotalAmount());
        final String amountWithCurrency = stringProvider.getFormattedString(
                R.string.label_currency_amount_holder_krone, amount);

        amountLabel.setText(amountWithCurrency);

        // The month label is a CustomTextView, and it takes the date itself rather than a
        // preformatted string.
        monthLabel.setDate(element.getDate());

        toggleVisibility(archiveIcon, element.hasNoNotifications());

        applyEmptyStateColors(element.hasNoNotifications());
    }
}
