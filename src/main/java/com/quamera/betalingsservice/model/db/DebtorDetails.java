/*
 * Holds a debtor's pin together with the debtor id it belongs to, mapped to the ORMLite columns
 * id, pin and debtorId and passed as a Parcelable. The numeric id is declared as
 * database-generated, but a new instance starts with id 1. equals and hashCode use id, pin and
 * debtorId.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.quamera.betalingsservice.model.BaseEntity;

public class DebtorDetails extends BaseEntity{

    /**
     * Starting id assigned by the no-argument constructor.
     */
    private static final long DEFAULT_ID = 1L;

    public static final Parcelable.Creator<DebtorDetails> CREATOR = new Parcelable.Creator<DebtorDetails>() {
        @Override
        public DebtorDetails createFromParcel(Parcel source) {
            return new DebtorDetails(source);
        }

        @Override
        public DebtorDetails[] newArray(int size) {
            return new DebtorDetails[size];
        }
    };

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_PIN = "pin";
    private static final String COLUMN_DEBTOR_ID = "debtorId";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = COLUMN_PIN)
    private String pin;

    @DatabaseField(columnName = COLUMN_DEBTOR_ID)
    private String debtorId;

    /**
     * Every new instance starts at id 1, so two fresh instances with the same pin and debtor id
     * are equal.
     */
    public DebtorDetails(){
        this.id = DEFAULT_ID;
    }

    protected DebtorDetails(Parcel in) {
        this.id = in.readLong();
        this.pin = in.readString();
        this.debtorId = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || DebtorDetails.class != obj.getClass()) {
            return false;
        }

        DebtorDetails debtorDetails = (DebtorDetails) obj;

        return isEqualObjects(debtorId,debtorDetails.debtorId) &&
                isEqualObjects(id, debtorDetails.id) &&
                isEqualObjects(pin,debtorDetails.pin);
    }

    public String getDebtorId() {
        return debtorId;
    }

    public long getId() {
        return id;
    }

    public String getPin() {
        return pin;
    }

    @Override
    public int hashCode() {
        int result;
        // Folds the 64-bit id into an int; for the default id 1 this gives 1 ^ 0 = 1.
        result = (int) (id ^ (id >>> 32));
        result = 31 * result + getObjectHashCode(pin);
        result = 31 * result + getObjectHashCode(debtorId);
        return result;
    }

    public void setDebtorId(String debtorId) {
        this.debtorId = debtorId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, pin, debtorId must match the protected parcel constructor.
        dest.writeLong(this.id);
        dest.writeString(this.pin);
        dest.writeString(this.debtorId);
    }
}
