/*
 * Builds analytics payloads from string resource ids. Each method resolves its ids to strings
 * through the injected ResourceHelper, then pairs an event or page key with either a new
 * context-data map or a timed-action callback.
 */
package com.quamera.betalingsservice.factory;

import com.adobe.mobile.Analytics.TimedActionBlock;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.analytics.StringFlagPair;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class TrackingDataFactory {

    @Inject
    private ResourceHelper resourceProvider;

    @Inject
    public TrackingDataFactory() {
    }

    /**
     * Both arguments are resource ids, not text. The map gets one entry, keyed by the page_name
     * string and holding the resolved name.
     */
    public StringMapPair createPageData(int key, int name) {
        HashMap<String,Object> pageData = new HashMap<>();
        pageData.put(resourceProvider.getFormattedString(R.string.page_name), resourceProvider.getFormattedString(name));

        return new StringMapPair(resourceProvider.getFormattedString(key), pageData);
    }

    public StringFlagPair createCallbackEvent(int key) {
        // This callback returns true whatever timing values or data it receives.
        TimedActionBlock<Boolean> eventCallback = new TimedActionBlock<Boolean>() {
            @Override
            public Boolean call(long first, long second, Map<String, Object> data) {
                return true;
            }
        };

        return new StringFlagPair(resourceProvider.getFormattedString(key), eventCallback);
    }

    /**
     * The error name is stored under two different keys, and the key id is resolved as the page
     * name. The pair's own key is always the bts_error string, not the caller's key.
     */
    public StringMapPair createErrorData(int key, String errorName) {
        HashMap<String,Object> errorData = new HashMap<>();
        errorData.put(resourceProvider.getFormattedString(R.string.bts_error_name), errorName);
        errorData.put(resourceProvider.getFormattedString(R.string.prop_error_name), errorName);
        errorData.put(resourceProvider.getFormattedString(R.string.page_name), resourceProvider.getFormattedString(key));

        return new StringMapPair(resourceProvider.getFormattedString(R.string.bts_error), errorData);
    }

    /**
     * Only the key is resolved here, and the map is returned empty.
     */
    public StringMapPair createEmptyData(int key) {
        HashMap<String, Object> data = new HashMap<>();

        return new StringMapPair(resourceProvider.getFormattedString(key), data);
    }
}
