/*
 * Carries the list of PaymentNotification objects found under the "paymentNotifications" JSON key.
 * That list is the only state, so equals, hashCode and the Parcel format depend on it alone. The
 * Parcel constructor rebuilds the list with PaymentNotification.CREATOR.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.PaymentNotification;

import java.util.List;

/**
 * Payments notifications response
 */
public class PaymentsNotificationsResponse extends BaseEntity {

    // Constants
    private static final String GSON_SERIALIZED_NAME_PAYMENT_NOTIFICATIONS = "paymentNotifications";

    // Attributes
    @SerializedName(GSON_SERIALIZED_NAME_PAYMENT_NOTIFICATIONS)
    private List< PaymentNotification> paymentNotifications;

    // Constructor
    public PaymentsNotificationsResponse() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Identity check first; the instanceof test then rejects null and other types, while
        // subclass instances can still compare equal.
        if(this == o) {
            return true;
        } else if(!(o instanceof PaymentsNotificationsResponse)) {
            return false;
        } else {
            PaymentsNotificationsResponse that = (PaymentsNotificationsResponse)o;
            return this.isEqualObjects( this.paymentNotifications, that.paymentNotifications);
        }
    }

    /* getters methods */
    public List< PaymentNotification> getPaymentNotifications() {
        // Hands out the stored list without copying it.
        return this.paymentNotifications;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes only the list, matching equals, which also looks at nothing else.
        return this.getObjectHashCode( this.paymentNotifications);
    }

    /* setters methods */
    public void setPaymentNotifications( List< PaymentNotification> paymentNotifications) {
        this.paymentNotifications = paymentNotifications;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel( Parcel dest, int flags) {
        // Writes only the element contents, so the reader must use the matching
        // PaymentNotification.CREATOR.
        dest.writeTypedList( this.paymentNotifications);
    }

    /* Parcelable */
    protected PaymentsNotificationsResponse( Parcel in) {
        this.paymentNotifications = in.createTypedArrayList( PaymentNotification.CREATOR);
    }
    public static final Parcelable.Creator< PaymentsNotificationsResponse> CREATOR = new Parcelable.Creator< PaymentsNotificationsResponse>() {
        @Override
        public PaymentsNotificationsResponse createFromParcel(Parcel in) {
            return new PaymentsNotificationsResponse( in);
        }

        @Override
        public PaymentsNotificationsResponse[] newArray(int size) {
            return new PaymentsNotificationsResponse[size];
        }
    };
}
