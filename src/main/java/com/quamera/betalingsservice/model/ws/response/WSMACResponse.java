/*
 * Parcelable response holding a MACEntity. The inherited writeToParcel writes the content. The
 * protected constructor, reached through CREATOR, reads one MACEntity parcelable back into
 * setData, so the data has to be the first thing in the parcel.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.MACEntity;

public class WSMACResponse extends WSBaseResponse<MACEntity> {

    public WSMACResponse() {
    }

    protected WSMACResponse(Parcel in) {
        setData(in.readParcelable(MACEntity.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSMACResponse> CREATOR = new Parcelable.Creator<WSMACResponse>() {
        public WSMACResponse createFromParcel(Parcel in) {
            return new WSMACResponse(in);
        }

        public WSMACResponse[] newArray(int size) {
            return new WSMACResponse[size];
        }
    };
}
