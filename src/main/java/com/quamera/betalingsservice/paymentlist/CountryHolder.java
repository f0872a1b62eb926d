/*
 * Shows a country in the title view found by CountryTitleHolder. The Danish name is used when the
 * app locale equals the Danish locale, and the English name otherwise.
 */
package com.quamera.betalingsservice.paymentlist;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.util.DateUtils;

public class CountryHolder extends CountryTitleHolder {

    @Inject
    DateUtils appSettings;

    private String localizedCountryName(Country country) {
        if (appSettings.getDanishLocale().equals(appSettings.getLocale())) {
            return country.getCountryNameDa();
        } else {
            return country.getCountryNameEn();
        }
    }

    @Override
    public void bind(Country country) {
        countryTextView.setText(localizedCountryName(country));
    }
}
