/*
 * Holds validation data that Gson maps from JSON: several identifying strings, a name and two
 * amounts. The JSON keys come from the private constants through SerializedName, so a Java field
 * can be renamed without changing the wire format. Instances compare over all eight fields and
 * hash over six of them. They round-trip through an Android Parcel, with writeToParcel and the
 * Parcel constructor kept in the same field order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class ValidationInfo extends BaseEntity {

    /**
     * Each constant is the JSON key for one field; changing a value changes what Gson reads and
     * writes, not the Java field name.
     */
    private static final String GSON_SERIALIZED_NAME_ID = "id";
    private static final String GSON_SERIALIZED_NAME_NAME = "name";
    private static final String GSON_SERIALIZED_NAME_FI_NUMBER = "fiNumber";
    private static final String GSON_SERIALIZED_NAME_CUST_NO_DESG = "custNoDesg";
    private static final String GSON_SERIALIZED_NAME_CUST_PBS_NUMBER = "pbsNumber";
    private static final String GSON_SERIALIZED_NAME_DEBTOR_GROUP_NAME = "debtorGroupNumber";
    private static final String GSON_SERIALIZED_NAME_EXISTING_AMOUNT = "existingAmount";
    private static final String GSON_SERIALIZED_NAME_MAXIMUM_AMOUNT = "maximumAmount";

    @SerializedName (GSON_SERIALIZED_NAME_FI_NUMBER)
    private String fiNumber;
    @SerializedName (GSON_SERIALIZED_NAME_NAME)
    private String name;
    @SerializedName (GSON_SERIALIZED_NAME_CUST_NO_DESG)
    private String custNoDesg;
    @SerializedName (GSON_SERIALIZED_NAME_CUST_PBS_NUMBER)
    private String pbsNumber;
    /**
     * This field is read from and written to the JSON key debtorGroupNumber, whatever its Java
     * name says.
     */
    @SerializedName (GSON_SERIALIZED_NAME_DEBTOR_GROUP_NAME)
    private String deptorGrupName;
    @SerializedName (GSON_SERIALIZED_NAME_ID)
    private String id;
    /**
     * Both amounts are primitive doubles, so a JSON document that lacks these keys leaves them at
     * 0.0 rather than null.
     */
    @SerializedName (GSON_SERIALIZED_NAME_EXISTING_AMOUNT)
    private double existingAmount;
    @SerializedName (GSON_SERIALIZED_NAME_MAXIMUM_AMOUNT)
    private double maximumAmount;

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || ValidationInfo.class != obj.getClass())
        {
            return false;
        }

        final ValidationInfo other = (ValidationInfo) obj;

        // Compares all eight fields. The two doubles are boxed and compared with Double.equals, so
        // NaN matches NaN but 0.0 does not match -0.0.
        return com.google.common.base.Objects.equal(this.fiNumber, other.fiNumber)
                && com.google.common.base.Objects.equal(this.name, other.name)
                && com.google.common.base.Objects.equal(this.custNoDesg, other.custNoDesg)
                && com.google.common.base.Objects.equal(this.pbsNumber, other.pbsNumber)
                && com.google.common.base.Objects.equal(this.deptorGrupName, other.deptorGrupName)
                && com.google.common.base.Objects.equal(this.id, other.id)
                && com.google.common.base.Objects.equal(this.existingAmount, other.existingAmount)
                && com.google.common.base.Objects.equal(this.maximumAmount, other.maximumAmount);
    }


    public String getCustNoDesg()
    {
        return custNoDesg;
    }

    public String getDeptorGrupName()
    {
        return deptorGrupName;
    }

    public double getExistingAmount()
    {
        return existingAmount;
    }

    public String getFiNumber()
    {
        return fiNumber;
    }

    public String getId()
    {
        return id;
    }

    public double getMaximumAmount()
    {
        return maximumAmount;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public int hashCode()
    {
        // Hashes only the six string fields and leaves out the two amounts. The contract still
        // holds, because objects equal over all eight fields are also equal over these six, but
        // entries that differ only in amount share a hash.
        return com.google.common.base.Objects.hashCode(this.fiNumber, this.name,
                this.custNoDesg, this.pbsNumber, this.deptorGrupName, this.id);
    }

    public String getPbsNumber()
    {
        return pbsNumber;
    }

    public void setCustNoDesg(final String custNoDesg)
    {
        this.custNoDesg = custNoDesg;
    }

    public void setDeptorGrupName(final String deptorGrupName)
    {
        this.deptorGrupName = deptorGrupName;
    }

    public void setExistingAmount(final double existingAmount)
    {
        this.existingAmount = existingAmount;
    }

    public void setFiNumber(final String fiNumber)
    {
        this.fiNumber = fiNumber;
    }

    public void setId(final String id)
    {
        this.id = id;
    }

    public void setMaximumAmount(final double maximumAmount)
    {
        this.maximumAmount = maximumAmount;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public void setPbsNumber(final String pbsNumber)
    {
        this.pbsNumber = pbsNumber;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Writes six strings, then two doubles, in field order; the Parcel constructor must read
        // them back in exactly this sequence.
        dest.writeString(this.fiNumber);
        dest.writeString(this.name);
        dest.writeString(this.custNoDesg);
        dest.writeString(this.pbsNumber);
        dest.writeString(this.deptorGrupName);
        dest.writeString(this.id);
        dest.writeDouble(this.existingAmount);
        dest.writeDouble(this.maximumAmount);
    }

    public ValidationInfo()
    {
    }

    /**
     * Mirrors writeToParcel field for field; reading in any other order would assign strings to
     * the wrong fields without any error.
     */
    protected ValidationInfo(final Parcel in)
    {
        this.fiNumber = in.readString();
        this.name = in.readString();
        this.custNoDesg = in.readString();
        this.pbsNumber = in.readString();
        this.deptorGrupName = in.readString();
        this.id = in.readString();
        this.existingAmount = in.readDouble();
        this.maximumAmount = in.readDouble();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ValidationInfo> CREATOR = new Parcelable.Creator<ValidationInfo>()
    {
        @Override
        public ValidationInfo createFromParcel(final Parcel source)
        {
            return new ValidationInfo(source);
        }

        @Override
        public ValidationInfo[] newArray(final int size)
        {
            return new ValidationInfo[size];
        }
    };
}
