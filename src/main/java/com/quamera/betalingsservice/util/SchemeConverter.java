/*
 * Rewrites a URL by replacing every occurrence of the app_scheme string with the web scheme,
 * choosing the SSL or non-SSL resource by the flag; a null or empty url gives null.
 */
package com.quamera.betalingsservice.util;

import android.text.TextUtils;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;

public class SchemeConverter {

    @Inject
    private ResourceHelper resourceHelper;

    @Inject
    public SchemeConverter() {
    }

    public String convertScheme(String url, boolean useSsl) {
        return !TextUtils.isEmpty(url) ? url.replace(
                resourceHelper.getFormattedString(R.string.app_scheme),
                resourceHelper.getFormattedString(useSsl ? R.string.web_scheme
                        : R.string.web_scheme_no_ssl)) : null;
    }
}
