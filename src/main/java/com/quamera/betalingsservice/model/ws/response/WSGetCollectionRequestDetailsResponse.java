/*
 * Wraps a single collection request as the data of a parcelable web-service response. The
 * inherited writeToParcel does the writing. The reading constructor pulls one
 * CollectionRequestModel parcelable back out and stores it with setData, so both sides rely on the
 * data being the first and only value in the parcel.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.CollectionRequestModel;

public class WSGetCollectionRequestDetailsResponse extends WSBaseResponse<CollectionRequestModel> {

    public WSGetCollectionRequestDetailsResponse() {

    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected WSGetCollectionRequestDetailsResponse(Parcel in) {
        setData(in.readParcelable(CollectionRequestModel.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSGetCollectionRequestDetailsResponse> CREATOR = new Parcelable.Creator<WSGetCollectionRequestDetailsResponse>() {
        public WSGetCollectionRequestDetailsResponse createFromParcel(Parcel in) {
            return new WSGetCollectionRequestDetailsResponse(in);
        }

        public WSGetCollectionRequestDetailsResponse[] newArray(int size) {
            return new WSGetCollectionRequestDetailsResponse[size];
        }
    };
}
