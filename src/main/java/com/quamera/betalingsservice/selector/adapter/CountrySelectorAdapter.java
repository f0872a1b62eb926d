/*
 * List adapter for countries that supplies BaseListAdapter with the country row layout and a
 * CountryHolder for binding each row.
 */
package com.quamera.betalingsservice.selector.adapter;

import android.content.Context;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.payments.adapter.BaseListAdapter;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.paymentlist.CountryHolder;

import java.util.List;

public class CountrySelectorAdapter extends BaseListAdapter<Country> {

    @AssistedInject
    public CountrySelectorAdapter(@Assisted final List<Country> items, @Assisted final Context context) {

        super( items, context );

    }

    /**
     * Ignores viewType, so every row gets a new CountryHolder.
     */
    @Override
    protected ViewBinder<Country> createHolder(final int viewType) {
        return new CountryHolder();
    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated for each country row.
        return R.layout.item_country_selector_list;
    }
}
