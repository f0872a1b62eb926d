/*
 * Shows a locale's country name, written in the locale returned by the settings helper, in a
 * single text view. bindViews injects the settings helper and finds the view, so it must run
 * before bind.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.util.DateUtils;

import java.util.Locale;

import roboguice.RoboGuice;

public class LocaleHolder implements ViewBinder<Locale> {
    @Inject
    private DateUtils appSettings;
    private TextView labelView;

    @Override
    public void bindViews(final View view) {
        RoboGuice.getInjector(view.getContext()).injectMembersWithoutViews(this);
        // The platform text1 id lets this binder work with the standard one-line list item
        // layouts.
        this.labelView = (TextView) view.findViewById(android.R.id.text1);
    }

    @Override
    public void bind(Locale item) {
        Locale appLocale = this.appSettings.getLocale();
        // For example, a Germany locale with an English app locale shows "Germany"; a locale
        // without a country gives an empty string.
        final String countryName = item.getDisplayCountry(appLocale);
        this.labelView.setText(countryName);
    }
}
