package com.quamera.betalingsservice.model.entity.analytics;

import com.adobe.mobile.c_2.e_2;

/**
 * The step name comes back from getKey and the flag from getValue.
 */
public class StringFlagPair extends KeyValuePair<String,e_2<Boolean>> {
    //region [---------------- Constructor ----------------]
    public StringFlagPair(String stepName, e_2<Boolean> measurementFlag) {
        super(stepName, measurementFlag);
    }
    //endregion
}
