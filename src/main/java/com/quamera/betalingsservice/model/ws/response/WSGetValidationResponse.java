/*
 * Parcelable response whose data is an FTPValidationEntity. There is no writeToParcel override, so
 * writing is inherited. The protected constructor reads one FTPValidationEntity parcelable and
 * stores it with setData.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.FTPValidationEntity;

public class WSGetValidationResponse extends WSBaseResponse<FTPValidationEntity> {

    public WSGetValidationResponse() {

    }

    protected WSGetValidationResponse(Parcel in) {

        setData(in.readParcelable(FTPValidationEntity.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSGetValidationResponse> CREATOR = new Parcelable.Creator<WSGetValidationResponse>() {
        @Override
        public WSGetValidationResponse createFromParcel(Parcel in) {

            return new WSGetValidationResponse(in);
        }

        @Override
        public WSGetValidationResponse[] newArray(int size) {

            // Returns an array of nulls, which Parcel fills when it reads arrays of this type.
            return new WSGetValidationResponse[size];
        }
    };
}
