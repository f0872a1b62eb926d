/*
 * Holds the payer's name and postal address attached to a payment slip, stored in its own
 * paymentslipaddress table, mapped by Gson and passable in a Parcel. It can be built from a
 * DebtorAddress, which copies every field except the id, so the database assigns one on insert.
 * countryCode has no database column: it survives parcelling and takes part in equals and
 * hashCode, but it comes back null when the row is reloaded from the table.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;

@com.j256.ormlite.table.DatabaseTable(tableName = "paymentslipaddress")
public class PaymentSlipAddress extends BaseEntity {
    /**
     * Private, so code outside the class cannot refer to these column names through constants.
     */
    private static final String COLUMN_COUNTRY = "country";
    private static final String COLUMN_CITY = "city";
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_POSTAL_CODE = "postalCode";
    private static final String COLUMN_FIRST_NAME = "firstName";
    private static final String COLUMN_LAST_NAME = "lastName";
    private static final String COLUMN_ID = "id";
    public static final Parcelable.Creator<PaymentSlipAddress> CREATOR = new Parcelable.Creator<PaymentSlipAddress>() {
        @Override
        public PaymentSlipAddress createFromParcel(Parcel source) {
            return new PaymentSlipAddress(source);
        }

        @Override
        public PaymentSlipAddress[] newArray(int size) {
            return new PaymentSlipAddress[size];
        }
    };
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_COUNTRY)
    @SerializedName(COLUMN_COUNTRY)
    private String country;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_CITY)
    @SerializedName(COLUMN_CITY)
    private String city;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_ADDRESS)
    @SerializedName(COLUMN_ADDRESS)
    private String address;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_POSTAL_CODE)
    @SerializedName(COLUMN_POSTAL_CODE)
    private String postalCode;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_FIRST_NAME)
    @SerializedName(COLUMN_FIRST_NAME)
    private String firstName;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_LAST_NAME)
    @SerializedName(COLUMN_LAST_NAME)
    private String lastName;
    /**
     * Generated by the database when left at 0 on insert; allowGeneratedIdInsert lets a row keep
     * an id that is already set, such as one received in JSON.
     */
    @com.j256.ormlite.field.DatabaseField(allowGeneratedIdInsert = true, columnName = COLUMN_ID, generatedId = true)
    @SerializedName(COLUMN_ID)
    private long id;
    /**
     * Has no database annotation, so it is never written to or read from the table.
     */
    private String countryCode;

    public PaymentSlipAddress() {
        // no-arg constructor for the database framework
    }

    /**
     * Field order must match writeToParcel, with countryCode last.
     */
    public PaymentSlipAddress(Parcel in) {
        this.country = in.readString();
        this.city = in.readString();
        this.address = in.readString();
        this.postalCode = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.id = in.readLong();
        this.countryCode = in.readString();
    }

    /**
     * The id stays 0 so the row gets a generated id when stored; countryCode is kept only in
     * memory and in parcels.
     */
    public PaymentSlipAddress(DebtorAddress debtorAddress) {
        this.city = debtorAddress.getCity();
        this.country = debtorAddress.getCountry();
        this.address = debtorAddress.getAddress();
        this.postalCode = debtorAddress.getPostalCode();
        this.firstName = debtorAddress.getFirstName();
        this.lastName = debtorAddress.getLastName();
        this.countryCode = debtorAddress.getCountryCode();
    }

    /**
     * The exact class check means a subclass instance never equals a PaymentSlipAddress. Because
     * id and countryCode are compared, an address built with id 0 differs from a row loaded with a
     * generated id and a null countryCode, even when the name and address match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || PaymentSlipAddress.class != obj.getClass()) return false;

        PaymentSlipAddress that = (PaymentSlipAddress) obj;

        return isEqualObjects(firstName, that.firstName) &&
                isEqualObjects(lastName, that.lastName) &&
                isEqualObjects(address, that.address) &&
                isEqualObjects(postalCode, that.postalCode) &&
                isEqualObjects(city, that.city) &&
                isEqualObjects(country, that.country) &&
                isEqualObjects(id, that.id) &&
                isEqualObjects(countryCode, that.countryCode);
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Covers the same eight fields as equals, so equal addresses hash alike.
     */
    @Override
    public int hashCode() {
        int result = getObjectHashCode(firstName);
        result = 31 * result + getObjectHashCode(lastName);
        result = 31 * result + getObjectHashCode(address);
        result = 31 * result + getObjectHashCode(postalCode);
        result = 31 * result + getObjectHashCode(city);
        result = 31 * result + getObjectHashCode(country);
        result = 31 * result + getObjectHashCode(id);
        result = 31 * result + getObjectHashCode(countryCode);
        return result;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * No file descriptors are written, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the order the parcel constructor reads, id as a long before countryCode.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.address);
        dest.writeString(this.postalCode);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeLong(this.id);
        dest.writeString(this.countryCode);
    }
}
