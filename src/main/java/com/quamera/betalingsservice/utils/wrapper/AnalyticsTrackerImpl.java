package com.quamera.betalingsservice.utils.wrapper;

import com.adobe.mobile.Analytics;
import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.analytics.StringFlagPair;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;

/**
 * Each method passes the pair's key and value, unchanged, to a different static method of the
 * imported Analytics class.
 */
public class AnalyticsTrackerImpl implements AnalyticsTracker {

    @Inject
    public AnalyticsTrackerImpl() {
    }

    /**
     * A null pair throws NullPointerException before anything is forwarded.
     */
    @Override
    public void setContextData(StringMapPair stringMapPair) {
        Analytics.trackTimedActionStart(stringMapPair.getKey(), stringMapPair.getValue());
    }

    /**
     * Invoked when an action is triggered in the app.
     *
     * @param stringFlagPair the data to be processed
     */
    @Override
    public void trackAction(StringFlagPair stringFlagPair) {
        Analytics.trackTimedActionEnd(stringFlagPair.getKey(), stringFlagPair.getValue());
    }

    @Override
    public void trackEvent(StringMapPair stringMapPair) {
        Analytics.trackState(stringMapPair.getKey(), stringMapPair.getValue());
    }

    @Override
    public void trackState(StringMapPair stringMapPair) {
        Analytics.trackAction(stringMapPair.getKey(), stringMapPair.getValue());
    }
}
