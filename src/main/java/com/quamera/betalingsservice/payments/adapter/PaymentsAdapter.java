/*
 * Lists payments in a list view through BaseListAdapter using PaymentViewHolder, and hides each
 * row's status image after binding.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.paymentlist.PaymentViewHolder;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

import java.util.List;

public class PaymentsAdapter extends BaseListAdapter<Payment> {

	@AssistedInject
	public PaymentsAdapter(@Assisted Context context, @Assisted List<Payment> payments){
		super(payments, context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.item_payments_list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The tag holds the PaymentViewHolder stored by the base getView, so hiding runs after
		// every bind, recycled rows included.
		PaymentViewHolder holder = (PaymentViewHolder) view.getTag();
		holder.hideStatusImage();
		return view;
	}

	@Override
	protected ViewBinder<Payment> createHolder(int position) {
		return new PaymentViewHolder();
	}
}
