/*
 * Parcelable response holding a single Mandate. Writing is inherited. The protected constructor,
 * called from CREATOR, reads one parcelable resolved with the Mandate class loader and stores it
 * via setData, which leaves the data null if null was written.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Mandate;

public class WSMandateResponse extends WSBaseResponse<Mandate> {

    public WSMandateResponse() {

    }

    protected WSMandateResponse(Parcel in) {
        setData(in.readParcelable(Mandate.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSMandateResponse> CREATOR = new Parcelable.Creator<WSMandateResponse>() {

        @Override
        public WSMandateResponse createFromParcel(Parcel source) {
            return new WSMandateResponse(source);
        }

        @Override
        public WSMandateResponse[] newArray(int size) {
            return new WSMandateResponse[size];
        }
    };
}
