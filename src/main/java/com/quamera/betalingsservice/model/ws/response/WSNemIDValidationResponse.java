/*
 * Parcelable response holding a NemIDValidationResponse as data. The inherited writeToParcel does
 * the writing. The protected constructor, reached through CREATOR, reads one parcelable with the
 * NemIDValidationResponse loader and stores it with setData, giving null data if null was written.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.NemIDValidationResponse;

public class WSNemIDValidationResponse extends WSBaseResponse<NemIDValidationResponse> {

    public WSNemIDValidationResponse() {

    }

    protected WSNemIDValidationResponse(Parcel in) {
        setData(in.readParcelable(NemIDValidationResponse.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSNemIDValidationResponse> CREATOR = new Parcelable.Creator<WSNemIDValidationResponse>() {
        @Override
        public WSNemIDValidationResponse createFromParcel(Parcel in) {

            return new WSNemIDValidationResponse(in);
        }

        @Override
        public WSNemIDValidationResponse[] newArray(int size) {

            return new WSNemIDValidationResponse[size];
        }
    };

}
