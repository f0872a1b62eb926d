/*
 * Sets up the country selection screen. It titles the action bar from a string resource, places a
 * CountriesListFragment in the container with the phone number's prefix, and binds a new
 * SelectCountriesPresenterImpl to that fragment. RoboGuice then fills the presenter's injected
 * members.
 */
package com.quamera.betalingsservice.ui.sms_validation.select_countries.view;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.selectcountries.presenter.SelectCountriesPresenterImpl;
import com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.RoboGuice;

public class CountriesListActivity extends BasePhoneValidationActivity implements EntityCallback {

	@Override
	public void onEntity(IconTextItem entity) {
		configureActionBar(getSupportActionBar(), entity);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title goes through onEntity, the same path any later entity callback uses, so the
		// action bar is configured in one place.
		onEntity(getModelEntityFactory().createEntityFromResource(R.string.title_activity_select_countries, true));

		// After the activity is recreated, the fragment manager may already hold the fragment, so
		// a new one is made only when the container is empty.
		CountriesListFragment currentFragment = (CountriesListFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
		if(currentFragment == null) {
			currentFragment =  CountriesListFragment.newInstance(signUpFlow, phoneNumber.getPrefix());
			replaceFragment(currentFragment);
		}

		// A new presenter is created on every onCreate, even when the fragment was reused;
		// injectMembersWithoutViews fills fields only, not views.
		SelectCountriesPresenterImpl presenter = new SelectCountriesPresenterImpl(currentFragment);
		RoboGuice.getInjector(this).injectMembersWithoutViews(presenter);
	}
}
