/*
 * Fills a payment row from a Payment: the title-cased creditor name, the due date in the
 * day-month-year pattern, the amount in kroner, the bank account text and a status icon. bindViews
 * must run first. hideStatusImage and setAmountColor adjust the row after binding, and bind undoes
 * neither of them.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

/**
 * Payment description view holder
 */
public class PaymentViewHolder implements ViewBinder<Payment> {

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
     * Date formatter
     */
    @Inject
    private DateUtils dateHelper;

    @Inject
    private StringHelper textFormatter;

    /**
     * Creditor name text view
     */
    private TextView creditorView;

    /**
     * Payment date text view
     */
    private TextView dateView;

    /**
     * Second row balance view
     */
    private TextView amountView;

    /**
     * Bank account number
     */
    private TextView accountNumberView;

    /**
     * Current payment slip status image view
     */
    private ImageView statusImage;

    @Override
    public void bindViews(View root) {
        creditorView = root.findViewById(R.id.tv_creditor_name);
        dateView = root.findViewById(R.id.tv_date);
        amountView = root.findViewById(R.id.tv_payment_value);
        accountNumberView = root.findViewById(R.id.tv_account_number);
        statusImage = root.findViewById(R.id.iv_status_image);
    }

    @Override
    public void bind(Payment payment) {
        String amount = currencyFormatter.formatMoney(payment.getAmount());
        String formatAmount = stringResolver.getFormattedString(R.string.label_currency_amount_holder_krone, amount);
        String formatDate = dateHelper.formatDate(payment.getDueDate(), stringResolver.getFormattedString(R.string.dd_mm_yyyy_pattern));
        Creditor creditor = payment.getCreditor();
        // A payment without a creditor shows the no-creditor label, which is then title-cased like
        // a real name.
        String creditorName = creditor != null ? creditor.getName() : stringResolver.getFormattedString(R.string.label_no_creditor);
        BankAccount bankAccount = payment.getBankAccount();
        // The account text fills the bank account template with the registration number, then the
        // account number. Without an account the view gets the empty-string resource, so a reused
        // row shows no old number.
        if (bankAccount != null) {
            accountNumberView.setText(stringResolver.getFormattedString(R.string.label_bank_account_holder,bankAccount.getRegistrationNumber(),
                    bankAccount.getAccountNumber()));
        } else {
            accountNumberView.setText(R.string.label_empty_string);
        }

        creditorView.setText(textFormatter.toTitleCase(creditorName));
        dateView.setText(formatDate);
        amountView.setText(formatAmount);
        // A null status clears the icon. Otherwise the icon id is looked up by the status'
        // toString, which for an enum is its constant name unless overridden.
        Enum status = payment.getStatus();
        if (status == null) {
            statusImage.setImageDrawable(null);
        } else {
            statusImage.setImageResource(stringResolver.getIconId(status.toString()));
        }
    }

    public void hideStatusImage() {
        statusImage.setVisibility(View.GONE);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it with the amount view's
     * context.
     */
    public void setAmountColor(int textColorId) {
        amountView.setTextColor(ContextCompat.getColor(amountView.getContext(), textColorId));
    }
}
