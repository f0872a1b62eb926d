package com.quamera.betalingsservice.utils.wrapper;

import com.adobe.mobile.c_2;
import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.analytics.StringFlagPair;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;

/**
 * Each method passes the pair's key and value, unchanged, to a different static method of the
 * imported c_2 class.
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
        c_2.d(stringMapPair.getKey(), stringMapPair.getValue());
    }

    /**
     * Invoked when an action is triggered in the app.
     *
     * @param stringFlagPair the data to be processed
     */
    @Override
    public void trackAction(StringFlagPair stringFlagPair) {
        c_2.c(stringFlagPair.getKey(), stringFlagPair.getValue());
    }

    @Override
    public void trackEvent(StringMapPair stringMapPair) {
        c_2.b(stringMapPair.getKey(), stringMapPair.getValue());
    }

    @Override
    public void trackState(StringMapPair stringMapPair) {
        c_2.a(stringMapPair.getKey(), stringMapPair.getValue());
    }
}
