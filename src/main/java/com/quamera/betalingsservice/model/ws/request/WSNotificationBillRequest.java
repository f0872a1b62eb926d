package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * This is web service request entity that contains bill notification data.
 */
public class WSNotificationBillRequest extends BaseEntity {

    /**
     * Creates instances from a {@link Parcel}.
     */
    public static final Parcelable.Creator<WSNotificationBillRequest> CREATOR = new Parcelable.Creator<WSNotificationBillRequest>() {
        @Override
        public WSNotificationBillRequest createFromParcel(Parcel in) {
            return new WSNotificationBillRequest(in);
        }

        @Override
        public WSNotificationBillRequest[] newArray(int size) {
            return new WSNotificationBillRequest[size];
        }
    };

    /**
     * The JSON keys are the literal strings given here, so renaming the Java fields does not
     * change what is sent.
     */
    @SerializedName("readStatus")
    private String readStatus;

    @SerializedName("status")
    private String status;

    /**
     * Default constructor.
     */
    public WSNotificationBillRequest() {
        //Empty
    }

    /**
     * Reads in the order writeToParcel writes: readStatus, then status.
     */
    protected WSNotificationBillRequest(Parcel in) {
        readStatus = in.readString();
        status = in.readString();
    }

    /**
     * Gets bill read status.
     *
     * @return Bill read status.
     */
    public String getReadStatus() {
        return readStatus;
    }

    /**
     * Gets bill status.
     *
     * @return Bill status.
     */
    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so a subclass instance never equals this one.
        if (o == null || WSNotificationBillRequest.class != o.getClass()) {
            return false;
        }

        WSNotificationBillRequest that = (WSNotificationBillRequest) o;

        return isEqualObjects(readStatus, that.readStatus)
                && isEqualObjects(status, that.status);
    }

    @Override
    public int hashCode() {
        // Gives 31 * hash(readStatus) + hash(status). With hashes 1 and 2 this is 33, and swapped
        // it is 63, so the same value in the other field hashes differently.
        int result = getObjectHashCode(readStatus);
        result = 31 * result + getObjectHashCode(status);
        return result;
    }

    /**
     * Sets bill read status.
     *
     * @param readStatus Bill read status.
     */
    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * Sets bill status.
     *
     * @param status Bill status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must stay in step with the Parcel constructor. A mismatch swaps the two statuses on read
        // without failing.
        parcel.writeString(readStatus);
        parcel.writeString(status);
    }
}
