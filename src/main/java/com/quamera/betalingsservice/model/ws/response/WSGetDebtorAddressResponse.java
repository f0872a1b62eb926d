/*
 * Parcelable response whose data is a DebtorAddressResponse from the request package. The
 * inherited writeToParcel does the writing, and the protected constructor reads back one
 * parcelable with that class's loader. Nothing may be written ahead of the data, or the two sides
 * no longer line up.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.ws.request.DebtorAddressResponse;

public class WSGetDebtorAddressResponse extends WSBaseResponse<DebtorAddressResponse> {

    public WSGetDebtorAddressResponse() {
    }

    @Override
    public int describeContents() {
        // Zero declares no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected WSGetDebtorAddressResponse(Parcel in) {
        setData(in.readParcelable(DebtorAddressResponse.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSGetDebtorAddressResponse> CREATOR = new Parcelable.Creator<WSGetDebtorAddressResponse>() {
        public WSGetDebtorAddressResponse createFromParcel(Parcel in) {
            return new WSGetDebtorAddressResponse(in);
        }

        public WSGetDebtorAddressResponse[] newArray(int size) {
            return new WSGetDebtorAddressResponse[size];
        }
    };
}
