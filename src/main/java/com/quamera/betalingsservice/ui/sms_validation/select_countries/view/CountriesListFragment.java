/*
 * Shows a searchable, pull-to-refresh list of countries, checks the row whose prefix matches the
 * prefix argument, and returns the tapped country to the calling activity. The presenter arrives
 * through setValue and must be set before onViewCreated, where it is started and asked to load
 * countries. The list and the spinner change through showCountries, showLoading and hideLoading.
 * Search text changes go to presenter.filterCountries, and the presenter is registered as an
 * observer between onResume and onPause.
 */
package com.quamera.betalingsservice.ui.sms_validation.select_countries.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.internal.Preconditions;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.selector.adapter.CountrySelectorAdapter;
import com.quamera.betalingsservice.selectcountries.presenter.SelectCountriesPresenter;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class CountriesListFragment extends BaseFragment implements CountriesListView, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * indexOfPrefix returns this when nothing matches, but showCountries tests against a literal
	 * -1, so the two must keep the same value.
	 */
	private static final int UNDEFINED_POSITION = -1;

	@InjectView(R.id.sv_country_search)
	private SearchView searchView;

	@Inject
	private ListViewAdapterFactory adapterFactory;
	@InjectView(android.R.id.list)
	private ListView listView;
	@InjectView(R.id.swipe_refresh)
	SwipeRefreshLayout swipeRefresh;
	private SelectCountriesPresenter presenter;
	/**
	 * Read from the arguments in onCreate and stays null when there are none; it picks the row to
	 * check in showCountries.
	 */
	String prefix;

	// Required empty public constructor
	public CountriesListFragment() {
	}

	/**
	 * Runs on each resume and each refresh, so both start with an empty query; false sets the text
	 * without submitting it.
	 */
	private void clearSearch() {
		searchView.setQuery("", false);
		searchView.clearFocus();
	}

	/**
	 * Stores the prefix under "prefix", the key onCreate reads back, so it is kept when the system
	 * recreates the fragment.
	 */
	public static CountriesListFragment newInstance(boolean isSignUpFlow, String phonePrefix) {
		CountriesListFragment fragment = new CountriesListFragment();
		Bundle args = new Bundle();
		args.putString("prefix", phonePrefix);
		fragment.setArguments(args);
		return fragment;
	}

	private void expandSearchOnClick() {
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.onActionViewExpanded();
			}
		});
	}

	@Override
	public void showCountries(ArrayList<Country> countries) {
		// On the first call the factory builds the adapter; later calls append to an existing
		// CountrySelectorAdapter, and an adapter of any other type is left unchanged.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			BaseAdapter countryAdapter = adapterFactory.createCountryAdapter(countries,
					getActivity());
			listView.setAdapter(countryAdapter);
		}
		else {
			if (adapter instanceof CountrySelectorAdapter) {
				CountrySelectorAdapter countryAdapter = (CountrySelectorAdapter) adapter;
				countryAdapter.addAll(countries);
				countryAdapter.notifyDataSetChanged();
			}
		}

		// search for item position in the list
		int countryPosition = indexOfPrefix(countries, prefix);
		// Example: prefix "+47" against countries with prefixes "+45" and "+47" gives index 1, so
		// row 1 is checked; with no match, any earlier check is cleared.
		if (countryPosition != -1) {
			listView.setItemChecked(countryPosition, true);
		}
		else {
			listView.clearChoices();
		}
	}

	@Override
	public void showLoading() {
		swipeRefresh.setRefreshing(true);
	}

	@Override
	public void hideLoading() {
		swipeRefresh.setRefreshing(false);
	}

	/**
	 * Looking for country matching to given prefix.
	 *
	 * @param countries list of countries
	 * @param prefix    prefix to look for
	 * @return position of result in given list
	 */
	int indexOfPrefix(ArrayList<Country> countries, String prefix) {
		if (countries == null) {
			return UNDEFINED_POSITION;
		}

		for (int index = 0; index < countries.size(); index++) {
			// Case is ignored, and the first match wins when prefixes repeat; an empty list falls
			// through to UNDEFINED_POSITION.
			if (countries.get(index)
					.getPrefix()
					.equalsIgnoreCase(prefix)) {
				return index;
			}
		}

		return UNDEFINED_POSITION;
	}

	@Override
	public void setValue(SelectCountriesPresenter value) {
		// A null presenter throws here, so this setter never clears the field.
		Preconditions.checkNotNull(value);
		this.presenter = value;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			prefix = bundle.getString("prefix");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the presenter observes only while the
		// fragment is resumed.
		unregisterObserver(presenter);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerObserver(presenter);
		clearSearch();
		expandSearchOnClick();
		// Set again on every resume; returning false leaves SearchView's default handling in place
		// for both callbacks.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				presenter.filterCountries(s);
				return false;
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// setItemChecked in showCountries and getCheckedItemPosition in the click listener depend
		// on single-choice mode.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ItemClickListener clickListener = new ItemClickListener();
		listView.setOnItemClickListener(clickListener);

		// The presenter is started before the first load; it must already be set through setValue,
		// or this line throws.
		presenter.start();

		presenter.loadCountries();
		swipeRefresh.setOnRefreshListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_select_countries;
	}

	/**
	 * Listener for list clicks. Choose who was tapped then finish activity
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// In single-choice mode the ListView checks the tapped row before it calls this
			// listener, so the checked position is the tapped one.
			Country country = (Country) listView.getItemAtPosition(listView.getCheckedItemPosition());
			Intent resultIntent = new Intent();
			resultIntent.putExtra("selected_country_data", country);
			// The caller receives RESULT_OK and the country under "selected_country_data" once
			// finish closes this activity.
			getActivity().setResult(Activity.RESULT_OK, resultIntent);
			getActivity().finish();
		}
	}

	@Override
	public void scrollToTop() {
		listView.smoothScrollToPosition(0);
	}

	@Override
	protected void showMessageDialog(DialogMessage dialogMessage) {
		showDialog(dialogFactory.simpleTitleDialog(dialogMessage, R.string.dialog_title_service_down));
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads through the presenter and empties the search box.
		presenter.loadCountries();
		clearSearch();
	}
}
