/*
 * Creditor record in the arizCreditor table, with a string id as primary key and three more string
 * columns. Each column constant also serves as the Gson key. equals needs the exact class and all
 * four fields equal, and hashCode folds the same four fields, so equal creditors hash alike. For
 * Parcel transport the four strings are written and read back in one fixed order, with CREATOR
 * calling the protected constructor.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;

@DatabaseTable(tableName = "arizCreditor")
public class ArizonaCreditor extends BaseEntity {

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_CREDITOR_NAME = "creditorName";

    public static final String PBS_NUMBER = "pbsNumber";

    public static final String DEBTOR_GROUP_NUMBER = "debtorGroupNumber";


    /**
     * Primary key column, so ORMLite finds and updates rows by this value.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName(COLUMN_ID)
    private String id;

    /**
     * The Java field is called name, but the column and the JSON key are both creditorName.
     */
    @DatabaseField(columnName = COLUMN_CREDITOR_NAME)
    @SerializedName(COLUMN_CREDITOR_NAME)
    private String name;

    @DatabaseField(columnName = PBS_NUMBER)
    @SerializedName(PBS_NUMBER)
    private String pbsNumber;

    @DatabaseField(columnName = DEBTOR_GROUP_NUMBER)
    @SerializedName(DEBTOR_GROUP_NUMBER)
    private String debtorGroupNumber;


    public ArizonaCreditor() {
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass comparison rather than instanceof, so a subclass instance never equals an
        // ArizonaCreditor.
        if (o == null || ArizonaCreditor.class != o.getClass()) {
            return false;
        }

        ArizonaCreditor that = (ArizonaCreditor) o;

        return isEqualObjects(id, that.id)
                && isEqualObjects(name, that.name)
                && isEqualObjects(pbsNumber, that.pbsNumber)
                && isEqualObjects(debtorGroupNumber, that.debtorGroupNumber);
    }


    public String getDebtorGroupNumber() {
        return debtorGroupNumber;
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


    @Override
    public int hashCode() {
        // Inline null check that gives the same result as getObjectHashCode: a null id contributes
        // 0. For example, a creditor with all four fields null hashes to 0.
        int result = id == null ? 0 : id.hashCode();
        result = 31 * result + getObjectHashCode(name);
        result = 31 * result + getObjectHashCode(pbsNumber);
        // Each step multiplies the running value by 31 before adding the next field, so swapping
        // two field values changes the hash.
        return 31 * result + getObjectHashCode(debtorGroupNumber);
    }


    public void setDebtorGroupNumber(String debtorGroupNumber) {
        this.debtorGroupNumber = debtorGroupNumber;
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


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pbsNumber);
        dest.writeString(this.debtorGroupNumber);
    }


    protected ArizonaCreditor(Parcel in) {
        // Must mirror writeToParcel exactly: id, name, pbsNumber, debtorGroupNumber. Parcel
        // strings carry no field names, so a change in order would put values in the wrong fields.
        this.id = in.readString();
        this.name = in.readString();
        this.pbsNumber = in.readString();
        this.debtorGroupNumber = in.readString();
    }

    public static final Parcelable.Creator<ArizonaCreditor> CREATOR = new Parcelable.Creator<ArizonaCreditor>() {
        @Override
        public ArizonaCreditor createFromParcel(Parcel source) {
            return new ArizonaCreditor(source);
        }

        @Override
        public ArizonaCreditor[] newArray(int size) {
            return new ArizonaCreditor[size];
        }
    };
}
