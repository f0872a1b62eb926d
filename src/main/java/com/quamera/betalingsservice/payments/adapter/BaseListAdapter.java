/*
 * Base for ArrayAdapter-backed lists that use the view-holder pattern. Subclasses name a layout
 * and supply a ViewBinder; getView inflates a row once, stores the binder in the view's tag,
 * injects its members and binds the item at that position.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.ui.holder.ViewBinder;

import java.util.Collection;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {

	private LayoutInflater inflater;
	private RoboInjector injector;

	@AssistedInject
	public BaseListAdapter(@Assisted List<T> items, @Assisted Context context){
		// Resource id 0 is never used, because getView is overridden and inflates getLayoutResId
		// instead.
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
		injector = RoboGuice.getInjector(context);
	}

	/**
	 * Replaces the contents rather than appending. Notifications are off while clearing and
	 * adding, and switching them back on sends none, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void addAll(Collection<? extends T> collection) {
		this.setNotifyOnChange(false);
		this.clear();
		super.addAll(collection);
		this.setNotifyOnChange(true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewBinder<T> holder;
		if(convertView == null) {
			convertView = inflater.inflate(getLayoutResId(), parent, false);
			holder = createHolder(getItemViewType(position));
			initHolder(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewBinder<T>) convertView.getTag();
		}
		// Runs on every call, for reused views as well as new ones.
		injector.injectMembersWithoutViews(holder);
		T item = getItem(position);
		// A null item leaves the row showing whatever it displayed before.
		if (item != null) {
			holder.bind(item);
		}
		return convertView;
	}

	protected void initHolder(View rootView, ViewBinder<T> holder) {
		holder.bindViews(rootView);
	}

	protected abstract int getLayoutResId();
	protected abstract ViewBinder<T> createHolder(int position);
}
