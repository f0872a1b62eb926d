package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.os.Parcelable;

import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

/**
 * Changes the life state of the calling {@link Activity}, e.g. by starting another {@link Activity}
 */
public interface ActivityLifeModifier extends Parcelable {
    /**
     * @param activity calling {@link Activity}
     * @param navigator needed to start new {@link Activity}
     */
    void changeActivityLifeState(Activity activity, ActivityNavigator navigator);
}
