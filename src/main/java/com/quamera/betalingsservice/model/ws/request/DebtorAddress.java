/*
 * Holds seven address strings behind plain getters and setters, with no checks, so any of them may
 * be null. Gson maps the fields through their SerializedName keys. The Parcelable pair copies the
 * same seven strings in one fixed order, and Parcel.writeString and readString carry a null
 * through unchanged.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * The debtor's name and postal address, as the address calls send and answer it in JSON.
 */
public class DebtorAddress extends BaseEntity {

    /**
     * Android finds this creator by its field name CREATOR; it rebuilds the object through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<DebtorAddress> CREATOR = new Parcelable.Creator<DebtorAddress>() {
        @Override
        public DebtorAddress createFromParcel(Parcel source) {
            return new DebtorAddress(source);
        }

        @Override
        public DebtorAddress[] newArray(int size) {
            return new DebtorAddress[size];
        }
    };

    /**
     * Each JSON key matches its field name, and the annotation keeps that key even if the field is
     * renamed.
     */
    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("country")
    private String country;

    @SerializedName("countryCode")
    private String countryCode;

    /**
     * The empty constructor leaves every field null until the setters or Gson fill it.
     */
    public DebtorAddress() {
        super();
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; a new field has to
     * go in at the same position in both methods, or the values that follow it shift.
     */
    protected DebtorAddress(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.postalCode = in.readString();
        this.country = in.readString();
        this.countryCode = in.readString();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.postalCode);
        dest.writeString(this.country);
        dest.writeString(this.countryCode);
    }
}
