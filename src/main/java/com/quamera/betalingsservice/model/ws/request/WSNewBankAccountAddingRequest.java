package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * Holds new bank account adding request data.
 */
public class WSNewBankAccountAddingRequest extends BaseEntity {

    /**
     * These strings are the JSON keys sent to the web service. Renaming a Java field leaves its
     * key alone, but editing one of these strings changes the wire format.
     */
    private static final String GSON_SERIALIZED_NAME_ACCOUNT_NUMBER = "accountNumber";
    private static final String GSON_SERIALIZED_NAME_NAME = "name";
    private static final String GSON_SERIALIZED_NAME_REGISTRATION_NUMBER = "registrationNumber";

    /**
     * Creates instances from a {@link Parcel}.
     */
    public static final Parcelable.Creator<WSNewBankAccountAddingRequest> CREATOR = new Parcelable.Creator<WSNewBankAccountAddingRequest>() {
        @Override
        public WSNewBankAccountAddingRequest createFromParcel(Parcel in) {
            return new WSNewBankAccountAddingRequest(in);
        }

        @Override
        public WSNewBankAccountAddingRequest[] newArray(int size) {
            return new WSNewBankAccountAddingRequest[size];
        }
    };

    @SerializedName(GSON_SERIALIZED_NAME_ACCOUNT_NUMBER)
    private String accountNumber;

    @SerializedName(GSON_SERIALIZED_NAME_REGISTRATION_NUMBER)
    private String registrationNumber;

    @SerializedName(GSON_SERIALIZED_NAME_NAME)
    private String name;

    /**
     * Default constructor.
     */
    public WSNewBankAccountAddingRequest() {
        //Empty
    }

    /**
     * Rebuilds an instance written by writeToParcel. A Parcel carries no field names, so the reads
     * must follow the write order exactly: accountNumber, registrationNumber, name.
     */
    protected WSNewBankAccountAddingRequest(Parcel in) {
        accountNumber = in.readString();
        registrationNumber = in.readString();
        name = in.readString();
    }

    /**
     * Gets new bank account number.
     *
     * @return New bank account number.
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Gets name of bank account.
     *
     * @return Bank account name.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets new bank account registration number.
     *
     * @return New bank account registration number.
     */
    public String getRegistrationNumber() {
        return registrationNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass never equals this one, which keeps
        // equals symmetric.
        if (o == null || WSNewBankAccountAddingRequest.class != o.getClass()) {
            return false;
        }

        WSNewBankAccountAddingRequest that = (WSNewBankAccountAddingRequest) o;

        return isEqualObjects(accountNumber, that.accountNumber)
                && isEqualObjects(registrationNumber, that.registrationNumber)
                && isEqualObjects(name, that.name);
    }

    @Override
    public int hashCode() {
        // Folds the field hashes in the same order equals compares them. With field hashes 1, 2
        // and 3 the result is (1 * 31 + 2) * 31 + 3 = 1026.
        int result = getObjectHashCode(accountNumber);
        result = 31 * result + getObjectHashCode(registrationNumber);
        result = 31 * result + getObjectHashCode(name);
        return result;
    }

    /**
     * Sets new bank account number.
     *
     * @param accountNumber New bank account number.
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Sets bank account name.
     *
     * @param name Bank account name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets new bank account registration number.
     *
     * @param registrationNumber New bank account registration number.
     */
    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this order in step with the Parcel constructor. Reordering only one side silently
        // swaps values on read without any error.
        parcel.writeString(accountNumber);
        parcel.writeString(registrationNumber);
        parcel.writeString(name);
    }
}
