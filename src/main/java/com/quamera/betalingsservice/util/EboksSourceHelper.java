/*
 * Recognises one source value, the string in R.string.ebook_source, and maps it to a drawable and
 * a string resource.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;

public class EboksSourceHelper {

    @Inject
    StringHelper textHelper;

    @Inject
    ResourceHelper resources;


    @Inject
    public EboksSourceHelper() {
    }

    public boolean isEboks(String source) {
        // Empty input returns false before the comparison.
        if (textHelper.isEmpty(source)) {
            return false;
        }
        return source.equals(resources.getFormattedString(R.string.ebook_source));
    }

    public int getIcon(String source) {
        // There is no empty check here, so a null source throws NullPointerException; any
        // non-matching source gives 0.
        if (source.equals(resources.getFormattedString(R.string.ebook_source))) {
            return R.drawable.icon_eboks_bill;
        }
        return 0;
    }

    public int getSourceValueRes(String source) {
        if (source.equals(resources.getFormattedString(R.string.ebook_source))) {
            return R.string.ebook_source_eboks_value;
        }
        return 0;
    }
}
