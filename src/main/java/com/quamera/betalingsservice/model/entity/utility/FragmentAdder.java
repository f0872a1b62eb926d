/*
 * A FragmentLifeController that puts a fragment into one container view, identified by an int id,
 * by replacing whatever that container holds. The id is the only state: it alone decides equality
 * and the hash, and it is the single int written to and read from the parcel.
 */
package com.quamera.betalingsservice.model.entity.utility;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Parcel;

public class FragmentAdder implements FragmentLifeController{
    //region Fields
    private int fragmentId;
    //endregion

    //region Constructor
    public FragmentAdder(int fragmentId) {
        this.fragmentId = fragmentId;
    }
    //endregion

    //region FragmentLifeController Implementation
    @Override
    public void changeFragmentLife(Fragment fragment, FragmentManager fragmentManager) {
        // replace removes the fragments currently added to that container before adding the new
        // one, and commit only schedules the transaction, so the change takes effect
        // asynchronously on the main thread.
        fragmentManager.beginTransaction().replace(this.fragmentId,fragment).commit();
    }
    //endregion

    //region Override Methods
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || FragmentAdder.class != o.getClass()) {
            return false;
        }

        final FragmentAdder that = (FragmentAdder) o;

        return this.fragmentId == that.fragmentId;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, so id 42 hashes to 42.
        return this.fragmentId;
    }
    //endregion

    //region Getters and Setters
    public int getFragmentId() {
        return this.fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }
    //endregion

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fragmentId);
    }

    protected FragmentAdder(Parcel in) {
        this.fragmentId = in.readInt();
    }

    public static final Creator<FragmentAdder> CREATOR = new Creator<FragmentAdder>() {
        @Override
        public FragmentAdder createFromParcel(Parcel source) {
            return new FragmentAdder(source);
        }

        @Override
        public FragmentAdder[] newArray(int size) {
            return new FragmentAdder[size];
        }
    };
    //endregion
}
