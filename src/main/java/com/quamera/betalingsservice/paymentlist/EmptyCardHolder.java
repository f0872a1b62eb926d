/*
 * Placeholder row holder for the card list that binds nothing, so the given card, even null, is
 * ignored and the layout stays as inflated.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;

import com.quamera.betalingsservice.ui.holder.BaseViewHolder;
import com.quamera.betalingsservice.model.db.Card;

public class EmptyCardHolder extends BaseViewHolder<Card> {
    @Override
    public void bind(Card item) {

    }

    public EmptyCardHolder(View view) {
        super(view);
    }
}
