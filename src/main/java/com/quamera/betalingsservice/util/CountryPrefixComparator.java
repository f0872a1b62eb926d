/*
 * Orders countries by prefix length, longest first. Prefixes of equal length compare as equal,
 * whatever their content.
 */
package com.quamera.betalingsservice.util;

import com.quamera.betalingsservice.model.db.Country;

import java.util.Comparator;

public class CountryPrefixComparator implements Comparator<Country> {
    @Override
    public int compare(Country country, Country t1) {

        if (country.getPrefix().length() < t1.getPrefix().length()) {
            return 1;
        } else if (country.getPrefix().length() > t1.getPrefix().length()) {
            return -1;
        } else {
            return 0;
        }
    }

}
