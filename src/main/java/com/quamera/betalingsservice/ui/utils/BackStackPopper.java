package com.quamera.betalingsservice.ui.utils;

import android.app.FragmentManager;

import com.google.inject.Inject;

/**
 * Utility class, used for popping entries from backStack.
 */

public class BackStackPopper {

    @Inject
    public BackStackPopper() {
    }

    /**
     * Pops the top entry of the backStack.
     *
     * @param fragmentManager fragmentManager that will be used for popping the backStack
     * @return true a backStack was actually popped, false if the stack was empty.
     */
    public boolean popBackStack(FragmentManager fragmentManager) {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        boolean isActuallyPopped = false;

        // popBackStack is asynchronous, so true means a pop was queued, not that it has already
        // run.
        if (backStackCount > 0) {
            isActuallyPopped = true;
            // Remove the top entry from the backstack
            fragmentManager.popBackStack();
        }

        return isActuallyPopped;
    }
}
