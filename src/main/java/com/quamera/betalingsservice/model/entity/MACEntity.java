package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * MAC (message authentication code) entity.
 */
public class MACEntity extends BaseEntity {

    /**
     * MAC (message authentication code) generated for the parameters.
     */
    private static final String GSON_SERIALIZED_NAME_MAC = "mac";
    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName(value = GSON_SERIALIZED_NAME_MAC)
    private String mac;

    /**
     * Parameters object the MAC belongs to.
     */
    private static final String GSON_SERIALIZED_NAME_PARAMETERS = "parameters";
    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName(value = GSON_SERIALIZED_NAME_PARAMETERS)
    private Parameters parameters;

    /**
     * Getter for the MAC (message authentication code) generated for the parameters.
     *
     * @return MAC (message authentication code) generated for the parameters.
     */
    public String getMac() {
        return this.mac;
    }

    /**
     * Setter for the MAC (message authentication code) generated for the parameters.
     *
     * @param mac MAC (message authentication code) generated for the parameters.
     */
    public void setMac(final String mac) {
        this.mac = mac;
    }


    /**
     * Getter for the parameters object.
     *
     * @return parameters object.
     */
    public Parameters getParameters() {
        return this.parameters;
    }

    /**
     * Setter for the parameters object.
     *
     * @param parameters parameters object.
     */
    public void setParameters(final Parameters parameters) {
        this.parameters = parameters;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // This uses instanceof, so a subclass instance can compare equal to a plain MACEntity.
        if (!(o instanceof MACEntity)) {
            return false;
        }

        final MACEntity that = (MACEntity) o;

        if (!isEqualObjects(this.mac, that.mac)) {
            return false;
        }

        return isEqualObjects(this.parameters, that.parameters);

    }

    /**
     * The result is 31 * hash(mac) + hash(parameters). For example, hashes of 3 and 4 give 31 * 3
     * + 4 = 97. It covers the same fields as equals.
     */
    @Override
    public int hashCode() {
        int result = getObjectHashCode(this.mac);
        result = 31 * result + getObjectHashCode(this.parameters);
        return result;
    }


    /**
     * No-argument constructor for Gson and for building through setters. Both fields start null.
     */
    public MACEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // mac is written first as a string, then parameters as a nested Parcelable. The Parcel
        // constructor must read them in this same order.
        dest.writeString(this.mac);
        dest.writeParcelable(this.parameters, 0);
    }

    protected MACEntity(final Parcel in) {
        this.mac = in.readString();
        // readParcelable needs a class loader that can load Parameters, because writeParcelable
        // stored that class name alongside the data.
        this.parameters = in.readParcelable(Parameters.class.getClassLoader());
    }

    public static final Parcelable.Creator<MACEntity> CREATOR = new Parcelable.Creator<MACEntity>() {
        @Override
        public MACEntity createFromParcel(final Parcel source) {
            return new MACEntity(source);
        }

        @Override
        public MACEntity[] newArray(final int size) {
            return new MACEntity[size];
        }
    };
}
