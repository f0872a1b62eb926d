/*
 * Screen contract for country selection: on top of LoadableView typed to SelectCountriesPresenter,
 * it shows a country list, scrolls it to the top and takes an ErrorEvent on failure.
 */
package com.quamera.betalingsservice.ui.sms_validation.select_countries.view;

import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.selectcountries.presenter.SelectCountriesPresenter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.commons.LoadableView;

import java.util.ArrayList;

public interface CountriesListView extends LoadableView<SelectCountriesPresenter> {

	void showCountries(ArrayList<Country> countries);

	void scrollToTop();

	void onError(ErrorEvent errorEvent);
}
