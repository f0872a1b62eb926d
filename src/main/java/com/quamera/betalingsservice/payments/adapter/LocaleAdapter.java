/*
 * Lists locales, shown through LocaleHolder, and lets them be narrowed by a search on country
 * name. The full list is kept in locales and the visible list in filteredLocales. getItem and
 * getCount read only the visible list, so BaseListAdapter's getView draws whatever the last filter
 * published.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.paymentlist.LocaleHolder;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleAdapter extends BaseListAdapter<Locale> implements Filterable {
    private LocaleFilter filter;

    private List<Locale> locales;
    private List<Locale> filteredLocales;

    @Inject
    private DateUtils dateUtils;

    @AssistedInject
    public LocaleAdapter(@Assisted List<Locale> items, @Assisted Context context) {
        super(items, context);
        locales = items;
        // Both fields start as the same list, so every locale is shown until a filter runs.
        filteredLocales = items;
        filter = new LocaleFilter();
    }

    @Override
    protected int getLayoutResId() {
        return android.R.layout.simple_expandable_list_item_1;
    }

    @Override
    protected ViewBinder<Locale> createHolder(int position) {
        return new LocaleHolder();
    }

    @Override
    public Locale getItem(int i) {
        return filteredLocales.get(i);
    }

    @Override
    public int getCount() {
        return filteredLocales.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class LocaleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on the country name as displayed in dateUtils'
            // locale; for example, an empty constraint matches every locale.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            List<Locale> filteredLocales = new ArrayList<>();

            // Reads the full list, so each search starts from all locales rather than from the
            // previous result.
            for (Locale locale : locales) {
                if (locale.getDisplayCountry(dateUtils.getLocale()).toLowerCase().contains(constraint)) {
                    filteredLocales.add(locale);
                }
            }

            result.values = filteredLocales;
            result.count = filteredLocales.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the new visible list and redraws; after this, positions refer to the new
            // list.
            filteredLocales = (ArrayList<Locale>) results.values;
            notifyDataSetChanged();
        }
    }
}
