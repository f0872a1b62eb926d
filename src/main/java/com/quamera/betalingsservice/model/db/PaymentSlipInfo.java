/*
 * Carries a payment slip type code and two identifiers, stored in the ocrnumber table that
 * PaymentSlip references, mapped by Gson and passable in a Parcel. toString joins the parts with
 * spaces and leaves out the payment identifier when it is empty. In a parcel the type code travels
 * as its ordinal, with -1 for null.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

@com.j256.ormlite.table.DatabaseTable(tableName = "ocrnumber")
public class PaymentSlipInfo extends BaseEntity {
    /**
     * The two-part layout is used when paymentIdentifier is empty; the full layout puts it between
     * the type and the creditor identifier.
     */
    private static final String STRING_FORMAT_PARTIAL = "%1$s %2$s";
    private static final String STRING_FORMAT_FULL = "%1$s %2$s %3$s";
    public static final String COLUMN_PAYMENT_IDENTIFIER = "paymentIdentifier";
    public static final String COLUMN_PAYMENT_SLIP_TYPE = "paymentSlipType";
    public static final String COLUMN_CREDITOR_IDENTIFIER = "creditorIdentifier";
    public static final String COLUMN_ID = "id";
    /**
     * Prefixes a plus sign to its argument, e.g. formatting with "X" yields "+X".
     */
    public static final String PAYMENT_SLIP_TYPE_FORMAT = "+%1$s";
    public static final Parcelable.Creator<PaymentSlipInfo> CREATOR = new Parcelable.Creator<PaymentSlipInfo>() {
        @Override
        public PaymentSlipInfo createFromParcel(Parcel source) {
            return new PaymentSlipInfo(source);
        }

        @Override
        public PaymentSlipInfo[] newArray(int size) {
            return new PaymentSlipInfo[size];
        }
    };
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_PAYMENT_SLIP_TYPE)
    @SerializedName(COLUMN_PAYMENT_SLIP_TYPE)
    private PaymentTypeCode paymentSlipType;

    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_PAYMENT_IDENTIFIER)
    @SerializedName(COLUMN_PAYMENT_IDENTIFIER)
    private String paymentIdentifier;

    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_CREDITOR_IDENTIFIER)
    @SerializedName(COLUMN_CREDITOR_IDENTIFIER)
    private String creditorIdentifier;

    /**
     * Generated by the database when left at 0 on insert; a preset id is inserted as is.
     */
    @com.j256.ormlite.field.DatabaseField(allowGeneratedIdInsert = true, columnName = COLUMN_ID, generatedId = true)
    @SerializedName(COLUMN_ID)
    private long id;

    public PaymentSlipInfo() {
        // empty constructor
    }

    /**
     * Leaves id at 0, so storing the object lets the database generate it.
     */
    public PaymentSlipInfo(PaymentTypeCode paymentSlipType, String paymentIdentifier, String creditorIdentifier) {
        this.paymentSlipType = paymentSlipType;
        this.paymentIdentifier = paymentIdentifier;
        this.creditorIdentifier = creditorIdentifier;
    }

    /**
     * Uses an exact class check, and all four fields including id must match, so an unsaved copy
     * with id 0 differs from its stored counterpart.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || PaymentSlipInfo.class != obj.getClass()) return false;

        PaymentSlipInfo that = (PaymentSlipInfo) obj;

        return isEqualObjects(paymentSlipType, that.paymentSlipType) &&
                isEqualObjects(paymentIdentifier, that.paymentIdentifier) &&
                isEqualObjects(creditorIdentifier, that.creditorIdentifier) &&
                isEqualObjects(id, that.id);

    }

    public String getCreditorIdentifier() {
        return creditorIdentifier;
    }

    public long getId() {
        return id;
    }

    public String getPaymentIdentifier() {
        return paymentIdentifier;
    }

    public PaymentTypeCode getPaymentSlipType() {
        return paymentSlipType;
    }

    /**
     * Uses the same four fields as equals, keeping hashing consistent with it.
     */
    @Override
    public int hashCode() {
        int result = getObjectHashCode(paymentSlipType);
        result = 31 * result + getObjectHashCode(paymentIdentifier);
        result = 31 * result + getObjectHashCode(creditorIdentifier);
        result = 31 * result + getObjectHashCode(id);
        return result;
    }

    public void setCreditorIdentifier(String creditorIdentifier) {
        this.creditorIdentifier = creditorIdentifier;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
    }

    public void setPaymentSlipType(PaymentTypeCode paymentSlipType) {
        this.paymentSlipType = paymentSlipType;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. With type X, an empty payment identifier and
     * creditor identifier C the result is "X C"; with payment identifier P it is "X P C". A null
     * type or creditor identifier prints as null.
     */
    @Override
    public String toString() {
        return TextUtils.isEmpty(paymentIdentifier) ? String.format(STRING_FORMAT_PARTIAL, paymentSlipType, creditorIdentifier)
                : String.format(STRING_FORMAT_FULL, paymentSlipType, paymentIdentifier, creditorIdentifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order the protected parcel constructor reads: type ordinal, the two
     * identifiers, then id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for a null type and any other value is the enum ordinal, so reordering the
        // PaymentTypeCode constants changes what a given ordinal decodes to.
        dest.writeInt(this.paymentSlipType == null ? -1 : this.paymentSlipType.ordinal());
        dest.writeString(this.paymentIdentifier);
        dest.writeString(this.creditorIdentifier);
        dest.writeLong(this.id);
    }

    /**
     * Mirrors writeToParcel; e.g. reading 0 restores the first PaymentTypeCode constant.
     */
    protected PaymentSlipInfo(Parcel in) {
        int tmpPaymentSlipType = in.readInt();
        this.paymentSlipType = tmpPaymentSlipType == -1 ? null : PaymentTypeCode.values()[tmpPaymentSlipType];
        this.paymentIdentifier = in.readString();
        this.creditorIdentifier = in.readString();
        this.id = in.readLong();
    }
}
