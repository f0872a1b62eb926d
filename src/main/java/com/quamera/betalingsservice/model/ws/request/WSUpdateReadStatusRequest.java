/*
 * Holds one boolean flag sent to the web service under the JSON key updateReadStatus. The flag is
 * copied through an Android Parcel as a single byte: 1 for true and 0 for false.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class WSUpdateReadStatusRequest extends BaseEntity
{

    public static final Creator<WSUpdateReadStatusRequest> CREATOR = new Creator<WSUpdateReadStatusRequest>()
    {
        @Override
        public WSUpdateReadStatusRequest createFromParcel(Parcel source) {
            return new WSUpdateReadStatusRequest(source);
        }

        @Override
        public WSUpdateReadStatusRequest[] newArray(int size) {
            return new WSUpdateReadStatusRequest[size];
        }
    };

    private static final String GSON_SERIALIZED_NAME_UPDATE_READ_STATUS = "updateReadStatus";

    @SerializedName(GSON_SERIALIZED_NAME_UPDATE_READ_STATUS)
    private boolean updateReadStatus;

    public WSUpdateReadStatusRequest() {
        super();
    }

    protected WSUpdateReadStatusRequest(Parcel in) {
        // Any non-zero byte reads as true, so only 0 gives false. This byte is the only value the
        // Parcel holds for this class.
        if (in.readByte() != 0) {
            updateReadStatus = true;
        } else {
            updateReadStatus = false;
        }
    }

    public boolean isUpdateReadStatus() {
        return updateReadStatus;
    }

    public void setUpdateReadStatus(boolean updateReadStatus) {
        this.updateReadStatus = updateReadStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the single value written, since the Parcel constructor reads exactly one byte.
        dest.writeByte((byte) (updateReadStatus ? 1 : 0));
    }
}
