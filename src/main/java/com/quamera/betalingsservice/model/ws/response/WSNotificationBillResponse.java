/*
 * Parcelable response holding one BillDetailsModel. Unlike the classes that defer to the inherited
 * writer, writeToParcel writes only the bill. The constructor reads exactly that one parcelable
 * back with setData, so the parcel contains nothing else.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.BillDetailsModel;

public class WSNotificationBillResponse extends WSBaseResponse<BillDetailsModel> {

    public WSNotificationBillResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes 0 rather than the incoming flags, so the bill never sees
        // PARCELABLE_WRITE_RETURN_VALUE. Null data is stored as null.
        dest.writeParcelable(getData(), 0);
    }

    protected WSNotificationBillResponse(Parcel in) {
        // The BillDetailsModel loader resolves the class name that writeParcelable stored ahead of
        // the bill's fields.
        setData(in.readParcelable(BillDetailsModel.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSNotificationBillResponse> CREATOR = new Parcelable.Creator<WSNotificationBillResponse>() {
        public WSNotificationBillResponse createFromParcel(Parcel in) {
            return new WSNotificationBillResponse(in);
        }

        public WSNotificationBillResponse[] newArray(int size) {
            return new WSNotificationBillResponse[size];
        }
    };
}
