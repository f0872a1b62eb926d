/*
 * Carries a payment mandate approval to the web service: a biometric approval request plus the PBS
 * number, debtor group number, client number, bank account id and bill id that identify the
 * mandate. Gson maps each field to the JSON key named in its @SerializedName annotation.
 * writeToParcel and the private Parcel constructor copy the same six fields in one fixed order.
 * Instances start empty or wrap a given biometric request, and setters fill in the rest. No field
 * is checked, so any of them may be null.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * This object model is definitive for web service data request tagged with biometric token.
 */
public class WSPaymentMandateApproveWithBiometricTokenRequest extends BaseEntity {

    private static final String COLUMN_PBS_NUMBER = "pbsNumber";
    private static final String COLUMN_DEBTOR_GROUP_NUMBER = "debtorGroupNumber";
    private static final String COLUMN_CLIENT_NUMBER = "clientNumber";
    private static final String COLUMN_BANK_ACCOUNT = "bankAccountId";
    private static final String COLUMN_BILL_ID = "billId";
    private static final String GSON_SERILIZED_BIOMETRIC_APPROVAL_REQUEST = "biometricApprovalRequest";
    /**
     * Creates instances from a {@link Parcel}.
     */
    public static final Parcelable.Creator<WSPaymentMandateApproveWithBiometricTokenRequest> CREATOR = new Parcelable.Creator<WSPaymentMandateApproveWithBiometricTokenRequest>() {
        @Override
        public WSPaymentMandateApproveWithBiometricTokenRequest createFromParcel(Parcel in) {
            return new WSPaymentMandateApproveWithBiometricTokenRequest(in);
        }

        @Override
        public WSPaymentMandateApproveWithBiometricTokenRequest[] newArray(int size) {
            return new WSPaymentMandateApproveWithBiometricTokenRequest[size];
        }
    };
    /**
     * Gson writes this as a nested JSON object built from the fields of
     * WSBiometricApprovalRequest.
     */
    @SerializedName(GSON_SERILIZED_BIOMETRIC_APPROVAL_REQUEST)
    private WSBiometricApprovalRequest mWSBiometricApprovalRequest;
    @SerializedName(COLUMN_PBS_NUMBER)
    private String pbsNumber;
    @SerializedName(COLUMN_DEBTOR_GROUP_NUMBER)
    private String debtorGroupNumber;
    @SerializedName(COLUMN_CLIENT_NUMBER)
    private String clientNumber;
    @SerializedName(COLUMN_BANK_ACCOUNT)
    private String bankAccountId;
    @SerializedName(COLUMN_BILL_ID)
    private String billId;

    /**
     * Default constructor.
     */
    public WSPaymentMandateApproveWithBiometricTokenRequest() {
        //Empty
    }

    /**
     * Creates instance with the given {@link WSBiometricApprovalRequest}.
     *
     * @param wsBiometricApprovalRequest Request.
     */
    public WSPaymentMandateApproveWithBiometricTokenRequest(WSBiometricApprovalRequest wsBiometricApprovalRequest) {
        // The five string fields stay null until their setters run.
        mWSBiometricApprovalRequest = wsBiometricApprovalRequest;
    }

    /**
     * The constructor is private, so Parcel-based creation goes only through CREATOR. The reads
     * must follow the writeToParcel order exactly: biometric request, pbsNumber,
     * debtorGroupNumber, clientNumber, bankAccountId, billId. A mismatch hands each later string
     * to the wrong field.
     */
    private WSPaymentMandateApproveWithBiometricTokenRequest(Parcel in) {
        // The class loader lets readParcelable resolve the class recorded in the stream. A null
        // written by writeParcelable reads back as null.
        mWSBiometricApprovalRequest = in.readParcelable(WSBiometricApprovalRequest.class.getClassLoader());
        pbsNumber = in.readString();
        debtorGroupNumber = in.readString();
        clientNumber = in.readString();
        bankAccountId = in.readString();
        billId = in.readString();
    }

    /**
     * Null-safe hash helper: a null adds 0, and any other value contributes its own hashCode.
     */
    private int getHashCode(final Object object) {
        return object != null ? object.hashCode() : 0;
    }

    /**
     * Gets bank account id.
     *
     * @return Bank account id.
     */
    public String getBankAccountId() {
        return bankAccountId;
    }

