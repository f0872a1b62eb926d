package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * FI entity class.
 */
public class FIEntity extends BaseEntity {

    /**
     * Field id.
     */
    private static final String GSON_SERIALIZED_NAME_ID = "id";
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_ID)
    private String id;

    /**
     * Field name.
     */
    private static final String GSON_SERIALIZED_NAME_NAME = "name";
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_NAME)
    private String name;

    /**
     * Field email.
     */
    private static final String GSON_SERIALIZED_NAME_EMAIL = "email";
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_EMAIL)
    private String email;

    /**
     * Field pbsNumber.
     */
    private static final String GSON_SERIALIZED_NAME_PBS_NUMBER = "pbsNumber";
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_PBS_NUMBER)
    private String pbsNumber;

    /**
     * Field custNoDesg.
     */
    private static final String GSON_SERIALIZED_NAME_CUST_NUM_DESG = "custNoDesg";
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_CUST_NUM_DESG)
    private String custNoDesg;

    /**
     * Field phoneNumber.
     */
    private static final String GSON_SERIALIZED_NAME_PHONE_NUMBER = "phoneNumber";
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_PHONE_NUMBER)
    private String phoneNumber;

    /**
     * Field debtor group number.
     */
    private static final String GSON_SERIALIZED_NAME_DEBTOR_GROUP_NUMBER = "debtorGroupNumber";
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_DEBTOR_GROUP_NUMBER)
    private String debtorGroupNumber;

    /**
     * Field customerNumber.
     */
    private static final String GSON_SERIALIZED_NAME_CUSTOMER_NUMBER = "customerNumber";
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_CUSTOMER_NUMBER)
    private String customerNumber;

    /**
     * FI Entity constructor.
     */
    public FIEntity() {
    }

    /**
     * Getter for FI id.
     *
     * @return FI ID as string.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Setter for FI ID.
     *
     * @param id FI ID as string.
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Getter for FI name.
     *
     * @return Name as string.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Setter for FI name.
     *
     * @param name FI name as string.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Getter for FI email.
     *
     * @return FI email as string.
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * Setter for FI email.
     *
     * @param email FI email as string.
     */
    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * Getter for FI pbsNumber.
     *
     * @return FI pbsNumber as string.
     */
    public String getPbsNumber() {
        return this.pbsNumber;
    }

    /**
     * Setter for FI pbsNumber.
     *
     * @param pbsNumber FI pbsNumber as string.
     */
    public void setPbsNumber(final String pbsNumber) {
        // Null or empty input is ignored and the previous value is kept, so pbsNumber cannot be
        // cleared through this setter once it has a value.
        if (TextUtils.isEmpty(pbsNumber)) {
            return;
        }

        this.pbsNumber = pbsNumber;
    }

    /**
     * Getter for FI custNoDesg.
     *
     * @return FI custNoDesg as string.
     */
    public String getCustNoDesg() {
        return this.custNoDesg;
    }

    /**
     * Setter for FI custNoDesg.
     *
     * @param custNoDesg FI custNoDesg as string.
     */
    public void setCustNoDesg(final String custNoDesg) {
        // Same guard as setPbsNumber: null or empty input leaves the current value unchanged.
        if (TextUtils.isEmpty(custNoDesg)) {
            return;
        }

        this.custNoDesg = custNoDesg;
    }

    /**
     * Getter for FI phoneNumber.
     *
     * @return FI phoneNumber as string.
     */
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Setter for FI phoneNumber.
     *
     * @param phoneNumber FI phoneNumber as string.
     */
    public void setPhoneNumber(final String phoneNumber) {
        // Unlike the pbsNumber, custNoDesg, debtorGroupNumber and customerNumber setters, this one
        // stores null or empty values as given.
        this.phoneNumber = phoneNumber;
    }


    /**
     * Getter for FI debtorGroupNumber.
     *
     * @return FI debtorGroupNumber as string.
     */
    public String getDebtorGroupNumber() {
        return this.debtorGroupNumber;
    }

    /**
     * Setter for FI debtorGroupNumber.
     *
     * @param debtorGroupNumber FI debtorGroupNumber as string.
     */
    public void setDebtorGroupNumber(final String debtorGroupNumber) {
        // Null or empty input is ignored and the stored debtor group number is kept.
        if (TextUtils.isEmpty(debtorGroupNumber)) {
            return;
        }

        this.debtorGroupNumber = debtorGroupNumber;
    }

    /**
     * Getter for FI customerNumber.
     *
     * @return FI customerNumber as string.
     */
    public String getCustomerNumber() {
        return this.customerNumber;
    }

    /**
     * Setter for FI customerNumber.
     *
     * @param customerNumber FI customerNumber as string.
     */
    public void setCustomerNumber(final String customerNumber) {
        // Null or empty input is ignored and the stored customer number is kept.
        if (TextUtils.isEmpty(customerNumber)) {
            return;
        }

        this.customerNumber = customerNumber;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // This uses instanceof rather than an exact class check, so a subclass instance can
        // compare equal to a plain FIEntity.
        if (!(o instanceof FIEntity)) {
            return false;
        }

        final FIEntity fiEntity = (FIEntity) o;

        if (!isEqualObjects(this.id, fiEntity.id)) {
            return false;
        }
        if (!isEqualObjects(this.name, fiEntity.name)) {
            return false;
        }
        if (!isEqualObjects(this.email, fiEntity.email)) {
            return false;
        }
        if (!isEqualObjects(this.pbsNumber, fiEntity.pbsNumber)) {
            return false;
        }
        if (!isEqualObjects(this.custNoDesg, fiEntity.custNoDesg)) {
            return false;
        }
        if (!isEqualObjects(this.phoneNumber, fiEntity.phoneNumber)) {
            return false;
        }
        if (!isEqualObjects(this.customerNumber, fiEntity.customerNumber)) {
            return false;
        }
        // All eight fields take part. equals checks customerNumber before debtorGroupNumber while
        // hashCode mixes them the other way round; that is harmless because both cover the same
        // set of fields.
        return isEqualObjects(this.debtorGroupNumber, fiEntity.debtorGroupNumber);
    }

    @Override
    public int hashCode() {
        int result = getObjectHashCode(this.id);
        result = 31 * result + getObjectHashCode(this.name);
        result = 31 * result + getObjectHashCode(this.email);
        result = 31 * result + getObjectHashCode(this.pbsNumber);
        result = 31 * result + getObjectHashCode(this.custNoDesg);
        result = 31 * result + getObjectHashCode(this.phoneNumber);
        result = 31 * result + getObjectHashCode(this.debtorGroupNumber);
        result = 31 * result + getObjectHashCode(this.customerNumber);
        return result;
    }

    /**
     * Updates all FIEntity fields with new instance values, except for the customerNumber field.
     *
     * @param newInstance newInstance FIEntity instance
     */
    public void updateWithNewEntity(final FIEntity newInstance) {
        // customerNumber is never copied. For custNoDesg, pbsNumber and debtorGroupNumber, a null
        // or empty value in newInstance leaves the current value in place because those setters
        // ignore it. email, id, name and phoneNumber are overwritten even with null. newInstance
        // must not be null, or the first getter call throws.
        this.setCustNoDesg(newInstance.getCustNoDesg());
        this.setPbsNumber(newInstance.getPbsNumber());
        this.setDebtorGroupNumber(newInstance.getDebtorGroupNumber());
        this.setEmail(newInstance.getEmail());
        this.setId(newInstance.getId());
        this.setName(newInstance.getName());
        this.setPhoneNumber(newInstance.getPhoneNumber());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order is the wire format read back by the Parcel constructor below. A new field
        // must go at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.pbsNumber);
        dest.writeString(this.custNoDesg);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.debtorGroupNumber);
        dest.writeString(this.customerNumber);
    }

    /**
     * Assigns fields directly rather than through the guarded setters, so null or empty values
     * from the parcel are kept as they are.
     */
    protected FIEntity(final Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.pbsNumber = in.readString();
        this.custNoDesg = in.readString();
        this.phoneNumber = in.readString();
        this.debtorGroupNumber = in.readString();
        this.customerNumber = in.readString();
    }

    public static final Parcelable.Creator<FIEntity> CREATOR = new Parcelable.Creator<FIEntity>() {
        @Override
        public FIEntity createFromParcel(final Parcel source) {
            return new FIEntity(source);
        }

        @Override
        public FIEntity[] newArray(final int size) {
            return new FIEntity[size];
        }
    };
}
