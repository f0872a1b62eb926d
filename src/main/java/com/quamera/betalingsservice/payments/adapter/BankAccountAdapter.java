/*
 * Feeds BankAccount rows to a list view through BaseListAdapter, which inflates the layout named
 * here once per new row view and binds each account with an UnselectedBankAccountViewHolder.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.paymentlist.UnselectedBankAccountViewHolder;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

import java.util.List;

public class BankAccountAdapter extends BaseListAdapter<BankAccount> {

	@AssistedInject
	public BankAccountAdapter(@Assisted List<BankAccount> items, @Assisted Context context){
		super(items, context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.item_bank_accounts_list;
	}

	@Override
	protected ViewBinder<BankAccount> createHolder(int position) {
		return new UnselectedBankAccountViewHolder();
	}
}
