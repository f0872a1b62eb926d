/*
 * Base RecyclerView holder that injects its dependencies and finds its views once, at
 * construction. It then forwards row clicks to an optional listener.
 */
package com.quamera.betalingsservice.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.util.ResourceHelper;

import roboguice.RoboGuice;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements ViewBinder<T> {

    private ItemClickListener listener;

    @Inject
    private ResourceHelper resources;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Injection runs before bindViews, and both run before any subclass field initializer, so
        // subclass fields assigned in bindViews must not have initializers.
        RoboGuice.getInjector(itemView.getContext()).injectMembers(this);
        bindViews(itemView);
    }

    public ResourceHelper getResourceHelper() {
        return resources;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViews(View view) {
        // Subclasses that override bindViews must call super, or their rows stop forwarding
        // clicks.
        view.setOnClickListener(new ClickListenerAdapter());
    }

    @Override
    public abstract void bind(T item);

    private class ClickListenerAdapter implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Until setItemClickListener is called, clicks are ignored.
            if (listener != null) {
                listener.onItemClick(view);
            }
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view);
    }
}
