/*
 * Adds country loading and word filtering to the PhoneChangeObserver contract.
 */
package com.quamera.betalingsservice.selectcountries.presenter;

import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

public interface SelectCountriesPresenter extends PhoneChangeObserver {

    void loadCountries();

    void filterCountries(String filterWord);
}
