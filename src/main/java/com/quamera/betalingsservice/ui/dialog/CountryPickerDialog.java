/*
 * Searchable country picker shown in a custom layout. Every ISO country code becomes a Locale with
 * an empty language, and LocaleAdapter lists them. Text typed in the SearchView runs through the
 * adapter's filter, and tapping a row hands that Locale to the listener and dismisses.
 * setCancelable is overridden so the dialog is always cancelable, even though the base onCreate
 * asks for false. The class also implements Comparator, ordering locales by their country names in
 * the app's current locale.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.payments.adapter.LocaleAdapter;
import com.quamera.betalingsservice.util.DateUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPickerDialog extends BaseAlertDialogFragment implements Comparator<Locale>, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    public interface CountryPickerListener {
        void onCountrySelected(Locale locale);
    }

    public static final String TAG = "CountryPickerDialog";

    private CountryPickerListener listener;

    @Inject
    private DateUtils localeProvider;

    @Inject
    private ListViewAdapterFactory adapterFactory;

    private LocaleAdapter adapter;

    /**
     * Cached from the adapter in onCustomViewInflated and used on each query change.
     */
    private Filter filter;

    /**
     * No message or buttons are set; the custom view replaces the message, so leaving it null is
     * allowed.
     */
    public static CountryPickerDialog newInstance() {
        CountryPickerDialog dialog = new CountryPickerDialog();

        Builder builder = new Builder();
        builder.setTitle(R.string.title_choose_your_country);
        builder.setCustomView(R.layout.fragment_countries_list_selector);

        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    @Override
    protected void onCustomViewInflated(View customView) {
        super.onCustomViewInflated(customView);

        ListView listView = (ListView) customView.findViewById(android.R.id.list);
        // Enables the list's built-in text filtering alongside the explicit Filter calls.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(this);

        // Uses the inflated view's context, which carries the dialog's theme.
        adapter = createAdapter(customView);
        filter = adapter.getFilter();

        listView.setAdapter(adapter);

        SearchView search = (SearchView) customView.findViewById(R.id.sw_search_country);
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        // Null removes any suggestions adapter, so only the filtered list responds to typing.
        search.setSuggestionsAdapter(null);

        toggleKeyboard();
    }

    private LocaleAdapter createAdapter(View customView) {
        return (LocaleAdapter) adapterFactory.createLocaleAdapter(getCountryLocales(), customView.getContext());
    }

    private List<Locale> getCountryLocales() {
        // Two-letter codes; for example "DK" becomes new Locale("", "DK"), a country-only locale.
        String[] isoCountries = Locale.getISOCountries();

        List<Locale> locales = new ArrayList<>();

        for (String isoCountry : isoCountries) {
            Locale locale = new Locale("", isoCountry);
            locales.add(locale);
        }

        return locales;
    }

    @Override
    public int compare(Locale lhs, Locale rhs) {
        Locale currentLocale = localeProvider.getLocale();

        String leftLocale = lhs.getDisplayCountry(currentLocale);
        String rightLocale = rhs.getDisplayCountry(currentLocale);

        return leftLocale.compareTo(rightLocale);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CountryPickerListener) {
            listener = (CountryPickerListener) activity;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the tap is ignored and the dialog stays open.
        if (listener != null) {
            Locale locale = adapter.getItem(position);
            listener.onCountrySelected(locale);
            dismiss();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter.filter(newText);
        // True marks the change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False leaves submit handling to the SearchView's default.
        return false;
    }

    protected void toggleKeyboard() {
        // Skips the toggle when nothing in the activity has focus.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);

            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Ignores the argument, so the base onCreate's setCancelable(false) still yields a
        // cancelable dialog.
        super.setCancelable(true);
    }
}
