/*
 * Carries a payment built from a pushed bill: the parent's shared fields plus bill details, a
 * mandate, a mandate request status and a notification type. Its slip info comes from the bill
 * details, so the bill details must be set before getPaymentSlipInfo is called. Equality and
 * parcelling extend the parent's versions. The status enum is handled by hand: as null-or-equal in
 * equals, and as an ordinal in the parcel.
 */
package com.quamera.betalingsservice.modules.AddPayment;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.entity.MandateRequestStatus;

public class PushBillWrapper extends PaymentWrapper {
    private BillDetailsModel billDetailsModel;
    private Mandate mandate;
    private MandateRequestStatus status;
    private String notificationType;

    public PushBillWrapper() {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || (PushBillWrapper.class != obj.getClass()))
            return false;
        PushBillWrapper other = (PushBillWrapper) obj;
        // Status is compared with its own equals when set, and otherwise must be null on both
        // sides; the other parts go through the shared helper.
        return super.equals(obj) && isEqualObjects(billDetailsModel, other.billDetailsModel)
                && isEqualObjects(mandate, other.mandate)
                && ((status != null)? status.equals(other.status):(other.status == null))
                &&isEqualObjects(notificationType, other.notificationType)
                ;

    }

    public BillDetailsModel getBillDetailsModel() {
        return billDetailsModel;
    }


    public Mandate getMandate() {
        return mandate;
    }


    public String getNotificationType() {
        return notificationType;
    }

    @Override
    public PaymentSlipInfo getPaymentSlipInfo() {
        // The bill's OCR number object serves as the slip info here.
        return billDetailsModel.getOcrNumber();
    }


    public MandateRequestStatus getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getObjectHashCode(paymentSlipAddress);
        result = 31 * result + getObjectHashCode(mandate);
        // A null status adds 0, in line with equals treating two null statuses as equal.
        result = 31 * result + ((status != null) ? (status.hashCode()) : 0);
        result = 31 * result + getObjectHashCode(notificationType);
        return result;
    }

    public void setBillDetailsModel(BillDetailsModel billDetailsModel) {
        this.billDetailsModel = billDetailsModel;
    }



    public void setMandate(Mandate mandate) {
        this.mandate = mandate;
    }


    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setStatus(MandateRequestStatus status) {
        this.status = status;
    }


    @Override
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeParcelable(billDetailsModel, flag);
        dest.writeParcelable(mandate, flag);
        // The status goes out as its enum ordinal, or -1 when null. The stored value therefore
        // depends on the declaration order of the enum's constants.
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(notificationType);
    }

    /**
     * Reads in writeToParcel's order, parent fields first.
     */
    public PushBillWrapper(Parcel in) {
        super(in);
        billDetailsModel = in.readParcelable(BillDetailsModel.class.getClassLoader());
        mandate = in.readParcelable(Mandate.class.getClassLoader());
        int tmpStatus = in.readInt();
        // Turns -1 back into null, and otherwise indexes the enum's values by the stored ordinal.
        status = tmpStatus == -1 ? null : MandateRequestStatus.values()[tmpStatus];

        notificationType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PushBillWrapper> CREATOR = new Parcelable.Creator<PushBillWrapper>() {
        @Override
        public PushBillWrapper createFromParcel(Parcel in) {
            return new PushBillWrapper(in);
        }

        @Override
        public PushBillWrapper[] newArray(int size) {
            return new PushBillWrapper[size];
        }
    };

}