    /**
     * Gets bill id.
     *
     * @return Bill id.
     */
    public String getBillId() {
        return billId;
    }

    /**
     * Gets client number.
     *
     * @return Client number.
     */
    public String getClientNumber() {
        return clientNumber;
    }

    /**
     * Gets debtor group number.
     *
     * @return Debtor group number.
     */
    public String getDebtorGroupNumber() {
        return debtorGroupNumber;
    }

    /**
     * Gets PBS number.
     *
     * @return PBS number.
     */
    public String getPbsNumber() {
        return pbsNumber;
    }

    public WSBiometricApprovalRequest getWSBiometricApprovalRequest() {
        return mWSBiometricApprovalRequest;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written into the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class is compared rather than using instanceof, so a subclass instance never
        // equals this one even with the same field values.
        if (o == null || WSPaymentMandateApproveWithBiometricTokenRequest.class != o.getClass()) {
            return false;
        }

        WSPaymentMandateApproveWithBiometricTokenRequest that = (WSPaymentMandateApproveWithBiometricTokenRequest) o;

        // All six fields take part here, the same set hashCode folds, so equal objects always get
        // equal hash codes.
        return isEqualObjects(pbsNumber, that.pbsNumber)
                && isEqualObjects(debtorGroupNumber, that.debtorGroupNumber)
                && isEqualObjects(clientNumber, that.clientNumber)
                && isEqualObjects(bankAccountId, that.bankAccountId)
                && isEqualObjects(billId, that.billId)
                && isEqualObjects(mWSBiometricApprovalRequest, that.mWSBiometricApprovalRequest);
    }

    @Override
    public int hashCode() {
        // Folds with multiplier 31, starting from the biometric request, and int overflow wraps
        // silently. If only pbsNumber has hash h and all else is null, the result is h times 31 to
        // the fourth, since four fields follow it. With only billId set, the result is billId's
        // own hash.
        int result = getHashCode(mWSBiometricApprovalRequest);
        result = 31 * result + getHashCode(pbsNumber);
        result = 31 * result + getHashCode(debtorGroupNumber);
        result = 31 * result + getHashCode(clientNumber);
        result = 31 * result + getHashCode(bankAccountId);
        result = 31 * result + getHashCode(billId);
        return result;
    }

    /**
     * Sets bank account id.
     *
     * @param bankAccountId Bank account id.
     */
    public void setBankAccount(String bankAccountId) {
        // Stores into bankAccountId, the field Gson sends under the bankAccountId key and
        // writeToParcel writes fourth among the strings.
        this.bankAccountId = bankAccountId;
    }

    /**
     * Sets bill id.
     *
     * @param billId Bill id.
     */
    public void setBillId(String billId) {
        this.billId = billId;
    }

    /**
     * Sets client number.
     *
     * @param clientNumber Client number.
     */
    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    /**
     * Sets debtor group number.
     *
     * @param debtorGroupNumber Debtor group number.
     */
    public void setDebtorGroupNumber(String debtorGroupNumber) {
        this.debtorGroupNumber = debtorGroupNumber;
    }

    /**
     * Sets PBS number.
     *
     * @param pbsNumber PBS number.
     */
    public void setPbsNumber(String pbsNumber) {
        this.pbsNumber = pbsNumber;
    }

    /**
     * Replaces the biometric request no matter which constructor was used. It takes part in equals
     * and hashCode, so changing it while the object is a key in a hash-based collection breaks
     * lookups.
     */
    public void setWSBiometricApprovalRequest(WSBiometricApprovalRequest wsBiometricApprovalRequest) {
        mWSBiometricApprovalRequest = wsBiometricApprovalRequest;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Flag 0 asks for no special write behaviour. writeParcelable records the class name
        // before the contents and writes a null marker for a null field.
        parcel.writeParcelable(mWSBiometricApprovalRequest, 0);
        // The strings follow in the order the Parcel constructor reads them. writeString accepts
        // null, and it reads back as null.
        parcel.writeString(pbsNumber);
        parcel.writeString(debtorGroupNumber);
        parcel.writeString(clientNumber);
        parcel.writeString(bankAccountId);
        parcel.writeString(billId);
    }
}
