/*
 * Shows a mixed RecyclerView list of ListItem entries, where each item's getBillViewType picks its
 * row: bill details, instant collection request or mandate request. The SelectionListener passed
 * to the constructor goes to the collection-request and mandate holders so they can report
 * selections. Bill rows get no listener.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.model.entity.SelectionListener;
import com.quamera.betalingsservice.paymentlist.BillDetailsHolder;
import com.quamera.betalingsservice.paymentlist.CollectionRequestHolder;
import com.quamera.betalingsservice.paymentlist.MandateHolder;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;

import java.util.List;

public class BillRequestAdapter extends ObjectListAdapter<ListItem> {

    private SelectionListener mandate;

    @AssistedInject
    public BillRequestAdapter(@Assisted List<ListItem> mandates, @Assisted Context context, @Assisted SelectionListener mandate) {
        super(mandates, context);
        this.mandate = mandate;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 1, 2 and 3 map to bill, collection request and mandate rows; any other value
        // makes this return null.
        switch (viewType) {
            case 1:
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_list, parent, false);
                return new BillDetailsHolder(rootView);
            case 2:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instant_collection_request_list, parent, false);
                return new CollectionRequestHolder(rootView, mandate);
            case 3:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mandate_request_list, parent, false);
                return new MandateHolder(rootView, mandate);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so an item that returns 2 is drawn with the instant
        // collection request layout.
        return getItem(position).getBillViewType();
    }
}
