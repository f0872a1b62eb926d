/*
 * Describes one file record tied to a payment notification, used both as a Gson model and as a row
 * of the ORMLite "archivefile" table, and sendable through an Android Parcel. The link is kept in
 * two forms. paymentNotificationId is the plain id read from JSON, while paymentNotification is an
 * ORMLite foreign object filled from the "paymentNotification_id" column. equals, hashCode and
 * both Parcel methods all use these same four fields.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;

@DatabaseTable(tableName = "archivefile")
public class OldArchiveFile extends BaseEntity {

    /**
     * The JSON key is "fileId", while the column and the field are named "id".
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName("fileId")
    private String id;

    @DatabaseField(columnName = COLUMN_PAYMENT_NOTIFICATION_ID)
    @SerializedName("paymentNotificationId")
    private String paymentNotificationId;

    @DatabaseField(columnName = COLUMN_URL)
    @SerializedName("url")
    private String url;

    /**
     * foreignAutoRefresh makes ORMLite load the whole PaymentNotification when this row is read.
     * transient keeps Gson from reading or writing the field, so after JSON parsing it stays null
     * until it is set.
     */
    @DatabaseField(columnName = COLUMN_PAYMENT_NOTIFICATION,
            foreign = true,
            foreignAutoRefresh = true)
    private transient PaymentNotification paymentNotification;

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_PAYMENT_NOTIFICATION = "paymentNotification_id";

    public static final String COLUMN_PAYMENT_NOTIFICATION_ID = "paymentNotificationId";

    public static final String COLUMN_FILE_ID = "fileId";

    public static final String COLUMN_URL = "url";

    public OldArchiveFile() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof OldArchiveFile)) {
            return false;
        }

        OldArchiveFile other = (OldArchiveFile) obj;

        return isEqualObjects(id, other.id) && isEqualObjects(paymentNotificationId, other.paymentNotificationId)
                && isEqualObjects(url, other.url) && isEqualObjects(paymentNotification, other.paymentNotification);
    }

    public String getId() {
        return id;
    }

    public PaymentNotification getPaymentNotification() {
        return paymentNotification;
    }

    public String getPaymentNotificationId() {
        return paymentNotificationId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        int hashResult = getObjectHashCode(id);
        hashResult = 31 * hashResult + getObjectHashCode(paymentNotificationId);
        hashResult = 31 * hashResult + getObjectHashCode(url);
        hashResult = 31 * hashResult + getObjectHashCode(paymentNotification);
        return hashResult;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaymentNotification(PaymentNotification paymentNotification) {
        this.paymentNotification = paymentNotification;
    }

    public void setPaymentNotificationId(String paymentNotificationId) {
        this.paymentNotificationId = paymentNotificationId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.paymentNotificationId);
        dest.writeString(this.url);
        dest.writeParcelable(this.paymentNotification, 0);
    }

    protected OldArchiveFile(Parcel in) {
        this.id = in.readString();
        this.paymentNotificationId = in.readString();
        this.url = in.readString();
        // PaymentNotification's class loader resolves the nested object written by writeToParcel.
        this.paymentNotification = in.readParcelable(PaymentNotification.class.getClassLoader());
    }

    public static final Parcelable.Creator<OldArchiveFile> CREATOR = new Parcelable.Creator<OldArchiveFile>() {
        @Override
        public OldArchiveFile createFromParcel(Parcel source) {
            return new OldArchiveFile(source);
        }

        @Override
        public OldArchiveFile[] newArray(int size) {
            return new OldArchiveFile[size];
        }
    };
}
