package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;
import com.quamera.betalingsservice.util.CategoryResolver;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.ui.view.CustomTextView;

/**
 * A common class for creditor displayed views
 */
public abstract class MandateViewHolder extends BaseViewHolder<Mandate> {
    /**
     * Category resolver
     */
    @Inject
    private CategoryResolver categoryResolver;

    @Inject
    private StringHelper textFormatter;

    private CustomTextView companyNameView;

    private CustomTextView amountView;

    private ImageView categoryIcon;
    /**
     * Next payment container
     */
    private LinearLayout nextPaymentContainer;

    /**
     * Last payment container
     */
    private LinearLayout lastPaymentContainer;

    /**
     * Constructor
     */
    public MandateViewHolder(View root) {
        super(root);
    }

    /**
     * Binds a category for current mandate
     */
    private void bindCategory(Mandate mandate) {
        // If no category comes back, the icon keeps whatever image it had.
        Category category = categoryResolver.getCategoryOrDefault(mandate);
        if (category != null) {
            int iconPath = getResourceHelper().getIconResourceId(category.getId());
            categoryIcon.setImageResource(iconPath);
        }
    }

    /**
     * Binds the creditor name for current mandate
     * @param creditor current mandate
     */
    private void bindCreditor(Mandate creditor) {
        // Without a creditor the label_no_creditor text is shown instead of a name.
        Creditor model = creditor.getCreditor();
        if (model != null) {
            companyNameView.setText(textFormatter.toTitleCase(model.getName()));
        } else {
            companyNameView.setText(getResourceHelper().getFormattedString(R.string.label_no_creditor));
        }
    }

    /**
     * Category, creditor name and last payment are bound here; a subclass chooses how the amount
     * view is filled through bindPreviousPayment.
     */
    @Override
    public void bind(Mandate mandate) {
        bindCategory(mandate);
        bindCreditor(mandate);
        bindPreviousPayment(mandate, amountView);
    }

    /**
     * Sets a visibility of specific view if the view exists
     * @param view view to set a visibility
     * @param visibility visibility value
     */
    protected final void setViewVisibility(View view, int visibility) {
        // findViewById returns null when the layout lacks the id, so layouts without a payment
        // container can use this.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected LinearLayout getLastPaymentContainer() {
        return lastPaymentContainer;
    }

    protected LinearLayout getNextPaymentContainer() {
        return nextPaymentContainer;
    }

    /**
     * Any of these fields can be null if the inflated layout lacks the id.
     */
    @Override
    public void bindViews(View view) {
        companyNameView = view.findViewById(R.id.tv_company_name);
        amountView = view.findViewById(R.id.tv_centered_amount_value);
        categoryIcon = view.findViewById(R.id.iv_category);
        nextPaymentContainer = view.findViewById(R.id.next_payment_container);
        lastPaymentContainer = view.findViewById(R.id.last_payment_container);
    }


    /**
     * Binds a previous payment to the view
     * @param mandate current mandate
     * @param amountView view to bind amount to
     */
    protected abstract void bindPreviousPayment(Mandate mandate, CustomTextView amountView);

}
