/*
 * Pairs a step name, returned by getKey, with a TimedActionBlock<Boolean> flag, returned by
 * getValue.
 */
package com.quamera.betalingsservice.model.entity.analytics;

import com.adobe.mobile.Analytics.TimedActionBlock;

public class StringFlagPair extends KeyValuePair<String,TimedActionBlock<Boolean>> {
    //region [---------------- Constructor ----------------]
    public StringFlagPair(String stepName, TimedActionBlock<Boolean> measurementFlag) {
        super(stepName, measurementFlag);
    }
    //endregion
}
