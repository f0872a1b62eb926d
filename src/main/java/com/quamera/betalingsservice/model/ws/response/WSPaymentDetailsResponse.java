/*
 * Parcelable response holding one Payment as data. Writing is inherited. The protected
 * constructor, used by CREATOR, reads a single parcelable resolved with the Payment class loader
 * and stores it via setData, which leaves the data null when null was written.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Payment;

public class WSPaymentDetailsResponse extends WSBaseResponse<Payment> {

    public WSPaymentDetailsResponse() {
    }

    protected WSPaymentDetailsResponse(Parcel in) {
        setData(in.readParcelable(Payment.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSPaymentDetailsResponse> CREATOR = new Parcelable.Creator<WSPaymentDetailsResponse>() {
        public WSPaymentDetailsResponse createFromParcel(Parcel in) {
            return new WSPaymentDetailsResponse(in);
        }

        public WSPaymentDetailsResponse[] newArray(int size) {
            return new WSPaymentDetailsResponse[size];
        }
    };
}
