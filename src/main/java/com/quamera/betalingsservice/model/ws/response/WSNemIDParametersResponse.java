/*
 * Parcelable response whose data is a NemIDParametersResponse. Writing is inherited. The protected
 * constructor reads a single parcelable using the class loader of NemIDValidationResponse and
 * stores the result through setData.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.NemIDParametersResponse;
import com.quamera.betalingsservice.model.entity.NemIDValidationResponse;

public class WSNemIDParametersResponse extends WSBaseResponse<NemIDParametersResponse> {

    public WSNemIDParametersResponse() {

    }

    protected WSNemIDParametersResponse(Parcel in) {
        // readParcelable resolves the class from the name stored in the parcel, so the loader only
        // has to be able to load that class.
        setData(in.readParcelable(NemIDValidationResponse.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSNemIDParametersResponse> CREATOR = new Parcelable.Creator<WSNemIDParametersResponse>() {
        @Override
        public WSNemIDParametersResponse createFromParcel(Parcel in) {

            return new WSNemIDParametersResponse(in);
        }

        @Override
        public WSNemIDParametersResponse[] newArray(int size) {

            return new WSNemIDParametersResponse[size];
        }
    };
}
