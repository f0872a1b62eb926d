/*
 * Keeps two screen settings: a ParentFlow value nested in AddCardFragment and an integer toolbar
 * title id. Callers set both after the no-arg constructor. The class travels as a Parcelable,
 * writing ParentFlow through Java serialization and the title id as an int.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;

/**
 * Container for the fields that are needed for Cards Management Screen configuration
 */

public class CardsManagementConfigurator extends BaseEntity {

    public static final Parcelable.Creator<CardsManagementConfigurator> CREATOR = new Parcelable.Creator<CardsManagementConfigurator>() {
        @Override
        public CardsManagementConfigurator createFromParcel(Parcel in) {
            return new CardsManagementConfigurator(in);
        }

        @Override
        public CardsManagementConfigurator[] newArray(int size) {
            return new CardsManagementConfigurator[size];
        }
    };

    private AddCardFragment.ParentFlow parentFlow;
    private int toolbarTitleId;

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            // instanceof also rejects null, but a subclass instance can still compare equal.
            if (!(obj instanceof CardsManagementConfigurator)) {
                result = false;
            } else {
                CardsManagementConfigurator other = (CardsManagementConfigurator) obj;
                // toolbarTitleId is boxed to pass through isEqualObjects, which amounts to an int
                // comparison here.
                if (!isEqualObjects(parentFlow, other.parentFlow) ||
                        !isEqualObjects(toolbarTitleId, other.toolbarTitleId)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public AddCardFragment.ParentFlow getParentFlow() {
        return parentFlow;
    }

    public int getToolbarTitleId() {
        return toolbarTitleId;
    }

    @Override
    public int hashCode() {
        int result = getObjectHashCode(parentFlow);
        // The int title id is added straight into the hash, with no boxing.
        result = 31 * result + getToolbarTitleId();
        return result;
    }

    public void setParentFlow(AddCardFragment.ParentFlow parentFlow) {
        this.parentFlow = parentFlow;
    }

    public void setToolbarTitleId(int toolbarTitleId) {
        this.toolbarTitleId = toolbarTitleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable only compiles for Serializable types, so ParentFlow goes into the
        // Parcel in Java-serialized form; null is allowed.
        dest.writeSerializable(this.parentFlow);
        dest.writeInt(this.toolbarTitleId);
    }

    public CardsManagementConfigurator() {
    }

    protected CardsManagementConfigurator(Parcel in) {
        // readSerializable returns a plain Serializable, so the cast restores the nested type; it
        // must come before the int, matching the write order.
        this.parentFlow = (AddCardFragment.ParentFlow) in.readSerializable();
        this.toolbarTitleId = in.readInt();
    }
}
