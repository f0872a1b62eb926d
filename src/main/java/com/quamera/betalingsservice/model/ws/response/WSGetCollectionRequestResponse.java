/*
 * Parcelable response holding one collection request, rebuilt by a private constructor that reads
 * a single parcelable into setData. Only CREATOR can call that constructor, so apart from the
 * public no-argument constructor, parcels are the only way to build one from outside.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.CollectionRequestModel;

public class WSGetCollectionRequestResponse extends WSBaseResponse<CollectionRequestModel> {

    public WSGetCollectionRequestResponse() {

    }

    private WSGetCollectionRequestResponse(Parcel in) {

        // readParcelable returns null when null was written, which leaves the data null.
        setData(in.readParcelable(CollectionRequestModel.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSGetCollectionRequestResponse> CREATOR = new Parcelable.Creator<WSGetCollectionRequestResponse>() {

        @Override
        public WSGetCollectionRequestResponse createFromParcel(Parcel source) {

            return new WSGetCollectionRequestResponse(source);
        }

        @Override
        public WSGetCollectionRequestResponse[] newArray(int size) {

            return new WSGetCollectionRequestResponse[size];
        }
    };
}
