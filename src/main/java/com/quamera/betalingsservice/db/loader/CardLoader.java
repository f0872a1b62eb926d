package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.Card;

/**
 * Fetches the stored card from the injected database through the caching base loader.
 */
public class CardLoader extends BaseDbLoader<Card> {

    @Inject
    public CardLoader(Context context) {
        super(context);
    }

    @Override
    protected Card load() {
        return getDatabase().getCard();
    }
}
