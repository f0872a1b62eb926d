/*
 * Holds one debtor's personal, contact and account data and maps it three ways. ORMLite
 * annotations tie the fields to columns of the debtor table, Gson annotations tie them to JSON
 * keys, and the Parcelable members move them between Android components. The cpr value has a JSON
 * key but no column, so it comes only from JSON, a setter or a parcel. Equality and hashing cover
 * the same nine fields, so equal debtors give equal hash codes. writeToParcel and the Parcel
 * constructor must handle fields in the same order, because a parcel carries no field names.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.PhoneNumberStatus;

@DatabaseTable(tableName = "debtor")
public class OldDebtor extends BaseEntity {
    /**
     * Public column names, shared by the annotations below; changing one changes the column
     * ORMLite expects in the debtor table.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PHONE_NUMBER = "phoneNumber";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_FIRST_NAME = "firstName";
    public static final String COLUMN_LAST_NAME = "lastName";
    public static final String COLUMN_PROFILE_PICTURE = "profilePicture";
    public static final String COLUMN_DEBTOR_DETAILS = "debtorDetails_id";
    public static final String COLUMN_DEBTOR_PHONE_VALIDATION_STATUS = "phoneNumberStatus";
    public static final String COLUMN_PAYMENTS_ENABLED = "isPaymentsEnabled";
    public static final String COLUMN_PIN = "pin";
    /**
     * JSON keys with no matching column constant: one names the blocked flag differently from its
     * column, and the other belongs to a field that has no column at all.
     */
    private static final String GSON_SERIALIZED_NAME_DEBTOR_BLOCKED = "debtorBlocked";
    private static final String GSON_SERIALIZED_NAME_CPR = "cpr";

    /**
     * Android calls this creator to rebuild debtors from a parcel; it delegates to the protected
     * Parcel constructor and sizes arrays for typed array reads.
     */
    public static final Parcelable.Creator<OldDebtor> CREATOR = new Parcelable.Creator<OldDebtor>() {
        @Override
        public OldDebtor createFromParcel(Parcel parcel) {
            return new OldDebtor(parcel);
        }

        @Override
        public OldDebtor[] newArray(int size) {
            return new OldDebtor[size];
        }
    };

    @DatabaseField(columnName = COLUMN_FIRST_NAME)
    @SerializedName(COLUMN_FIRST_NAME)
    private String firstName;

    @DatabaseField(columnName = COLUMN_LAST_NAME)
    @SerializedName(COLUMN_LAST_NAME)
    private String lastName;

    @DatabaseField(columnName = COLUMN_EMAIL)
    @SerializedName(COLUMN_EMAIL)
    private String email;

    @DatabaseField(columnName = COLUMN_PHONE_NUMBER)
    @SerializedName(COLUMN_PHONE_NUMBER)
    private String phoneNumber;

    @DatabaseField(columnName = COLUMN_PROFILE_PICTURE)
    @SerializedName(COLUMN_PROFILE_PICTURE)
    private String profilePicture;

    /**
     * Primary key of the debtor table, so ORMLite finds, updates and deletes rows by this string.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName(COLUMN_ID)
    private String id;

    /**
     * Has no DatabaseField, so this value exists only in memory, JSON and parcels; a debtor loaded
     * from the table has it null.
     */
    @SerializedName(GSON_SERIALIZED_NAME_CPR)
    private String cpr;

    @DatabaseField(columnName = COLUMN_PIN)
    @SerializedName(COLUMN_PIN)
    private String pin;

    /**
     * Read from the JSON key debtorBlocked but stored in the column named by
     * COLUMN_PAYMENTS_ENABLED; the column holds this flag's own value.
     */
    @DatabaseField(columnName = COLUMN_PAYMENTS_ENABLED)
    @SerializedName(GSON_SERIALIZED_NAME_DEBTOR_BLOCKED)
    private boolean isDebtorBlocked;

    /**
     * Goes into parcels as a nested Parcelable, so PhoneNumberStatus must implement Parcelable.
     */
    @DatabaseField(columnName = COLUMN_DEBTOR_PHONE_VALIDATION_STATUS)
    @SerializedName(COLUMN_DEBTOR_PHONE_VALIDATION_STATUS)
    private PhoneNumberStatus phoneNumberStatus;

    /**
     * ORMLite needs a no-argument constructor to build rows before it fills the annotated fields
     * by reflection.
     */
    public OldDebtor() {
    }

    /**
     * One of three field groups that equals joins with &&, so a mismatch in an earlier group skips
     * the later groups.
     */
    private boolean isEqualContactData(OldDebtor oldDebtor) {
        return isEqualObjects(email, oldDebtor.email) &&
                isEqualObjects(phoneNumber, oldDebtor.phoneNumber);
    }

    private boolean isEqualCustomData(OldDebtor oldDebtor) {
        return isEqualObjects(id, oldDebtor.id) &&
                isEqualObjects(pin, oldDebtor.pin) &&
                isEqualObjects(isDebtorBlocked, oldDebtor.isDebtorBlocked) &&
                isEqualObjects(phoneNumberStatus, oldDebtor.phoneNumberStatus);
    }

    private boolean isEqualPersonalData(OldDebtor oldDebtor) {
        return isEqualObjects(firstName, oldDebtor.firstName) &&
                isEqualObjects(lastName, oldDebtor.lastName) &&
                isEqualObjects(cpr, oldDebtor.cpr);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // an OldDebtor, even with identical fields.
        if (other == null || getClass() != other.getClass()) return false;
        OldDebtor otherOldDebtor = (OldDebtor) other;
        return isEqualPersonalData(otherOldDebtor) &&
                isEqualContactData(otherOldDebtor) &&
                isEqualCustomData(otherOldDebtor);
    }

    public String getCpr() {
        return this.cpr;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getId() {
        return this.id;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public PhoneNumberStatus getPhoneNumberStatus() {
        return this.phoneNumberStatus;
    }

    public String getPin() {
        return this.pin;
    }

    public String getProfilePicture() {
        return this.profilePicture;
    }

    @Override
    public int hashCode() {
        // Folds in the nine fields that equals compares, multiplying the running value by 31 at
        // each step; int overflow just wraps, which a hash tolerates.
        int result = getObjectHashCode(firstName);
        result = 31 * result + getObjectHashCode(lastName);
        result = 31 * result + getObjectHashCode(email);
        result = 31 * result + getObjectHashCode(phoneNumber);
        result = 31 * result + getObjectHashCode(id);
        result = 31 * result + getObjectHashCode(cpr);
        result = 31 * result + getObjectHashCode(pin);
        result = 31 * result + getObjectHashCode(isDebtorBlocked);
        result = 31 * result + getObjectHashCode(phoneNumberStatus);
        return result;
    }

    public boolean isDebtorBlocked() {
        return this.isDebtorBlocked;
    }

    public void setCpr(String cpr) {
        this.cpr = cpr;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDebtorBlocked(boolean isDebtorBlocked) {
        this.isDebtorBlocked = isDebtorBlocked;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberStatus(PhoneNumberStatus phoneNumberStatus) {
        this.phoneNumberStatus = phoneNumberStatus;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(email);
        parcel.writeString(phoneNumber);
        parcel.writeString(id);
        parcel.writeString(cpr);
        parcel.writeString(pin);
        // The boolean goes out as one byte, 1 or 0, and the constructor maps only 1 back to true.
        parcel.writeByte((byte) (isDebtorBlocked ? 1 : 0));
        parcel.writeParcelable(phoneNumberStatus, flags);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; swapping any two reads would shift every
     * later value into the wrong field.
     */
    protected OldDebtor(Parcel parcel) {
        firstName = parcel.readString();
        lastName = parcel.readString();
        email = parcel.readString();
        phoneNumber = parcel.readString();
        id = parcel.readString();
        cpr = parcel.readString();
        pin = parcel.readString();
        isDebtorBlocked = parcel.readByte() == 1;
        // The class loader of PhoneNumberStatus lets the parcel find the nested object's creator.
        phoneNumberStatus = parcel.readParcelable(PhoneNumberStatus.class.getClassLoader());
    }
}
