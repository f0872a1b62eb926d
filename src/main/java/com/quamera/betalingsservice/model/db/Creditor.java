/*
 * Stores a creditor's contact and numbering details in the creditor table through ORMLite, with
 * each column name also used as the Gson JSON key. Instances travel between components as
 * Parcelables. Equality and hashing cover all eight string fields, and the string id is the
 * table's primary key. The parcel constructor and writeToParcel share one fixed field order.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;

@DatabaseTable(tableName = "creditor")
public class Creditor extends BaseEntity{

    public static final Parcelable.Creator<Creditor> CREATOR = new Parcelable.Creator<Creditor>() {
        @Override
        public Creditor createFromParcel(Parcel source) {
            return new Creditor(source);
        }

        @Override
        public Creditor[] newArray(int size) {
            return new Creditor[size];
        }
    };
    /**
     * Format pattern with one positional argument: String.format(CREDITOR_CUSTOM_ID, "42") yields
     * "id_42".
     */
    public static final String CREDITOR_CUSTOM_ID = "id_%1$s";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_COSTUMER_NAME = "name";
    public static final String COLUMN_PHONE_NUMBER = "phoneNumber";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_COSTUMER_NO_DESC = "custNoDesg";
    public static final String COLUMN_FI_NUMBER = "fiNumber";
    public static final String DEBTOR_GROUP_NUMBER = "debtorGroupNumber";
    public static final String PBS_NUMBER = "pbsNumber";


    /**
     * Primary key supplied by the data rather than generated by the database.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName(COLUMN_ID)
    private String id;

    @DatabaseField(columnName = COLUMN_COSTUMER_NAME)
    @SerializedName(COLUMN_COSTUMER_NAME)
    private String name;

    @DatabaseField(columnName = COLUMN_PHONE_NUMBER)
    @SerializedName(COLUMN_PHONE_NUMBER)
    private String phoneNumber;

    @DatabaseField(columnName = COLUMN_EMAIL)
    @SerializedName(COLUMN_EMAIL)
    private String email;

    @DatabaseField(columnName = COLUMN_COSTUMER_NO_DESC)
    @SerializedName(COLUMN_COSTUMER_NO_DESC)
    private String custNoDesg;

    @DatabaseField(columnName = COLUMN_FI_NUMBER)
    @SerializedName(COLUMN_FI_NUMBER)
    private String fiNumber;

    @DatabaseField(columnName = PBS_NUMBER)
    @SerializedName(PBS_NUMBER)
    private String pbsNumber;

    @DatabaseField(columnName = DEBTOR_GROUP_NUMBER)
    @SerializedName(DEBTOR_GROUP_NUMBER)
    private String debtorGroupNumber;

    public Creditor(){
    }

    /**
     * Reads the eight strings in writeToParcel's order, with pbsNumber before debtorGroupNumber in
     * both.
     */
    protected Creditor(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phoneNumber = in.readString();
        this.email = in.readString();
        this.custNoDesg = in.readString();
        this.fiNumber = in.readString();
        this.pbsNumber = in.readString();
        this.debtorGroupNumber = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Exact class check, so a subclass instance is never equal to a Creditor.
        if (obj == null || Creditor.class != obj.getClass()) {
            return false;
        }

        Creditor creditor = (Creditor) obj;

        // Compares every field with null awareness, so two creditors with the same id but
        // different emails are not equal.
        return isEqualObjects(this.id, creditor.id) &&
                isEqualObjects(name,creditor.name) &&
                isEqualObjects(phoneNumber,creditor.phoneNumber) &&
                isEqualObjects(email,creditor.email) &&
                isEqualObjects(custNoDesg,creditor.custNoDesg) &&
                isEqualObjects(fiNumber,creditor.fiNumber) &&
                isEqualObjects(pbsNumber,creditor.pbsNumber) &&
                isEqualObjects(debtorGroupNumber,creditor.debtorGroupNumber);
    }

    public String getCustNoDesg() {
        return custNoDesg;
    }

    public String getDebtorGroupNumber() {
        return debtorGroupNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getFiNumber() {
        return fiNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPbsNumber() {
        return pbsNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int hashCode() {
        // Starts from the id's hash, or 0 for a null id, then chains the other seven fields with
        // factor 31 in the same order as equals.
        int result;
        result = (id == null ? 0 : id.hashCode());
        result = 31 * result + getObjectHashCode(name);
        result = 31 * result + getObjectHashCode(phoneNumber);
        result = 31 * result + getObjectHashCode(email);
        result = 31 * result + getObjectHashCode(custNoDesg);
        result = 31 * result + getObjectHashCode(fiNumber);
        result = 31 * result + getObjectHashCode(pbsNumber);
        result = 31 * result + getObjectHashCode(debtorGroupNumber);
        return result;
    }

    public void setCustNoDesg(String custNoDesg) {
        this.custNoDesg = custNoDesg;
    }

    public void setDebtorGroupNumber(String debtorGroupNumber) {
        this.debtorGroupNumber = debtorGroupNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFiNumber(String fiNumber) {
        this.fiNumber = fiNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPbsNumber(String pbsNumber) {
        this.pbsNumber = pbsNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the protected parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.email);
        dest.writeString(this.custNoDesg);
        dest.writeString(this.fiNumber);
        dest.writeString(this.pbsNumber);
        dest.writeString(this.debtorGroupNumber);
    }
}
