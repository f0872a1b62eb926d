/*
 * Formats a bank account into a title and subtitle pair of text views and colours them as selected
 * or normal. Each concrete subclass chooses the colours in bind and then calls bindDetails for the
 * text. bindViews must run first, since bindDetails and both colour methods write to the two
 * views. An account counts as primary when its status equals PREFERRED, which adds a formatted
 * prefix to the subtitle text.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

abstract class BankAccountViewHolder implements ViewBinder<BankAccount> {

    @Inject
    protected ResourceHelper resources;

    @Inject
    protected StringHelper stringUtils;

    TextView titleView;

    TextView subtitleView;

    /**
     * Creates a formatted string with primary prefix, or empty string
     * based on account card preference
     *
     * @param account bank account to be bound
     * @return formatted string with primary prefix, or empty string
     */
    private String getPrimaryPrefix(BankAccount account) {
        return isPrimary(account)
                ? resources.getFormattedString(R.string.bank_account_primary_prefix)
                : "";
    }

    public void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_account_title);
        subtitleView = view.findViewById(R.id.tv_account_subtitle);
    }

    /**
     * With no account name, the subtitle shows the registration number, the account number and the
     * primary prefix, and the title shows the bank name or is hidden when that is blank. With a
     * name, the title is hidden and the subtitle is the name, wrapped in the holder format only
     * for a primary account. The empty-name path reads getBank(), so the bank must not be null
     * there.
     */
    void bindDetails(BankAccount bankAccount) {
        if (stringUtils.isEmpty(bankAccount.getName())) {
            String subtitle = resources.getFormattedString(
                    R.string.label_bank_account_details_holder,
                    bankAccount.getRegistrationNumber(),
                    bankAccount.getAccountNumber(),
                    getPrimaryPrefix(bankAccount));
            subtitleView.setText(subtitle);

            if (stringUtils.isEmpty(bankAccount.getBank().getName())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(bankAccount.getBank().getName());
                titleView.setVisibility(View.VISIBLE);
            }

        } else {
            // A non-primary account shows the bare name, because its prefix would be the empty
            // string anyway.
            subtitleView.setText(isPrimary(bankAccount)
                    ? resources.getFormattedString(
                    R.string.label_bank_account_holder,
                    bankAccount.getName(),
                    getPrimaryPrefix(bankAccount))
                    : bankAccount.getName());
            titleView.setVisibility(View.GONE);
        }
    }

    boolean isPrimary(BankAccount bankAccount) {
        // Calls equals on the status itself, so every account bound here must carry a non-null
        // status.
        return bankAccount.getStatus().equals(CardPreference.PREFERRED);
    }

    void applyNormalColors() {
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(),
                R.color.bs_normal_black));
        subtitleView.setTextColor(ContextCompat.getColor(subtitleView.getContext(),
                R.color.bs_normal_black));
    }

    void applySelectedColors() {
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(),
                R.color.bank_accounts_item_selected_text_color));
        subtitleView.setTextColor(ContextCompat.getColor(subtitleView.getContext(),
                R.color.bank_accounts_item_selected_text_color));
    }

    @Override
    public abstract void bind(BankAccount bankAccount);
}
