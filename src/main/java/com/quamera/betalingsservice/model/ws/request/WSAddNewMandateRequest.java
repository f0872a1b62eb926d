/*
 * Request body for adding a mandate. It carries pbsNumber, debtor group number, client number,
 * bill id, bank account id and a NemIdSignature under the JSON keys given by its constants. When
 * built from a Mandate it gets four of the six fields, and the bill id and signature are left for
 * the setters. Equality compares all six fields, while the hash uses four of them, which still
 * keeps equal requests on equal hashes. The Parcel form writes the five strings in order, then the
 * signature.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.NemIdSignature;

public class WSAddNewMandateRequest extends BaseEntity {

    @SerializedName(GSON_SERIALIZED_NAME_PBS_NUMBER)
    private String pbsNumber;

    @SerializedName(GSON_SERIALIZED_NAME_DEBTOR_GROUP_NUMBER)
    private String debtorGroupNumber;

    @SerializedName(GSON_SERIALIZED_NAME_CLIENT_NUMBER)
    private String clientNumber;

    @SerializedName(GSON_SERIALIZED_NAME_BILL_ID)
    private String billId;

    @SerializedName(GSON_SERIALIZED_BANK_ACCOUNT)
    private String bankAccountId;

    @SerializedName(GSON_SERIALIZED_NEM_ID_SIGNATURE)
    private NemIdSignature nemIdSignature;


    private static final String GSON_SERIALIZED_NAME_PBS_NUMBER = "pbsNumber";
    private static final String GSON_SERIALIZED_NAME_DEBTOR_GROUP_NUMBER = "debtorGroupNumber";
    private static final String GSON_SERIALIZED_NAME_CLIENT_NUMBER = "clientNumber";
    private static final String GSON_SERIALIZED_NAME_BILL_ID = "billId";
    private static final String GSON_SERIALIZED_BANK_ACCOUNT = "bankAccountId";
    /**
     * The JSON key is nemIDSignature, with a capital ID, unlike the casing of the field name.
     */
    private static final String GSON_SERIALIZED_NEM_ID_SIGNATURE = "nemIDSignature";

    public WSAddNewMandateRequest() {}

    /**
     * The mandate must be non-null. Its own bank account id is used first; only when that id is
     * null is the id taken from the mandate's bank account object, which must then be non-null.
     */
    public WSAddNewMandateRequest(Mandate mandate) {
        this.pbsNumber = mandate.getPbsNumber();
        this.debtorGroupNumber = mandate.getDebtorGroupNumber();
        this.clientNumber = mandate.getClientNumber();
        this.bankAccountId = mandate.getBankAccountId() != null ? mandate.getBankAccountId() : mandate.getBankAccount().getId();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof lets an instance of a subclass be equal to a plain request.
        if (!(obj instanceof WSAddNewMandateRequest)) return false;

        final WSAddNewMandateRequest other = (WSAddNewMandateRequest)obj;

        // All six fields must match through isEqualObjects for the requests to be equal.
        return !(!isEqualObjects(pbsNumber, other.pbsNumber) ||
                !isEqualObjects(debtorGroupNumber, other.debtorGroupNumber) ||
                !isEqualObjects(clientNumber, other.clientNumber)
                || !isEqualObjects(billId, other.billId)
                || !isEqualObjects(bankAccountId, other.bankAccountId)
                || !isEqualObjects(nemIdSignature, other.nemIdSignature));
    }

    @Override
    public int hashCode() {
        // billId and bankAccountId are left out of the hash. Because equals checks them as well,
        // equal requests still get equal hashes; requests that differ only in those two share a
        // hash.
        int result = getObjectHashCode(pbsNumber);
        result = 31 * result + getObjectHashCode(debtorGroupNumber);
        result = 31 * result + getObjectHashCode(clientNumber);
        result = 31 * result + getObjectHashCode(nemIdSignature);
        return result;
    }


    public String getDebtorGroupNumber() {
        return debtorGroupNumber;
    }

    public String getClientNumber() {
        return clientNumber;
    }

    public String getBillId() {
        return billId;
    }

    public String getBankAccountId() {
        return bankAccountId;
    }

    public NemIdSignature getNemIdSignature() {
        return nemIdSignature;
    }

    public String getPbsNumber() {
        return pbsNumber;
    }

    public void setDebtorGroupNumber(String debtorGroupNumber) {
        this.debtorGroupNumber = debtorGroupNumber;
    }

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBankAccountId(String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public void setNemIdSignature(NemIdSignature nemIdSignature) {
        this.nemIdSignature = nemIdSignature;
    }

    public void setPbsNumber(String pbsNumber) {
        this.pbsNumber = pbsNumber;
    }


    /*----------------------------------------------------------------
                             Parcelable
    ----------------------------------------------------------------*/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings are written first, then the signature. The Parcel constructor reads them in
        // this same order, so the two must change together.
        dest.writeString(this.pbsNumber);
        dest.writeString(this.debtorGroupNumber);
        dest.writeString(this.clientNumber);
        dest.writeString(this.billId);
        dest.writeString(this.bankAccountId);
        dest.writeParcelable(this.nemIdSignature, flags);
    }

    protected WSAddNewMandateRequest(Parcel in) {
        this.pbsNumber = in.readString();
        this.debtorGroupNumber = in.readString();
        this.clientNumber = in.readString();
        this.billId = in.readString();
        this.bankAccountId = in.readString();
        // The signature is read with NemIdSignature's class loader, matching the writeParcelable
        // call that stored its class name.
        this.nemIdSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
    }

    public static final Parcelable.Creator<WSAddNewMandateRequest> CREATOR = new Parcelable.Creator<WSAddNewMandateRequest>() {
        @Override
        public WSAddNewMandateRequest createFromParcel(Parcel source) {
            return new WSAddNewMandateRequest(source);
        }

        @Override
        public WSAddNewMandateRequest[] newArray(int size) {
            return new WSAddNewMandateRequest[size];
        }
    };
}
