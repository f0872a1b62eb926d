/*
 * Shows a category's localized name in a checkable text view. bindViews injects the formatter into
 * this plain binder and finds the name view, so it must run before bind.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.ui.view.CustomCheckableTextView;
import com.quamera.betalingsservice.util.CategoryResolver;

import roboguice.RoboGuice;

public class CategoryHolder implements ViewBinder<Category> {

    @Inject
    private CategoryResolver categoryFormatter;
    private CustomCheckableTextView nameView;

    @Override
    public void bindViews(final View view) {
        // This binder is not built by the injector, so its @Inject fields stay null until this
        // call; views are not injected here.
        RoboGuice.getInjector(view.getContext()).injectMembersWithoutViews(this);
        this.nameView = (CustomCheckableTextView) view.findViewById(R.id.ctv_category_name);
    }

    @Override
    public void bind(Category category) {
        final CharSequence categoryText = this.categoryFormatter.getLocalizedName(category);
        nameView.setText(categoryText);
    }
}
