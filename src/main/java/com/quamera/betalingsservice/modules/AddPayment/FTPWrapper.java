/*
 * Carries a payment built from a payment slip: the parent's shared payment fields plus the slip
 * info and the chosen OCR index. Equality, hashing and parcelling each run the parent's version
 * first and then add these two fields. The parcel layout is therefore the parent's fields, then
 * the slip info, then the index.
 */
package com.quamera.betalingsservice.modules.AddPayment;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.PaymentSlipInfo;

public class FTPWrapper extends PaymentWrapper {
    private PaymentSlipInfo paymentSlipInfo;
    private int selectedOCRIndex;

    public FTPWrapper() {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || (FTPWrapper.class != obj.getClass()))
            return false;
        FTPWrapper other = (FTPWrapper) obj;
        // Requires the exact same class, then compares the parent's fields through super.equals
        // before the slip info and the OCR index. The int index is boxed to pass through the
        // shared helper.
        return super.equals(obj) && isEqualObjects(paymentSlipInfo, other.paymentSlipInfo)
                && isEqualObjects(selectedOCRIndex, other.selectedOCRIndex);
    }

    @Override
    public PaymentSlipInfo getPaymentSlipInfo() {
        return paymentSlipInfo;
    }

    public int getSelectedOCRIndex() {
        return selectedOCRIndex;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Continues the parent's hash with the same multiply-by-31 step, in the order equals
        // compares.
        result = 31 * result + getObjectHashCode(paymentSlipInfo);
        result = 31 * result + getObjectHashCode(selectedOCRIndex);
        return result;
    }
    public void setPaymentSlipInfo(PaymentSlipInfo paymentSlipInfo) {
        this.paymentSlipInfo = paymentSlipInfo;
    }

    public void setSelectedOCRIndex(int selectedOCRIndex) {
        this.selectedOCRIndex = selectedOCRIndex;
    }


    @Override
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeParcelable(paymentSlipInfo, flag);
        dest.writeInt(selectedOCRIndex);
    }

    /**
     * Reads in exactly the order writeToParcel writes: parent fields through super, then slip
     * info, then the index. Any change to one side must be mirrored in the other.
     */
    public FTPWrapper(Parcel in) {
        super(in);
        paymentSlipInfo = in.readParcelable(PaymentSlipInfo.class.getClassLoader());
        selectedOCRIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FTPWrapper> CREATOR = new Parcelable.Creator<FTPWrapper>() {
        @Override
        public FTPWrapper createFromParcel(Parcel in) {
            return new FTPWrapper(in);
        }

        @Override
        public FTPWrapper[] newArray(int size) {
            return new FTPWrapper[size];
        }
    };

}
