package com.quamera.betalingsservice.holder;

import com.quamera.betalingsservice.model.db.BankAccount;

/**
 * Sticky EventBus event carrying the bank account picked on the account selection screen; null is
 * accepted.
 */
public class BankAccountHolder {
    private BankAccount bankAccount;

    public BankAccountHolder(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    public BankAccount getBankAccount() {
        return bankAccount;
    }
}
