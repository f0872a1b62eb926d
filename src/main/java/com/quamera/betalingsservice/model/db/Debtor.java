/*
 * Extends OldDebtor with a link to a DebtorDetails row, stored as a foreign key in the
 * debtorDetails_id column and loaded in full whenever the debtor is read. Parcels carry the
 * parent's fields first, then the details.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class Debtor extends OldDebtor{

    public static final Parcelable.Creator<Debtor> CREATOR = new Parcelable.Creator<Debtor>() {
        @Override
        public Debtor createFromParcel(Parcel source) {
            return new Debtor(source);
        }

        @Override
        public Debtor[] newArray(int size) {
            return new Debtor[size];
        }
    };

    public static final String COLUMN_DEBTOR_DETAILS = "debtorDetails_id";

    @DatabaseField(columnName = COLUMN_DEBTOR_DETAILS, foreign = true, foreignAutoRefresh = true)
    private DebtorDetails debtorDetails;

    public Debtor(){
    }

    /**
     * Upgrades an OldDebtor by copying cpr, email, names, id, blocked flag, phone and picture
     * through setters. debtorDetails stays null until it is set.
     */
    public Debtor(OldDebtor oldDebtor){
        setCpr(oldDebtor.getCpr());
        setEmail(oldDebtor.getEmail());
        setFirstName(oldDebtor.getFirstName());
        setId(oldDebtor.getId());
        setIsDebtorBlocked(oldDebtor.isDebtorBlocked());
        setLastName(oldDebtor.getLastName());
        setPhoneNumber(oldDebtor.getPhoneNumber());
        setProfilePicture(oldDebtor.getProfilePicture());
    }

    /**
     * The parent constructor reads its own fields first, so the details are read from where
     * writeToParcel put them, after super.writeToParcel.
     */
    protected Debtor(Parcel in) {
        super(in);
        debtorDetails = in.readParcelable(DebtorDetails.class.getClassLoader());
    }

    /**
     * Adds the details comparison to the parent's equality. hashCode matches this by chaining the
     * details hash onto the parent's.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) &&
                isEqualObjects(debtorDetails, ((Debtor) obj).debtorDetails);
    }

    public DebtorDetails getDebtorDetails() {
        return debtorDetails;
    }

    @Override
    public int hashCode() {
        int result;
        result = super.hashCode();
        result = 31 * result + getObjectHashCode(debtorDetails);
        return result;
    }

    public void setDebtorDetails(DebtorDetails debtorDetails) {
        this.debtorDetails = debtorDetails;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(debtorDetails,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
