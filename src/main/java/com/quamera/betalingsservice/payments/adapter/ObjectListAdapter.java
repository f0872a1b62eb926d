/*
 * Base for RecyclerView adapters over a list of items with optional leading header rows.
 * Subclasses create the holders; this class binds the item at each position and offsets positions
 * by getHeaderCount.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.quamera.betalingsservice.ui.holder.BaseViewHolder;

import java.util.List;

public abstract class ObjectListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private List<T> items;

    private Context context;

    public ObjectListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    private int getDataCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public void replaceItems(List<T> items){
        // Fills the list given at construction in place and sends no change notification, so
        // callers must notify afterwards; the held list must be mutable.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return getDataCount() + getHeaderCount();
    }

    protected int getHeaderCount() {
        return 0;
    }

    public T getItem(int position) {
        if (position >= getHeaderCount()) {
            // Example: with one header, position 3 maps to item 2.
            return items.get(position - getHeaderCount());
        } else {
            return !items.isEmpty() ? items.get(position) : null;
        }
    }

    public Context getContext() {
        return context;
    }
}
