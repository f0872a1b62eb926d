package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * GCM registration id. Represents the object model used
 * for sending the device push token to the server,
 * together with a bio signature and a NemID signature.
 */
public class GCMRegistrationId extends BaseEntity {

    /**
     * GSON serialized name push token.
     */
    private static final String GSON_SERIALIZED_NAME_PUSH_TOKEN = "pushToken";
    @SerializedName(value = GSON_SERIALIZED_NAME_PUSH_TOKEN)
    private String pushToken;


    /**
     * GSON serialized bio signature.
     */
    private static final String GSON_SERIALIZED_BIO_SIGNATURE = "bioSignature";
    @SerializedName(value = GSON_SERIALIZED_BIO_SIGNATURE)
    private String bioSignature;

    /**
     * GSON serialized nemID signature.
     */
    private static final String GSON_SERIALIZED_NEM_ID_SIGNATURE = "nemIDSignature";
    /**
     * nemIDSignature has no getter or setter. It is set only through the three-argument
     * constructor, Gson, or the Parcel constructor.
     */
    @SerializedName(value = GSON_SERIALIZED_NEM_ID_SIGNATURE)
    private NemIdSignature nemIDSignature;

    /**
     * No-argument constructor for Gson and for building through setters. On this path
     * nemIDSignature stays null unless it is filled from JSON.
     */
    public GCMRegistrationId() {
    }

    /**
     * Getter for the push token.
     *
     * @return push token.
     */
    public String getPushToken() {
        return this.pushToken;
    }

    /**
     * Setter for the push token.
     *
     * @param pushToken push token.
     */
    public void setPushToken(final String pushToken) {
        this.pushToken = pushToken;
    }


    /**
     * Getter for bio signature object.
     *
     * @return bio signature object.
     */
    public String getBioSignature() {
        return this.bioSignature;
    }

    /**
     * Setter for bio signature object.
     *
     * @param bioSignature bio signature.
     */
    public void setBioSignature(final String bioSignature) {
        this.bioSignature = bioSignature;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // This uses instanceof, so a subclass instance can compare equal to a plain
        // GCMRegistrationId.
        if (!(o instanceof GCMRegistrationId)) {
            return false;
        }

        final GCMRegistrationId that = (GCMRegistrationId) o;

        if (!isEqualObjects(this.pushToken, that.pushToken)) {
            return false;
        }

        if (!isEqualObjects(this.bioSignature, that.bioSignature)) {
            return false;
        }

        return isEqualObjects(this.nemIDSignature, that.nemIDSignature);

    }

    /**
     * hashCode draws on the same three fields that equals compares, so equal instances share a
     * hash.
     */
    @Override
    public int hashCode() {
        int result = getObjectHashCode(this.pushToken);
        result = 31 * result + getObjectHashCode(this.bioSignature);
        result = result + getObjectHashCode(this.nemIDSignature);

        return result;
    }

    /**
     * GCM registration id constructor.
     *
     * @param pushToken       GCM push token.
     * @param bioSignature    bio signature object.
     * @param nemIDSignature  nem id signature object.
     */
    public GCMRegistrationId(final String pushToken, final String bioSignature, final NemIdSignature nemIDSignature) {
        this.pushToken = pushToken;
        this.bioSignature = bioSignature;
        this.nemIDSignature = nemIDSignature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order is pushToken, bioSignature, then nemIDSignature. The Parcel constructor
        // reads them in this same order.
        dest.writeString(this.pushToken);
        dest.writeString(this.bioSignature);
        dest.writeParcelable(this.nemIDSignature, 0);
    }

    protected GCMRegistrationId(final Parcel in) {
        this.pushToken = in.readString();
        this.bioSignature = in.readString();
        // readParcelable needs a class loader that can load NemIdSignature, because
        // writeParcelable stored that class name. A null signature comes back as null.
        this.nemIDSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
    }

    public static final Parcelable.Creator<GCMRegistrationId> CREATOR = new Parcelable.Creator<GCMRegistrationId>() {
        @Override
        public GCMRegistrationId createFromParcel(final Parcel source) {
            return new GCMRegistrationId(source);
        }

        @Override
        public GCMRegistrationId[] newArray(final int size) {
            return new GCMRegistrationId[size];
        }
    };
}
