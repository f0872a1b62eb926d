/*
 * Binds a bank account row with no explicit selection: the primary account gets the selected
 * colours and the others get normal ones. An account with no bank shows only the no-bank label in
 * its title.
 */
package com.quamera.betalingsservice.paymentlist;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.BankAccount;

public class UnselectedBankAccountViewHolder extends BankAccountViewHolder {

    @Override
    public void bind(BankAccount bankAccount) {
        if (bankAccount.getBank() == null) {
            titleView.setText(resources.getFormattedString(R.string.label_no_bank_name));
        } else {
            // apply normal colors for viewHolder if this item is not selected
            if (isPrimary(bankAccount)) {
                applySelectedColors();
            } else {
                applyNormalColors();
            }
            bindDetails(bankAccount);
        }
    }
}
