/*
 * Bank account record in the bankaccount table, keyed by a string id. It holds name, account and
 * registration numbers, a debtor id, a type, a CardPreference status, a last-used date string, and
 * a foreign Bank that ORMLite loads with the row. Gson keys match the column names except for the
 * bank, which is stored in bank_id but read and written as "bank". equals and hashCode use the
 * exact class and eight scalar fields, leaving out the bank and the selection flag. The Parcel
 * form carries every annotated field, including the bank, but not isAccountSelected.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;

@DatabaseTable(tableName = "bankaccount")
public class BankAccount extends BaseEntity {

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_STATUS = "status";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_ACCOUNT_NUMBER = "accountNumber";

    public static final String COLUMN_REGISTRATION_NUMBER = "registrationNumber";

    public static final String COLUMN_BANK = "bank_id";

    public static final String COLUMN_DEBTOR_ID = "debtorId";

    public static final String COLUMN_TYPE = "type";

    /**
     * Has the same value as COLUMN_STATUS, so both constants name the one status column.
     */
    public static final String COLUMN_BANK_ACCOUNT_STATUS = "status";

    public static final String COLUMN_LAST_USED_DATE = "lastUsedDate";

    /**
     * JSON key for the bank; the database column for it is COLUMN_BANK, which is bank_id.
     */
    private static final String BANK = "bank";


    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName(COLUMN_ID)
    private String id;

    @DatabaseField(columnName = COLUMN_NAME)
    @SerializedName(COLUMN_NAME)
    private String name;

    @DatabaseField(columnName = COLUMN_ACCOUNT_NUMBER)
    @SerializedName(COLUMN_ACCOUNT_NUMBER)
    private String accountNumber;

    @DatabaseField(columnName = COLUMN_REGISTRATION_NUMBER)
    @SerializedName(COLUMN_REGISTRATION_NUMBER)
    private String registrationNumber;

    @DatabaseField(columnName = COLUMN_DEBTOR_ID)
    @SerializedName(COLUMN_DEBTOR_ID)
    private String debtorId;

    @DatabaseField(columnName = COLUMN_TYPE)
    @SerializedName(COLUMN_TYPE)
    private String type;

    @DatabaseField(columnName = COLUMN_STATUS)
    @SerializedName(COLUMN_STATUS)
    private CardPreference status;

    @DatabaseField(columnName = COLUMN_LAST_USED_DATE)
    @SerializedName(COLUMN_LAST_USED_DATE)
    private String lastUsedDate;

    /**
     * The row stores only the bank's id in bank_id. foreignAutoRefresh makes ORMLite fill in the
     * rest of the Bank when this account is loaded.
     */
    @DatabaseField(columnName = COLUMN_BANK, foreign = true, foreignAutoRefresh = true)
    @SerializedName(BANK)
    private Bank bank;

    /**
     * Has no database column, takes no part in equals or hashCode, and is not written to the
     * Parcel, so it comes back false after a parcel round trip.
     */
    private boolean isAccountSelected;


    public BankAccount() {
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class check. The bank and the selection flag are not compared, so two accounts
        // that differ only in those are equal.
        if (o == null || BankAccount.class != o.getClass()) {
            return false;
        }

        BankAccount that = (BankAccount) o;

        return isEqualObjects(id, that.id)
                && isEqualObjects(name, that.name)
                && isEqualObjects(accountNumber, that.accountNumber)
                && isEqualObjects(registrationNumber, that.registrationNumber)
                && isEqualObjects(debtorId, that.debtorId)
                && isEqualObjects(type, that.type)
                && isEqualObjects(status, that.status)
                && isEqualObjects(lastUsedDate, that.lastUsedDate);

    }


    public String getAccountNumber() {
        return accountNumber;
    }


    public Bank getBank() {
        return bank;
    }


    public String getDebtorId() {
        return debtorId;
    }


    public String getId() {
        return id;
    }


    public String getLastUsedDate() {
        return lastUsedDate;
    }


    public String getName() {
        return name;
    }


    public String getRegistrationNumber() {
        return registrationNumber;
    }


    public CardPreference getStatus() {
        return status;
    }


    public String getType() {
        return type;
    }


    @Override
    public int hashCode() {
        // Folds the same eight fields as equals with the multiplier 31, starting from the id hash.
        // Equal accounts therefore share a hash, and the bank is left out here too.
        int result = getObjectHashCode(id);
        result = 31 * result + getObjectHashCode(name);
        result = 31 * result + getObjectHashCode(accountNumber);
        result = 31 * result + getObjectHashCode(registrationNumber);
        result = 31 * result + getObjectHashCode(debtorId);
        result = 31 * result + getObjectHashCode(type);
        result = 31 * result + getObjectHashCode(status);
        result = 31 * result + getObjectHashCode(lastUsedDate);
        return result;
    }


    public boolean isAccountSelected() {
        return isAccountSelected;
    }


    public boolean isPrimary() {
        // Compares enum identity, so this is true only for PREFERRED. A null status counts as not
        // primary.
        return status == CardPreference.PREFERRED;
    }


    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }


    public void setAccountSelected(boolean accountSelected) {
        // Changes no persisted or parcelled state, only this in-memory flag.
        isAccountSelected = accountSelected;
    }


    public void setBank(Bank bank) {
        this.bank = bank;
    }


    public void setDebtorId(String debtorId) {
        this.debtorId = debtorId;
    }


    public void setId(String id) {
        this.id = id;
    }


    public void setLastUsedDate(String lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }


    public void setStatus(CardPreference status) {
        this.status = status;
    }


    public void setType(String type) {
        this.type = type;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.accountNumber);
        dest.writeString(this.registrationNumber);
        dest.writeString(this.debtorId);
        dest.writeString(this.type);
        // -1 stands for a null status. Otherwise the ordinal is written, so reordering
        // CardPreference constants changes how stored parcels decode.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.lastUsedDate);
        dest.writeParcelable(this.bank, 0);
    }


    protected BankAccount(Parcel in) {
        // Reads in the order writeToParcel wrote: six strings, the status int, the date string,
        // then the bank. Any mismatch shifts every later field.
        this.id = in.readString();
        this.name = in.readString();
        this.accountNumber = in.readString();
        this.registrationNumber = in.readString();
        this.debtorId = in.readString();
        this.type = in.readString();
        int tmpStatus = in.readInt();
        // Maps -1 back to null and otherwise indexes CardPreference.values(). An int beyond the
        // current constants throws ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : CardPreference.values()[tmpStatus];
        this.lastUsedDate = in.readString();
        // Passes Bank's class loader so the nested Parcelable's creator can be found when it is
        // unparcelled.
        this.bank = in.readParcelable(Bank.class.getClassLoader());
    }

    public static final Parcelable.Creator<BankAccount> CREATOR = new Parcelable.Creator<BankAccount>() {
        @Override
        public BankAccount createFromParcel(Parcel source) {
            return new BankAccount(source);
        }

        @Override
        public BankAccount[] newArray(int size) {
            return new BankAccount[size];
        }
    };

}
