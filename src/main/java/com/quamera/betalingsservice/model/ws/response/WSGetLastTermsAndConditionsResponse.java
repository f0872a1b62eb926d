/*
 * Parcelable response carrying a WrapperTermsAndConditions value. Unlike the classes that defer to
 * the inherited writer, writeToParcel here writes only the data through writeParcelable. The
 * constructor reads that one parcelable back, so the parcel holds the data and nothing else.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.utility.CurrentTerms;
import com.quamera.betalingsservice.utils.wrapper.WrapperTermsAndConditions;

public class WSGetLastTermsAndConditionsResponse extends WSBaseResponse<WrapperTermsAndConditions> {

    public WSGetLastTermsAndConditionsResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class name before the contents. A null data value
        // is written as null and read back as null.
        dest.writeParcelable(getData(), flags);
    }

    protected WSGetLastTermsAndConditionsResponse(Parcel in) {
        setData(in.readParcelable(CurrentTerms.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSGetLastTermsAndConditionsResponse> CREATOR = new Parcelable.Creator<WSGetLastTermsAndConditionsResponse>() {
        public WSGetLastTermsAndConditionsResponse createFromParcel(Parcel in) {
            return new WSGetLastTermsAndConditionsResponse(in);
        }

        public WSGetLastTermsAndConditionsResponse[] newArray(int size) {
            return new WSGetLastTermsAndConditionsResponse[size];
        }
    };
}
