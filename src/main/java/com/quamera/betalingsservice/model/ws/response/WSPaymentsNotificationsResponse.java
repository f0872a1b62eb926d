/*
 * Response wrapper whose payload is a payments-notifications entity, rebuilt from a Parcel by the
 * CREATOR. Only the payload is read back, as one Parcelable, so the inherited writeToParcel must
 * leave exactly that in the parcel.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.PaymentsNotificationsResponse;

public class WSPaymentsNotificationsResponse extends WSBaseResponse<PaymentsNotificationsResponse> {

    public WSPaymentsNotificationsResponse() {
    }

    protected WSPaymentsNotificationsResponse(Parcel in) {
        // The payload type's class loader is passed so its CREATOR can be resolved while
        // unparcelling.
        setData(in.readParcelable(PaymentsNotificationsResponse.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSPaymentsNotificationsResponse> CREATOR = new Parcelable.Creator<WSPaymentsNotificationsResponse>() {
        public WSPaymentsNotificationsResponse createFromParcel(Parcel in) {
            return new WSPaymentsNotificationsResponse(in);
        }

        public WSPaymentsNotificationsResponse[] newArray(int size) {
            return new WSPaymentsNotificationsResponse[size];
        }
    };
}
