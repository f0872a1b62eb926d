/*
 * Response wrapper whose payload is one collection-request payment. Its writeToParcel and Parcel
 * constructor form a matched pair: one writes the payload as a single Parcelable, and the other
 * reads it back with the payload's class loader. The CREATOR builds new instances and arrays from
 * that constructor.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.CollectionRequestPayment;

public class WsCrPaymentDetailsResponse extends WSBaseResponse<CollectionRequestPayment> {
    public WsCrPaymentDetailsResponse() {
    }

    /**
     * Writes the payload with no write flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel is not called, so the parcel holds only this payload. That is
        // exactly what the constructor reads back.
        dest.writeParcelable(getData(), 0);
    }

    protected WsCrPaymentDetailsResponse(Parcel in) {
        // The payload's class loader lets the Parcel locate its CREATOR.
        setData(in.readParcelable(CollectionRequestPayment.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WsCrPaymentDetailsResponse> CREATOR = new Parcelable.Creator<WsCrPaymentDetailsResponse>() {
        public WsCrPaymentDetailsResponse createFromParcel(Parcel in) {
            return new WsCrPaymentDetailsResponse(in);
        }

        public WsCrPaymentDetailsResponse[] newArray(int size) {
            return new WsCrPaymentDetailsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are involved, so the flag mask is zero.
        return 0;
    }
}
