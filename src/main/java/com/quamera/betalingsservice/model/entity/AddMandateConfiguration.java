/*
 * Bundles five string settings and passes them between components as a Parcelable. The values are
 * filled in one by one through setters after the empty constructor. equals and hashCode cover all
 * five fields, so two configurations with the same text compare and hash alike.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

public class AddMandateConfiguration extends BaseEntity {

    private String title;
    private String btnTitle;
    private String netsNr;
    private String debtorNr;
    private String kundeNr;

    public AddMandateConfiguration() {
        // Empty constructor
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than an exact-class check, so a subclass instance can compare
        // equal to this class.
        if (!(o instanceof AddMandateConfiguration)) return false;

        AddMandateConfiguration that = (AddMandateConfiguration) o;

        if (!isEqualObjects(title, that.title)) return false;
        if (!isEqualObjects(btnTitle, that.btnTitle)) return false;
        if (!isEqualObjects(netsNr, that.netsNr)) return false;
        if (!isEqualObjects(debtorNr, that.debtorNr)) return false;
        if (!isEqualObjects(kundeNr, that.kundeNr)) return false;

        return true;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getDebtorNr() {
        return debtorNr;
    }

    public String getKundeNr() {
        return kundeNr;
    }

    public String getNetsNr() {
        return netsNr;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Folds the five field hashes in the same order equals compares them, multiplying the
        // running value by 31 before adding each one. Every field goes through BaseEntity's
        // getObjectHashCode.
        int result = getObjectHashCode(title);
        result = 31 * result + getObjectHashCode(btnTitle);
        result = 31 * result + getObjectHashCode(netsNr);
        result = 31 * result + getObjectHashCode(debtorNr);
        result = 31 * result + getObjectHashCode(kundeNr);
        return result;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public void setDebtorNr(String debtorNr) {
        this.debtorNr = debtorNr;
    }

    public void setKundeNr(String kundeNr) {
        this.kundeNr = kundeNr;
    }

    public void setNetsNr(String netsNr) {
        this.netsNr = netsNr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel layout: title, btnTitle, netsNr, debtorNr, kundeNr.
        // Swapping two lines without matching the Parcel constructor would silently put one string
        // into another field.
        dest.writeString(this.title);
        dest.writeString(this.btnTitle);
        dest.writeString(this.netsNr);
        dest.writeString(this.debtorNr);
        dest.writeString(this.kundeNr);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them.
     */
    protected AddMandateConfiguration(Parcel in) {
        this.title = in.readString();
        this.btnTitle = in.readString();
        this.netsNr = in.readString();
        this.debtorNr = in.readString();
        this.kundeNr = in.readString();
    }

    public static final Parcelable.Creator<AddMandateConfiguration> CREATOR = new Parcelable.Creator<AddMandateConfiguration>() {
        @Override
        public AddMandateConfiguration createFromParcel(Parcel source) {
            return new AddMandateConfiguration(source);
        }

        @Override
        public AddMandateConfiguration[] newArray(int size) {
            return new AddMandateConfiguration[size];
        }
    };
}
