/*
 * Fills a collapsible month header in the payment list with the capitalised header name and the
 * paid amount in kroner. setExpanded shows an up or down arrow for its state. The list position is
 * fixed at construction, and only position 0 hides the top spacer. bindViews must run before bind
 * or setExpanded.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

/**
 * Payment list header view holder
 */
public class PaymentHeaderViewHolder implements ViewBinder<PaymentHeader> {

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

    /**
     * Accessibility descriptions for the expand icon, given as fixed English text rather than
     * string resources.
     */
    private static final String CONTENT_DESC_HEADER_EXPANDED = "Expanded";
    private static final String CONTENT_DESC_HEADER_COLLAPSED = "Collapsed";

    /**
     * Space view for past headers
     */
    private Space topSpace;

    private int position;

    /**
     * Date view
     */
    private TextView dateView;

    /**
     * Amount view
     */
    private TextView amountView;

    private ImageView expandIcon;

    public PaymentHeaderViewHolder(int position) {
        this.position = position;
    }

    @Override
    public void bindViews(View root) {
        topSpace = root.findViewById(R.id.top_space);
        dateView = root.findViewById(R.id.tv_date);
        amountView = root.findViewById(R.id.tv_centered_amount_value);
        expandIcon = root.findViewById(R.id.expandableIcon);
    }

    @Override
    public void bind(PaymentHeader paymentHeader) {
        // Only the paid amount is shown here; pending amounts play no part in this header.
        String amount = currencyFormatter.formatMoney(paymentHeader.getAmountPaid());
        String formatAmount = stringResolver.getFormattedString(R.string.label_currency_amount_holder_krone, amount);
        dateView.setText(textFormatter.capitalizeFirst(paymentHeader.getHeaderName()));
        amountView.setText(formatAmount);
        // Only the first header hides its spacer, and bind never sets it back to visible. The null
        // check covers layouts without a top spacer.
        if (position == 0 && topSpace != null) {
            topSpace.setVisibility(View.GONE);
        }
    }

    public void setExpanded(boolean isExpanded) {
        // Expanded shows the platform's up arrow and collapsed shows the down arrow. The icon is
        // made visible on every call.
        int expandableIconId = isExpanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float;
        expandIcon.setContentDescription(isExpanded ? CONTENT_DESC_HEADER_EXPANDED : CONTENT_DESC_HEADER_COLLAPSED);
        if (expandIcon != null) {
            expandIcon.setImageResource(expandableIconId);
            expandIcon.setVisibility(View.VISIBLE);
        }
    }
}
