/*
 * Parcelable response holding one Mandate as its data. Writing goes through the inherited
 * writeToParcel unchanged. The protected constructor reads one Mandate parcelable back with
 * setData, so the data must be the first value the writer puts in the parcel.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Mandate;

public class WSGetMandateRequestDetailsResponse extends WSBaseResponse<Mandate> {

    public WSGetMandateRequestDetailsResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected WSGetMandateRequestDetailsResponse(Parcel in) {
        // The explicit type argument pins the generic read to Mandate, so it matches the type that
        // setData takes here.
        setData(in.<Mandate>readParcelable(Mandate.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSGetMandateRequestDetailsResponse> CREATOR = new Parcelable.Creator<WSGetMandateRequestDetailsResponse>() {

        @Override
        public WSGetMandateRequestDetailsResponse createFromParcel(Parcel source) {
            return new WSGetMandateRequestDetailsResponse(source);
        }

        @Override
        public WSGetMandateRequestDetailsResponse[] newArray(int size) {
            return new WSGetMandateRequestDetailsResponse[size];
        }
    };
}
