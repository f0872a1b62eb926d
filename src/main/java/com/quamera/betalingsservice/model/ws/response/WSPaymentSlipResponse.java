/*
 * Response wrapper whose payload is one payment slip. The CREATOR rebuilds it from a Parcel by
 * reading that payload back as a single Parcelable. Writing uses the inherited writeToParcel, so
 * that method must leave exactly one Parcelable in the parcel for reading to line up.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.PaymentSlip;

public class WSPaymentSlipResponse extends WSBaseResponse<PaymentSlip> {

    public WSPaymentSlipResponse() {
    }

    protected WSPaymentSlipResponse(Parcel in) {
        // The payload's class loader lets the Parcel find the slip's CREATOR when it rebuilds it.
        setData(in.readParcelable(PaymentSlip.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSPaymentSlipResponse> CREATOR = new Parcelable.Creator<WSPaymentSlipResponse>() {
        public WSPaymentSlipResponse createFromParcel(Parcel in) {
            return new WSPaymentSlipResponse(in);
        }

        public WSPaymentSlipResponse[] newArray(int size) {
            return new WSPaymentSlipResponse[size];
        }
    };
}
