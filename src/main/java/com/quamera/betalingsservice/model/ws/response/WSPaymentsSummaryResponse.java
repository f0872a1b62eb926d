/*
 * Response wrapper whose payload is a payment summary entity. The CREATOR rebuilds it from a
 * Parcel by reading one Parcelable, so the inherited writeToParcel has to write only that payload.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.PaymentSummaryResponse;

public class WSPaymentsSummaryResponse extends WSBaseResponse<PaymentSummaryResponse> {

    public WSPaymentsSummaryResponse() {
    }

    protected WSPaymentsSummaryResponse(Parcel in) {
        // The payload's own class loader is used so its CREATOR class can be found.
        setData(in.readParcelable(PaymentSummaryResponse.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSPaymentsSummaryResponse> CREATOR = new Parcelable.Creator<WSPaymentsSummaryResponse>() {
        public WSPaymentsSummaryResponse createFromParcel(Parcel in) {
            return new WSPaymentsSummaryResponse(in);
        }

        public WSPaymentsSummaryResponse[] newArray(int size) {
            return new WSPaymentsSummaryResponse[size];
        }
    };
}
