/*
 * Lists Category entries in a list view through BaseListAdapter, with one CategoryHolder per
 * inflated row.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.paymentlist.CategoryHolder;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

import java.util.Collection;
import java.util.List;

public class CategoryAdapter extends BaseListAdapter<Category> {

	@AssistedInject
	public CategoryAdapter(@Assisted List<Category> items, @Assisted Context context){
		super(items, context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.item_category;
	}

	@Override
	protected ViewBinder<Category> createHolder(int position) {
		return new CategoryHolder();
	}

	@Override
	public void addAll(Collection<? extends Category> collection) {
		this.setNotifyOnChange(false);
		this.clear();
		super.addAll(collection);
		this.setNotifyOnChange(true);
		notifyDataSetChanged();
	}
}
