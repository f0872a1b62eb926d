/*
 * Parcelable response whose data is a BiometricsParametersResponse. No writeToParcel override
 * exists, so writing comes from WSBaseResponse. The protected constructor reads one parcelable
 * with the BiometricsParametersResponse loader and passes it to setData.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.BiometricsParametersResponse;

public class WSNemIDParametersBiometricsResponse extends WSBaseResponse<BiometricsParametersResponse> {

    public WSNemIDParametersBiometricsResponse() {

    }

    protected WSNemIDParametersBiometricsResponse(Parcel in) {
        setData(in.readParcelable(BiometricsParametersResponse.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSNemIDParametersBiometricsResponse> CREATOR = new Parcelable.Creator<WSNemIDParametersBiometricsResponse>() {
        @Override
        public WSNemIDParametersBiometricsResponse createFromParcel(Parcel in) {
            return new WSNemIDParametersBiometricsResponse(in);
        }

        @Override
        public WSNemIDParametersBiometricsResponse[] newArray(int size) {
            // Parcel uses this to create typed arrays of this class, and every slot starts out
            // null.
            return new WSNemIDParametersBiometricsResponse[size];
        }
    };
}
