/*
 * Response wrapper whose payload is a debtor. The CREATOR rebuilds it from a Parcel by reading the
 * debtor back as one Parcelable, which the inherited writeToParcel must have written in that form.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Debtor;

public class WSRegisterResponse extends WSBaseResponse<Debtor> {

    public WSRegisterResponse() {
    }

    protected WSRegisterResponse(Parcel in) {
        setData(in.readParcelable(Debtor.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSRegisterResponse> CREATOR = new Parcelable.Creator<WSRegisterResponse>() {
        public WSRegisterResponse createFromParcel(Parcel in) {
            return new WSRegisterResponse(in);
        }

        public WSRegisterResponse[] newArray(int size) {
            return new WSRegisterResponse[size];
        }
    };
}
