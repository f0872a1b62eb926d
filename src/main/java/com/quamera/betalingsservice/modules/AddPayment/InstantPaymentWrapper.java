/*
 * Carries an instant payment request: the parent's shared payment fields plus a collection request
 * model and a notification type string. It has no payment slip, so getPaymentSlipInfo returns
 * null. It inherits the parent's equals and hashCode, which compare only the parent's fields and
 * the exact class.
 */
package com.quamera.betalingsservice.modules.AddPayment;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;

public class InstantPaymentWrapper extends PaymentWrapper {
    private CollectionRequestModel collectionRequestModel;
    private String notificationType;

    public InstantPaymentWrapper() {

    }


    @Override
    public PaymentSlipInfo getPaymentSlipInfo() {
        // Callers receive null for this type and must handle it.
        return null;
    }

    public CollectionRequestModel getCollectionRequestModel() {
        return collectionRequestModel;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setCollectionRequestModel(CollectionRequestModel collectionRequestModel) {
        this.collectionRequestModel = collectionRequestModel;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }


    @Override
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeParcelable(collectionRequestModel, flag);
        dest.writeString(notificationType);
    }

    /**
     * Mirrors writeToParcel: parent fields through super, then the collection request model, then
     * the notification type, which comes back null if null was written.
     */
    public InstantPaymentWrapper(Parcel in) {
        super(in);

        collectionRequestModel = in.readParcelable(CollectionRequestModel.class.getClassLoader());
        notificationType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InstantPaymentWrapper> CREATOR = new Parcelable.Creator<InstantPaymentWrapper>() {
        @Override
        public InstantPaymentWrapper createFromParcel(Parcel in) {
            return new InstantPaymentWrapper(in);
        }

        @Override
        public InstantPaymentWrapper[] newArray(int size) {
            return new InstantPaymentWrapper[size];
        }
    };
}
