/*
 * Abstract binder that finds the country title text view in bindViews and leaves bind to
 * subclasses, which write a country's name into it.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.TextView;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.model.db.Country;

public abstract class CountryTitleHolder implements ViewBinder<Country> {
    protected TextView countryTextView;

    @Override
    public void bindViews(final View view) {
        this.countryTextView = (TextView) view.findViewById(R.id.tv_country_title);
    }
}
