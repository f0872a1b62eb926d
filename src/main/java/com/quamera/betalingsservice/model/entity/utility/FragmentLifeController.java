/*
 * A parcelable strategy that applies one change to a fragment through the supplied
 * FragmentManager.
 */
package com.quamera.betalingsservice.model.entity.utility;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Parcelable;

public interface FragmentLifeController extends Parcelable{
    void changeFragmentLife(Fragment fragment,FragmentManager fragmentManager);
}
