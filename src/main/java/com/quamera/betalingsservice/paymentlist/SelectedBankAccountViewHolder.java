/*
 * Binds a bank account row where the account passed to the constructor is highlighted; when that
 * is null, the primary account is highlighted instead. An account without a bank gets only the
 * no-bank label in its title, with no colour change and no details.
 */
package com.quamera.betalingsservice.paymentlist;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.BankAccount;

public class SelectedBankAccountViewHolder extends BankAccountViewHolder {

    private BankAccount selectedAccount;

    public SelectedBankAccountViewHolder(BankAccount selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    @Override
    public void bind(BankAccount bankAccount) {
        if (bankAccount.getBank() == null) {
            titleView.setText(resources.getFormattedString(R.string.label_no_bank_name));
        } else {
            // apply selected colors for viewHolder - if there is no selected account, the primary account is shown as selected
            if (selectedAccount == null) {
                if (isPrimary(bankAccount)) {
                    applySelectedColors();
                } else {
                    applyNormalColors();
                }
            } else {
                // Matching is by id, so a given selected account must have a non-null id.
                if (selectedAccount.getId().equals(bankAccount.getId())) {
                    applySelectedColors();
                } else {
                    applyNormalColors();
                }
            }
            bindDetails(bankAccount);
        }
    }
}
