/*
 * handleAttributionData passes a data map to extractPath. extractPath first asks isEBoksSource
 * whether the media source matches, then reads the path value and strips a leading slash. Only a
 * non-empty result is posted on the default EventBus, wrapped in a StringHolder; otherwise nothing
 * is posted. The class keeps no state between calls.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.ui.utils.StringHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Extracts the 'path' value from notification data whose media source is eBoks
 * and posts it on the event bus.
 */
public class EBoksPathHandler {

    private static final String EMPTY_STRING = "";
    private static final String KEY_DATA_PATH = "path";
    private static final String KEY_MEDIA_SOURCE = "media_source";
    private static final String MEDIA_SOURCE_E_BOOK = "eBoks";
    private static final String PATH_DELIMITER = "/";
    @Inject
    private StringHelper stringValidator;

    @Inject
    public EBoksPathHandler() {

    }

    /**
     * Returns null when the source does not match or the path is empty, and handleAttributionData
     * then posts nothing.
     */
    private String extractPath(Map<String, String> data) {
        String path = null;
        boolean isEBoks = isEBoksSource(data);
        if (isEBoks) {
            String unformattedPath = data.get(KEY_DATA_PATH);
            if (stringValidator.isNotEmpty(unformattedPath)) {
                path = stripLeadingSlash(unformattedPath);
            }
        }
        return path;
    }

    /**
     * Only one slash is removed, so "//docs" becomes "/docs".
     */
    private String stripLeadingSlash(String unformattedPath) {
        // Removes a leading "/" only. For example, "/docs/1" becomes "docs/1".
        return unformattedPath.startsWith(PATH_DELIMITER)
                ? unformattedPath.substring(PATH_DELIMITER.length()) : unformattedPath;
    }

    /**
     * A null map yields false here, so extractPath never calls get on null.
     */
    private boolean isEBoksSource(Map<String, String> data) {
        boolean isEBoks = false;
        if (data != null) {
            String mediaSource = data.get(KEY_MEDIA_SOURCE);
            // The emptiness check runs before equalsIgnoreCase, and the match ignores case, so any
            // capitalisation of MEDIA_SOURCE_E_BOOK is accepted.
            if (stringValidator.isNotEmpty(mediaSource) &&
                    mediaSource.equalsIgnoreCase(MEDIA_SOURCE_E_BOOK)) {
                isEBoks = true;
            }
        }
        return isEBoks;
    }

    public void handleAttributionData(Map<String, String> data) {
        String path = extractPath(data);
        if (stringValidator.isNotEmpty(path)) {
            EventBus.getDefault().post(new StringHolder(path));
        }
    }
}
