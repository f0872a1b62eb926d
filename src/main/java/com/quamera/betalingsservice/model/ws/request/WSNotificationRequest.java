package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * This is web service request entity that contains notification data.
 */
public class WSNotificationRequest extends BaseEntity {

    /**
     * Creates instances from a {@link Parcel}.
     */
    public static final Parcelable.Creator<WSNotificationRequest> CREATOR = new Parcelable.Creator<WSNotificationRequest>() {
        @Override
        public WSNotificationRequest createFromParcel(Parcel in) {
            return new WSNotificationRequest(in);
        }

        @Override
        public WSNotificationRequest[] newArray(int size) {
            return new WSNotificationRequest[size];
        }
    };

    /**
     * The JSON keys are the literal strings given here. Renaming the Java fields leaves the wire
     * format unchanged.
     */
    @SerializedName("debtorId")
    private String debtorId;

    @SerializedName("status")
    private String status;

    @SerializedName("billId")
    private String billId;

    /**
     * Default constructor.
     */
    public WSNotificationRequest() {
        //Empty
    }

    /**
     * Reads in the write order of writeToParcel: debtorId, status, billId. A Parcel has no field
     * names to catch a mismatch.
     */
    protected WSNotificationRequest(Parcel in) {
        debtorId = in.readString();
        status = in.readString();
        billId = in.readString();
    }

    /**
     * Gets bill id.
     *
     * @return Bill id.
     */
    public String getBillId() {
        return billId;
    }

    /**
     * Gets debtor id.
     *
     * @return Debtor id.
     */
    public String getDebtorId() {
        return debtorId;
    }

    /**
     * Gets notification status.
     *
     * @return Notification status.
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
        if (o == null || WSNotificationRequest.class != o.getClass()) {
            return false;
        }

        WSNotificationRequest that = (WSNotificationRequest) o;

        return isEqualObjects(debtorId, that.debtorId)
                && isEqualObjects(status, that.status)
                && isEqualObjects(billId, that.billId);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. With field hashes 1, 2 and 3 the result is (1 * 31
        // + 2) * 31 + 3 = 1026.
        int result = getObjectHashCode(debtorId);
        result = 31 * result + getObjectHashCode(status);
        result = 31 * result + getObjectHashCode(billId);
        return result;
    }

    /**
     * Sets bill id.
     *
     * @param billId Bill id.
     */
    public void setBillId(String billId) {
        this.billId = billId;
    }

    /**
     * Sets debtor id.
     *
     * @param debtorId Debtor id.
     */
    public void setDebtorId(String debtorId) {
        this.debtorId = debtorId;
    }

    /**
     * Sets notification status.
     *
     * @param status Notification status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this order identical to the Parcel constructor, or the ids and status come back in
        // the wrong fields.
        parcel.writeString(debtorId);
        parcel.writeString(status);
        parcel.writeString(billId);
    }
}
