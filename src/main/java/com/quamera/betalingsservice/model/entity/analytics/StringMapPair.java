/*
 * Pairs a path string, returned by getKey, with a map of data objects, returned by getValue.
 */
package com.quamera.betalingsservice.model.entity.analytics;

import java.util.Map;

public class StringMapPair extends KeyValuePair<String, Map<String, Object>> {
    //region [---------------- Constructor ----------------]
    public StringMapPair(String path, Map<String, Object> data) {
        super(path, data);
    }
    //endregion
}
