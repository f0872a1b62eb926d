package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.Debtor;

/**
 * Fetches the stored debtor from the injected database through the caching base loader.
 */
public class DebtorLoader extends  BaseDbLoader<Debtor> {

    @Inject
    public DebtorLoader(Context context) {
        super(context);
    }

    @Override
    protected Debtor load() {
        return getDatabase().getDebtor();
    }
}
