/*
 * Shows the user's cards in a RecyclerView with one extra row at the top built from the card
 * management header layout. getHeaderCount tells ObjectListAdapter to count and offset for that
 * row, and getItemViewType marks position 0 as the header.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.paymentlist.CardItemHolder;
import com.quamera.betalingsservice.paymentlist.EmptyCardHolder;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;

import java.util.List;

public class CardManagementAdapter extends ObjectListAdapter<Card> {

    private static final int ADDITIONAL_VIEWS_COUNT = 1;
    private static final int FIRST_POSITION = 0;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @AssistedInject
    public CardManagementAdapter(@Assisted List<Card> cards, @Assisted Context context) {
        super(cards, context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows get an EmptyCardHolder; every other type becomes a card row.
        if (viewType == TYPE_HEADER) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_management_list_header, parent, false);
            return new EmptyCardHolder(rootView);

        } else {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_list, parent, false);
            return new CardItemHolder(rootView);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Example: with two cards the count is 3; position 0 is the header, and positions 1 and 2
        // show cards 0 and 1.
        if (position == FIRST_POSITION) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    protected int getHeaderCount() {
        return ADDITIONAL_VIEWS_COUNT;
    }
}
