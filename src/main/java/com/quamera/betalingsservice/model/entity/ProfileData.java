/*
 * Pairs one Debtor with a list of Payment objects and lets the pair be compared, hashed and sent
 * through an Android Parcel. equals and hashCode both work from the same two fields through
 * helpers inherited from BaseEntity. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.Payment;

import java.util.List;

/**
 * This class represents {@link Debtor} information with the list of its {@link Payment}
 */
public class ProfileData extends BaseEntity {

    private Debtor debtor;

    private List<Payment> payments;

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing exact classes rather than using instanceof keeps a subclass instance from
        // being equal to a ProfileData.
        if (obj == null || ProfileData.class != obj.getClass()) {
            return false;
        }

        final ProfileData other = (ProfileData) obj;

        return isEqualObjects(this.debtor, other.debtor)
                && isEqualObjects(this.payments, other.payments);
    }

    public Debtor getDebtor() {
        return debtor;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes as debtorHash * 31 + paymentsHash, over the same fields
        // that equals compares, so equal objects hash alike.
        return (getObjectHashCode(this.debtor) * 31)
                + getObjectHashCode(this.payments);
    }

    public void setDebtor(Debtor debtor) {
        this.debtor = debtor;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The debtor is written first and the payment list second; the Parcel constructor reads
        // them back in that order.
        dest.writeParcelable(this.debtor, flags);
        dest.writeTypedList(this.payments);
    }

    public ProfileData() {
    }

    protected ProfileData(Parcel in) {
        this.debtor = in.readParcelable(Debtor.class.getClassLoader());
        this.payments = in.createTypedArrayList(Payment.CREATOR);
    }

    public static final Parcelable.Creator<ProfileData> CREATOR = new Parcelable.Creator<ProfileData>() {
        @Override
        public ProfileData createFromParcel(Parcel source) {
            return new ProfileData(source);
        }

        @Override
        public ProfileData[] newArray(int size) {
            return new ProfileData[size];
        }
    };
}
