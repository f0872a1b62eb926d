/*
 * Formats dates through a cache of SimpleDateFormat objects keyed by pattern, all built for one
 * locale. Each call compares that locale with the one DateUtils reports now and throws the whole
 * cache away when they differ. The method is synchronized, which keeps the reused SimpleDateFormat
 * instances to one caller at a time.
 */
package com.quamera.betalingsservice.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Singleton
public class DateTextFormatter {

    private static final String TAG = "DateTextFormatter";

    /**
     * Every entry was created with the locale held in the next field; resetCache replaces both
     * together.
     */
    private Map<String, SimpleDateFormat> formatCache;
    private Locale locale;

    @Inject
    private DateUtils dateUtils;

    @Inject
    public DateTextFormatter() {
    }

    private void resetCache() {
        formatCache = new HashMap<>();
        locale = dateUtils.getLocale();
    }

    /**
     * A null date gives ""; an empty pattern, or one SimpleDateFormat rejects with
     * IllegalArgumentException, falls back to date.toString().
     */
    public synchronized String formatDate(Date date, String datePattern) {
        if (date == null) {
            return "";
        }
        String result = date.toString();

        // locale starts null, so the first call always builds the cache.
        if (locale == null || !locale.equals(dateUtils.getLocale())) {
            resetCache();
        }
        if(!TextUtils.isEmpty(datePattern)) {
            SimpleDateFormat simpleDateFormat = formatCache.get(datePattern);
            try {
                if (simpleDateFormat == null) {
                    simpleDateFormat = new SimpleDateFormat(datePattern, locale);
                    formatCache.put(datePattern, simpleDateFormat);
                }
                result = simpleDateFormat.format(date);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "Exception : ", ex);
            }
        }
        return result;
    }
}
