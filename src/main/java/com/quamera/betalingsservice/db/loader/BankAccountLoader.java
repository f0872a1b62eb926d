package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.BankAccount;

/**
 * Fetches the stored bank account from the injected database through the caching base loader.
 */
public class BankAccountLoader extends BaseDbLoader<BankAccount> {

    @Inject
    public BankAccountLoader(Context context) {
        super(context);
    }

    @Override
    protected BankAccount load() {
        return getDatabase().getBankAccount();
    }
}
