/*
 * Binds BillDetailsModel rows for a list view through BaseListAdapter, pairing the bill row layout
 * with a BillDetailViewHolder created once per inflated row.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.paymentlist.BillDetailViewHolder;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

import java.util.List;

public class BillDetailsAdapter extends BaseListAdapter<BillDetailsModel> {

    @AssistedInject
    public BillDetailsAdapter(@Assisted List<BillDetailsModel> items, @Assisted Context ctx) {
        super(items, ctx);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_bill_list;
    }

    @Override
    protected ViewBinder<BillDetailsModel> createHolder(int position) {
        return new BillDetailViewHolder();
    }
}
