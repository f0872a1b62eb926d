/*
 * Gathers the data for one payment, including the slip, FI entity, creditor, bill and collection
 * request ids, source, duplicate status and a message, in mutable fields that can be filled after
 * construction, and carries them through an Android Parcel. writeToParcel and the Parcel
 * constructor share one fixed field order that differs from the declaration order. equals and
 * hashCode use seven of the eight fields and leave out collectionRequestId, so wrappers that
 * differ only there are equal.
 */
package com.quamera.betalingsservice.utils.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.DuplicateBillStatus;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.FIEntity;

import com.google.common.base.Objects;

/**
 * A SlipPaymentWrapper models all the data we have about a payment. It can be created first and
 * filled with more data as it is made available.
 */
public class SlipPaymentWrapper implements Parcelable {

    /**
     * Android calls this creator to rebuild a wrapper, or an array of them, from a Parcel, for
     * example when one is read back from an Intent extra or a Bundle.
     */
    public static final Parcelable.Creator<SlipPaymentWrapper> CREATOR = new Parcelable.Creator<SlipPaymentWrapper>() {
        @Override
        public SlipPaymentWrapper createFromParcel(Parcel source) {
            return new SlipPaymentWrapper(source);
        }

        @Override
        public SlipPaymentWrapper[] newArray(int size) {
            return new SlipPaymentWrapper[size];
        }
    };

    /**
     * PaymentSlip, FIEntity, DuplicateBillStatus and Creditor are written with writeParcelable, so
     * each of those types is itself Parcelable.
     */
    private PaymentSlip paymentSlip;
    private FIEntity fiEntity;
    private String detailsMessage;
    private String billId;

    private String collectionRequestId;
    private Creditor creditor;
    private String source;
    private DuplicateBillStatus duplicateStatus;

    /**
     * All fields start null, and the setters fill them in as data arrives.
     */
    public SlipPaymentWrapper() {
    }

    public SlipPaymentWrapper(PaymentSlip paymentSlip) {
        this.paymentSlip = paymentSlip;
    }

    /**
     * Reads in the exact order writeToParcel writes: slip, FI entity, source, duplicate status,
     * creditor, message, bill id, collection request id; changing one side alone shifts every
     * later read onto the wrong field.
     */
    protected SlipPaymentWrapper(Parcel in) {
        // Passing the expected type's class loader lets the nested object be found; a null written
        // by writeParcelable reads back as null.
        this.paymentSlip = in.readParcelable(PaymentSlip.class.getClassLoader());
        this.fiEntity = in.readParcelable(FIEntity.class.getClassLoader());
        this.source = in.readString();
        this.duplicateStatus = in.readParcelable(DuplicateBillStatus.class.getClassLoader());
        this.creditor = in.readParcelable(Creditor.class.getClassLoader());
        this.detailsMessage = in.readString();
        this.billId = in.readString();
        this.collectionRequestId = in.readString();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        // The exact class check keeps a subclass instance from ever being equal, which keeps
        // equals symmetric.
        if ((obj == null) || (obj.getClass() != SlipPaymentWrapper.class)) {
            return false;
        }

        SlipPaymentWrapper spw = (SlipPaymentWrapper) obj;

        // Objects.equal treats two nulls as equal, so two freshly built wrappers compare equal.
        return Objects.equal(this.paymentSlip, spw.paymentSlip) &&
                Objects.equal(this.fiEntity, spw.fiEntity) &&
                Objects.equal(this.detailsMessage, spw.detailsMessage) &&
                Objects.equal(this.billId, spw.billId) &&
                Objects.equal(this.creditor, spw.creditor) &&
                Objects.equal(this.source, spw.source) &&
                Objects.equal(this.duplicateStatus, spw.duplicateStatus);
    }

    public String getBillId() {
        return billId;
    }

    public String getCollectionRequestId() {
        return collectionRequestId;
    }

    public Creditor getCreditor() {
        return creditor;
    }

    public String getDetailsMessage() {
        return detailsMessage;
    }

    public DuplicateBillStatus getDuplicateStatus() {
        return duplicateStatus;
    }

    public FIEntity getFiEntity() {
        return fiEntity;
    }

    public PaymentSlip getPaymentSlip() {
        return paymentSlip;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal wrappers always share a hash
        // code.
        return Objects.hashCode(this.paymentSlip,
                this.fiEntity,
                this.detailsMessage,
                this.billId,
                this.source,
                this.duplicateStatus,
                this.creditor);
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setCollectionRequestId(String collectionRequestId) {
        this.collectionRequestId = collectionRequestId;
    }

    public void setCreditor(Creditor creditor) {
        this.creditor = creditor;
    }

    public void setDetailsMessage(String detailsMessage) {
        this.detailsMessage = detailsMessage;
    }

    public void setDuplicateStatus(DuplicateBillStatus duplicateStatus) {
        this.duplicateStatus = duplicateStatus;
    }

    public void setFiEntity(FIEntity fiEntity) {
        this.fiEntity = fiEntity;
    }

    public void setPaymentSlip(PaymentSlip paymentSlip) {
        this.paymentSlip = paymentSlip;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags go through to each nested Parcelable unchanged.
        dest.writeParcelable(this.paymentSlip, flags);
        dest.writeParcelable(this.fiEntity, flags);
        dest.writeString(this.source);
        dest.writeParcelable(this.duplicateStatus, flags);
        dest.writeParcelable(this.creditor, flags);
        dest.writeString(this.detailsMessage);
        dest.writeString(this.billId);
        dest.writeString(this.collectionRequestId);
    }
}
