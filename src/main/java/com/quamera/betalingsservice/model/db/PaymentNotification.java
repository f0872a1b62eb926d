/*
 * Represents a payment notification with an id, a date, a total amount and a collection of archive
 * files. ORMLite maps it to the paymentnotification table and fills files from ArchiveFile rows
 * whose paymentNotification field points to this row, and Gson reads the same collection from the
 * files key. The date is copied on the way in and out. The Parcelable members move all four fields
 * between components in a fixed order that writer and reader share.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.Identifiable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "paymentnotification")
public class PaymentNotification extends BaseEntity implements Identifiable {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DATE = "date";
    private static final String COLUMN_TOTAL_AMOUNT = "totalAmount";
    private static final String COLUMN_ARCHIVE_FILE = "files_id";
    /**
     * Threshold for hasMultipleNotifications: more than one file counts as multiple.
     */
    private static final int SINGLE_ITEM_LIST = 1;
    private static final String GSON_SERIALIZED_NAME_FILES = "files";

    /**
     * Android calls this creator to rebuild notifications from a parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<PaymentNotification> CREATOR = new Parcelable.Creator<PaymentNotification>() {
        @Override
        public PaymentNotification createFromParcel(Parcel parcel) {
            return new PaymentNotification(parcel);
        }

        @Override
        public PaymentNotification[] newArray(int size) {
            return new PaymentNotification[size];
        }
    };

    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName(COLUMN_ID)
    private String id;

    @DatabaseField(columnName = COLUMN_DATE)
    @SerializedName(COLUMN_DATE)
    private Date date;

    @DatabaseField(columnName = COLUMN_TOTAL_AMOUNT)
    @SerializedName(COLUMN_TOTAL_AMOUNT)
    private double totalAmount;

    /**
     * The files have no column in this table; ORMLite loads them by querying ArchiveFile rows
     * whose paymentNotification foreign field refers to this notification.
     */
    @ForeignCollectionField(columnName = COLUMN_ARCHIVE_FILE, foreignFieldName = "paymentNotification")
    @SerializedName(GSON_SERIALIZED_NAME_FILES)
    private Collection<ArchiveFile> files;

    public PaymentNotification(){}

    private Date getClonedDate(Date date) {
        return (date == null) ? null : (Date) date.clone();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Uses instanceof, so a subclass instance can equal a PaymentNotification that has the
        // same fields.
        if (!(other instanceof PaymentNotification)) return false;

        PaymentNotification that = (PaymentNotification) other;
        return isEqualObjects(date, that.date) &&
                isEqualObjects(totalAmount, that.totalAmount) &&
                isEqualObjects(id, that.id) &&
                isEqualObjects(files, that.files);
    }

    public Date getDate() {
        return getClonedDate(date);
    }

    public Collection<ArchiveFile> getFiles() {
        return files;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public double getTotalAmount() {
        return this.totalAmount;
    }

    /**
     * Both checks dereference files, so files must already be set by ORMLite, Gson, setFiles or a
     * parcel; two files give true here, while one or zero give false.
     */
    public boolean hasMultipleNotifications() {
        return files.size() > SINGLE_ITEM_LIST;
    }

    public boolean hasNoNotifications() {
        return files.isEmpty();
    }

    @Override
    public int hashCode() {
        int result = getObjectHashCode(id);
        result = 31 * result + getObjectHashCode(date);
        // Folds the double's 64 bits into an int by XORing the high half into the low half before
        // the int cast.
        long temp = Double.doubleToLongBits(getTotalAmount());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + getObjectHashCode(files);
        return result;
    }

    public void setDate(Date date) {
        this.date = getClonedDate(date);
    }

    public void setFiles(Collection<ArchiveFile> files) {
        this.files = files;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        // A null date is written as -1 milliseconds, and the constructor turns -1 back into null.
        parcel.writeLong(this.date != null ? this.date.getTime() : -1);
        parcel.writeDouble(this.totalAmount);
        // Copies files into an ArrayList because writeList takes a List and the field is only a
        // Collection; files must not be null here.
        parcel.writeList(new ArrayList<>(files));
    }

    protected PaymentNotification(Parcel in) {
        this.id = in.readString();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.totalAmount = in.readDouble();
        // After unparceling, files is a plain ArrayList whose elements are read with ArchiveFile's
        // class loader.
        this.files = in.readArrayList(ArchiveFile.class.getClassLoader());
    }
}
