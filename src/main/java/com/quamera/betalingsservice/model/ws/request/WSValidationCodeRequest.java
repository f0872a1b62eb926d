/*
 * Holds a validation code and the phone number it belongs to, sent to the web service as JSON with
 * the code under the key value. Both are copied through an Android Parcel as two strings, code
 * first, and the Parcel constructor reads them in that order. equals matches instances of this
 * class or a subclass through instanceof, and hashCode combines the same two fields.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class WSValidationCodeRequest extends BaseEntity
{

    public static final Parcelable.Creator<WSValidationCodeRequest> CREATOR = new Parcelable.Creator<WSValidationCodeRequest>()
    {
        @Override
        public WSValidationCodeRequest createFromParcel(Parcel source) {
            return new WSValidationCodeRequest(source);
        }

        @Override
        public WSValidationCodeRequest[] newArray(int size) {
            return new WSValidationCodeRequest[size];
        }
    };

    private static final String GSON_SERIALIZED_NAME_VALUE = "value";

    private static final String GSON_SERIALIZED_NAME_PHONE_NUMBER = "phoneNumber";

    @SerializedName(GSON_SERIALIZED_NAME_VALUE)
    private String value;

    @SerializedName(GSON_SERIALIZED_NAME_PHONE_NUMBER)
    private String phoneNumber;

    public WSValidationCodeRequest() {
        super();
    }

    /**
     * The validationCode argument is stored in the value field, which Gson writes under the key
     * value.
     */
    public WSValidationCodeRequest(final String validationCode, final String phoneNumber) {

        super();
        this.value = validationCode;
        this.phoneNumber = phoneNumber;
    }

    protected WSValidationCodeRequest(Parcel in) {
        this.value = in.readString();
        this.phoneNumber = in.readString();
    }

    @Override
    public boolean equals(final Object another) {

        boolean result;
        if (this == another) {
            result = true;
        } else if (!(another instanceof WSValidationCodeRequest)) {
            result = false;
        } else {
            final WSValidationCodeRequest anotherObject = (WSValidationCodeRequest) another;
            result = isEqualObjects(value, anotherObject.value)
            && isEqualObjects(phoneNumber, anotherObject.phoneNumber);
        }
        return result;

    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     *
     * @return a value of instance variable value.
     */
    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {

        // Example: a value hash of 7 and a phone hash of 3 give 7 * 31 + 3 = 220.
        int result = getObjectHashCode(value);
        result = 31 * result + getObjectHashCode(phoneNumber);
        return result;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     *
     * @param value new value of instance variable value.
     */
    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, code then phone number, must stay in step with the Parcel constructor.
        dest.writeString(value);
        dest.writeString(phoneNumber);
    }
}
