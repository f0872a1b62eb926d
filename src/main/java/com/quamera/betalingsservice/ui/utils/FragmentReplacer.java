package com.quamera.betalingsservice.ui.utils;

import android.app.Fragment;
import android.app.FragmentManager;

import com.google.inject.Inject;

/**
 * Utility class, used for replacing fragment in a container.
 */

public class FragmentReplacer {

    @Inject
    public FragmentReplacer() {
    }

    /**
     * Replaces fragment in a container
     *
     * @param viewId          layout id to replace fragment
     * @param fragment        fragment that will be place in layout
     * @param fragmentManager entire fragment manager
     */
    public void replaceFragment(
            int viewId, Fragment fragment, FragmentManager fragmentManager) {
        // commitAllowingStateLoss lets this run even after the activity has saved its state. It
        // does not throw, but the change may be lost when the state is restored.
        fragmentManager.beginTransaction().
                replace(viewId, fragment).commitAllowingStateLoss();
    }

    /**
     * Replaces fragment in a container
     *
     * @param viewId          layout id to replace fragment
     * @param fragment        fragment that will be place in layout
     * @param fragmentManager entire fragment manager
     * @param tag             fragment tag
     */
    public void replaceFragmentWithTag(
            int viewId, Fragment fragment, FragmentManager fragmentManager, String tag) {
        // The tag lets the fragment be found later through findFragmentByTag.
        fragmentManager.beginTransaction().
                replace(viewId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Adds fragment to a container, on top of what the container already holds
     *
     * @param viewId          layout id to add fragment to
     * @param fragment        fragment that will be place in layout
     * @param fragmentManager entire fragment manager
     */
    public void addFragment(
            int viewId, Fragment fragment, FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().
                add(viewId, fragment).commitAllowingStateLoss();
    }

    /**
     * Adds fragment to a container, on top of what the container already holds
     *
     * @param viewId          layout id to add fragment to
     * @param fragment        fragment that will be place in layout
     * @param fragmentManager entire fragment manager
     * @param tag             fragment tag
     */
    public void addFragment(
            int viewId, Fragment fragment, FragmentManager fragmentManager, String tag) {
        // The tag lets the fragment be found later through findFragmentByTag.
        fragmentManager.beginTransaction().
                add(viewId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Replaces fragment in a container and adds the transaction to backStack
     *
     * @param viewId          layout id to replace fragment
     * @param fragment        fragment that will be place in layout
     * @param fragmentManager entire fragment manager
     * @param backStackName   name of backStackStop.
     */
    public void replaceFragmentWithBackStack(
            int viewId, Fragment fragment, FragmentManager fragmentManager, String backStackName) {
        // The replace is recorded under backStackName, so popping the back stack reverses it and
        // brings the previous fragment back.
        fragmentManager.beginTransaction().
                replace(viewId, fragment).
                addToBackStack(backStackName).
                commitAllowingStateLoss();
    }
}
