package com.quamera.betalingsservice.util;

import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;

/**
 * Listener interface for Activities to handle lifecycle changes
 */
public interface ActivityLifeListener {

    /**
     * Hook for lifecycle changes of Activity
     */
    public void onActivityLifeChanged(ActivityLifeModifier modifier);

}
