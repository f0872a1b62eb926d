/*
 * Archive file record that adds a foreign Bank to OldArchiveFile. The bank is stored in the bank
 * column, loaded by ORMLite through foreignAutoRefresh, and serialized by Gson under the same
 * name. It can also be built from an OldArchiveFile by copying the inherited fields, which leaves
 * the bank null.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class ArchiveFile extends OldArchiveFile {

    public static final String COLUMN_BANK = "bank";

    @SerializedName(COLUMN_BANK)
    @DatabaseField(columnName = COLUMN_BANK, foreign = true, foreignAutoRefresh = true)
    private Bank bank;

    public ArchiveFile() {
    }


    /**
     * The id, url and bank are compared, and instanceof lets subclasses compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ArchiveFile)) {
            return false;
        }

        ArchiveFile that = (ArchiveFile) o;

        // A null bank requires that.bank to be null; otherwise the banks are compared with
        // Objects.equals.
        return isEqualObjects(getId(), that.getId()) && isEqualObjects(getUrl(), that.getUrl())
                && (bank == null ? that.bank == null : isEqualObjects(bank, that.bank));
    }


    public Bank getBank() {
        return bank;
    }


    @Override
    public int hashCode() {
        // Hashes only the bank. Objects that are equal by id, url and bank therefore always share
        // a hash, and all files with the same bank fall into one bucket.
        return getObjectHashCode(bank);
    }


    public void setBank(Bank bank) {
        this.bank = bank;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited fields come first, then the bank, in the order the parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(bank, 0);
    }


    /**
     * Copies the id, payment notification, url and payment notification id from the older record.
     * The bank stays null until setBank is called.
     */
    public ArchiveFile(OldArchiveFile file) {
        this.setId(file.getId());
        this.setPaymentNotification(file.getPaymentNotification());
        this.setUrl(file.getUrl());
        this.setPaymentNotificationId(file.getPaymentNotificationId());
    }


    protected ArchiveFile(Parcel in) {
        // super(in) must run first so the inherited fields are consumed before the bank is read.
        super(in);
        this.bank = in.readParcelable(Bank.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArchiveFile> CREATOR = new Parcelable.Creator<ArchiveFile>() {
        @Override
        public ArchiveFile createFromParcel(Parcel source) {
            return new ArchiveFile(source);
        }

        @Override
        public ArchiveFile[] newArray(int size) {
            return new ArchiveFile[size];
        }
    };
}
