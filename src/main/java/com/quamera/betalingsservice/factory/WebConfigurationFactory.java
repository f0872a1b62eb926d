/*
 * Produces WebFragmentConfiguration objects, returned as Parcelable, that describe a web page to
 * open: its URL, toolbar title and display flags. Each preset method fills a URL template resource
 * with the app_scheme string, passes the result through SchemeConverter.convertScheme and looks up
 * the title resource. It then sets flags such as the back button or button bar.
 * urlPairConfiguration takes a ready URL and title instead and skips both the resource lookup and
 * the scheme conversion.
 */
package com.quamera.betalingsservice.factory;

import android.os.Parcelable;
import android.util.Pair;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.SchemeConverter;
import com.quamera.betalingsservice.model.entity.configuration.WebFragmentConfiguration;

public class WebConfigurationFactory {

    @Inject
    private ResourceHelper resourceProvider;

    @Inject
    private SchemeConverter urlProvider;

    @Inject
    public WebConfigurationFactory() {

    }

    /**
     * Passes the app_scheme string as the format argument of the template resource.
     */
    private String resolveUrl(int formatMessageId) {
        return resourceProvider.getFormattedString(formatMessageId, resolveString(R.string.app_scheme));
    }

    private String resolveString(int id) {
        return resourceProvider.getFormattedString(id);
    }

    /**
     * Every caller in this class passes true for convertToDanish; the URL goes to the constructor
     * before the title.
     */
    private WebFragmentConfiguration buildConfiguration(String template, int titleId, boolean convertToDanish) {
        String title = resolveString(titleId);
        String url = urlProvider.convertScheme(template, convertToDanish);

        return new WebFragmentConfiguration(url, title);
    }

    /**
     * The only preset that shows the button bar; it also records whether the page was opened from
     * sign-up or from login.
     */
    public Parcelable termsAndConditionsConfiguration(boolean isFromSignUp, boolean isFromLogin) {
        final String template = resolveUrl(R.string.webview_terms_and_conditions_url);
        final int titleId = R.string.toolbar_title_terms_and_conditions;
        WebFragmentConfiguration configuration = buildConfiguration(template, titleId, true);
        configuration.setIsButtonBarDisplayed(true);
        configuration.setIsFromSignUp(isFromSignUp);
        configuration.setIsFromLogin(isFromLogin);
        return configuration;
    }

    public Parcelable faqConfiguration() {
        final String template = resolveUrl(R.string.webview_faq_uri);
        final int titleId = R.string.title_faq;
        WebFragmentConfiguration configuration = buildConfiguration(template, titleId, true);
        configuration.setIsBackButtonSupported(true);
        return configuration;
    }

    public Parcelable paymentsFaqConfiguration() {
        final String template = resolveUrl(R.string.webview_payments_faq_uri);
        final int titleId = R.string.title_payments_faq;
        WebFragmentConfiguration configuration = buildConfiguration(template, titleId, true);
        configuration.setIsBackButtonSupported(true);
        return configuration;
    }

    public Parcelable privacyConfiguration() {
        final String template = resolveUrl(R.string.webview_privacy_uri);
        final int titleId = R.string.title_privacy;
        WebFragmentConfiguration configuration = buildConfiguration(template, titleId, true);
        configuration.setIsBackButtonSupported(true);
        return configuration;
    }

    /**
     * Same URL and title as termsAndConditionsConfiguration, but it sets the back button instead
     * of the button bar and leaves the sign-up and login flags unset.
     */
    public Parcelable termsAndConditionsBackConfiguration() {
        final String template = resolveUrl(R.string.webview_terms_and_conditions_url);
        final int titleId = R.string.toolbar_title_terms_and_conditions;
        WebFragmentConfiguration configuration = buildConfiguration(template, titleId, true);
        configuration.setIsBackButtonSupported(true);
        return configuration;
    }

    /**
     * urlPair.first becomes the URL and urlPair.second the title, the same order the constructor
     * receives them in buildConfiguration.
     */
    public Parcelable urlPairConfiguration(Pair<String, String> urlPair) {
        WebFragmentConfiguration configuration = new WebFragmentConfiguration(urlPair.first, urlPair.second);
        configuration.setIsBackButtonSupported(true);
        return configuration;
    }


}
