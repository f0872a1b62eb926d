/*
 * Fills the month header of the payment list from a PaymentHeader. It shows the capitalised header
 * name, a "total" or "pending" label with the matching amount, and a progress bar of paid against
 * the month's total. The header name is parsed back into a date, so that months before today can
 * be treated as settled. bindViews must run before bind or setSpacerVisible.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.ui.view.LinearDrawable;

import java.util.Date;

/**
 * View holder for the Payment list header
 */
public class CurrentMonthHeaderViewHolder implements ViewBinder<PaymentHeader> {

    /**
     * Strings resolver
     */
    @Inject
    private ResourceHelper stringResolver;

    /**
     * Currency formatter
     */
    @Inject
    private MoneyFormatter currencyFormatter;

    /**
     * Text formatter
     */
    @Inject
    private StringHelper textFormatter;

    @Inject
    private DateUtils dateHelper;

    private LinearDrawable progressDrawable;

    /**
     * Date view
     */
    private TextView dateView;

    /**
     * Amount view
     */
    private TextView amountView;

    /**
     * Status text view
     */
    private TextView statusView;

    /**
     * Space view for past headers
     */
    private Space topSpace;

    /**
     * Setting both the total and the paid value to this fills the bar completely for a settled
     * past month.
     */
    private static final int MAX_PERCENT = 100;
    private static final double NO_AMOUNT = 0.0;

    @Override
    public void bindViews(View root) {
        progressDrawable = root.findViewById(R.id.current_month_header);
        dateView = root.findViewById(R.id.tv_date);
        amountView = root.findViewById(R.id.tv_centered_amount_value);
        statusView = root.findViewById(R.id.tv_status);
        topSpace = root.findViewById(R.id.top_space);
    }

    public void setSpacerVisible(boolean isVisible) {
        if (isVisible) {
            topSpace.setVisibility(View.GONE);
        } else {
            topSpace.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(PaymentHeader paymentHeader) {
        double amountToShow;
        // The header name must parse to a non-null date, because getTime is called on the result
        // in both checks below.
        Date processedDate = dateHelper.parseMonthYear(paymentHeader.getHeaderName());
        // Shows the paid amount under "total" when nothing is pending and either something was
        // paid or the month date lies before the start of today. Otherwise it shows the pending
        // amount. Example: pending 0 with paid 700 shows "total" and 700; pending 300 with paid
        // 700 shows "pending" and 300.
        if (paymentHeader.getAmountPending() == NO_AMOUNT && (paymentHeader.getAmountPaid() != NO_AMOUNT ||
                processedDate.getTime() < dateHelper.getStartOfDay().getTime())) {
            statusView.setText(stringResolver.getFormattedString(R.string.label_total));
            amountToShow = paymentHeader.getAmountPaid();
        } else {
            statusView.setText(stringResolver.getFormattedString(R.string.label_pending));
            amountToShow = paymentHeader.getAmountPending();
        }
        String amount = currencyFormatter.formatMoney(amountToShow);
        String formattedAmount = stringResolver.getFormattedString(R.string.label_currency_amount_holder_krone, amount);
        dateView.setText(textFormatter.capitalizeFirst(paymentHeader.getHeaderName()));
        amountView.setText(formattedAmount);
        double actualTotal = paymentHeader.getAmountPending() + paymentHeader.getAmountPaid();
        // The bar is forced full only when nothing is pending, something was paid and the date is
        // before today, which is stricter than the label check above. Otherwise the total is
        // pending plus paid and the filled part is paid, both truncated to int. For example,
        // pending 300.5 and paid 700 give 1000 and 700.
        if (paymentHeader.getAmountPending() == NO_AMOUNT &&
                paymentHeader.getAmountPaid() != NO_AMOUNT &&
                processedDate.getTime() < dateHelper.getStartOfDay().getTime()) {
            progressDrawable.setTotal(MAX_PERCENT);
            progressDrawable.setPaid(MAX_PERCENT);
        } else {
            progressDrawable.setTotal((int) actualTotal);
            progressDrawable.setPaid((int) paymentHeader.getAmountPaid());
        }
        progressDrawable.invalidate();
    }

}
