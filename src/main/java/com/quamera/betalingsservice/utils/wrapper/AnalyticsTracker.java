/*
 * Declares four analytics calls, each taking one pair object; AnalyticsTrackerImpl forwards each
 * pair's key and value to the Analytics library.
 */
package com.quamera.betalingsservice.utils.wrapper;

import com.quamera.betalingsservice.model.entity.analytics.StringFlagPair;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;

public interface AnalyticsTracker {

    void setContextData(StringMapPair stringMapPair);

    void trackAction(StringFlagPair stringFlagPair);

    void trackEvent(StringMapPair stringMapPair);

    void trackState(StringMapPair stringMapPair);

}
