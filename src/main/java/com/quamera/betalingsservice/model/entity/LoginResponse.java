/*
 * Pairs the Debtor and Device objects that Gson reads from the "debtor" and "device" JSON keys and
 * moves them between Android components as a Parcelable. Both nested types are themselves
 * Parcelable, so they are written and read as nested parcels in a fixed order, debtor first.
 * equals and hashCode use the same two fields.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Debtor;

public class LoginResponse extends BaseEntity {

    /**
     * Serialized name for debtor.
     */
    private static final String GSON_SERIALIZED_NAME_DEBTOR = "debtor";
    @SuppressWarnings("unused")
    @SerializedName(value = GSON_SERIALIZED_NAME_DEBTOR)
    private Debtor debtor;

    /**
     * Serialized name for device.
     */
    private static final String GSON_SERIALIZED_NAME_DEVICE = "device";
    @SuppressWarnings("unused")
    @SerializedName(value = GSON_SERIALIZED_NAME_DEVICE)
    private Device device;

    /**
     * Gets the Debtor.
     * @return The {@link Debtor} entity.
     */
    public Debtor getDebtor() {
        return this.debtor;
    }

    /**
     * Sets the {@link Debtor} entity.
     * @param debtor The entity as {@link Debtor} type.
     */
    public void setDebtor(final Debtor debtor) {
        this.debtor = debtor;
    }

    /**
     * Gets the Device.
     * @return The {@link Device} entity.
     */
    public Device getDevice() {
        return this.device;
    }

    /**
     * Sets the {@link Device} entity.
     * @param device The entity as {@link Device} type.
     */
    public void setDevice(final Device device) {
        this.device = device;
    }


    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so a subclass instance is never equal to a LoginResponse.
        if ((obj == null) || (LoginResponse.class != obj.getClass())) {
            return false;
        }

        final LoginResponse that = (LoginResponse) obj;

        if (!isEqualObjects(this.debtor, that.debtor)) {
            return false;
        }

        return isEqualObjects(this.device, that.device);
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes as 31 * h(debtor) + h(device); for example, hashes 2 and 5
        // give 67.
        int result = getObjectHashCode(this.debtor);
        result = 31 * result + getObjectHashCode(this.device);

        return result;
    }

    /**
     * Empty constructor.
     */
    public LoginResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The Parcel constructor reads debtor then device, so keep both orders in step when adding
        // fields.
        dest.writeParcelable(this.debtor, 0);
        dest.writeParcelable(this.device, 0);
    }

    protected LoginResponse(final Parcel in) {
        // Each nested object is read with its own class's loader so the parcel can resolve that
        // type; a null written earlier comes back as null.
        this.debtor = in.readParcelable(Debtor.class.getClassLoader());
        this.device = in.readParcelable(Device.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android uses to rebuild LoginResponse objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(final Parcel source) {
            return new LoginResponse(source);
        }

        @Override
        public LoginResponse[] newArray(final int size) {
            return new LoginResponse[size];
        }
    };
}
