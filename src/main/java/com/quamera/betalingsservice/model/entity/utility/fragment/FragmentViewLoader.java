package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.FragmentManager;

/**
 * Interface for loading fragments
 * <br>
 * This interface will take care of loading a particular
 * fragment into the UI for the user to see.
 */
public interface FragmentViewLoader {

    /**
     * Function for loading the desired fragment into the UI
     * @param fragmentManager the fragment manager used to show the fragment
     */
    void loadView(FragmentManager fragmentManager);
}
