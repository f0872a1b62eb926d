/*
 * A stateless FragmentLifeController that removes the given fragment in one committed transaction.
 * With no fields, every instance equals every other, hashes alike, and parcels to nothing.
 */
package com.quamera.betalingsservice.model.entity.utility;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Parcel;

import java.util.Objects;

public class FragmentRemover implements FragmentLifeController {
    //region FragmentLifeController implementation
    @Override
    public void changeFragmentLife(Fragment fragment, FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().remove(fragment).commit();
    }
    //endregion

    //region Object methods
    @Override
    public boolean equals(Object obj) {
        // With no state to compare, any object of exactly this class counts as equal.
        if (null == obj || FragmentRemover.class != obj.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash with no arguments hashes an empty array, so every instance returns 1.
        return Objects.hash();
    }
    //endregion

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<FragmentRemover> CREATOR = new Creator<FragmentRemover>() {
        @Override
        public FragmentRemover createFromParcel(Parcel source) {
            // Nothing was written, so nothing is read back.
            return new FragmentRemover();
        }

        @Override
        public FragmentRemover[] newArray(int size) {
            return new FragmentRemover[size];
        }
    };
    //endregion
}
