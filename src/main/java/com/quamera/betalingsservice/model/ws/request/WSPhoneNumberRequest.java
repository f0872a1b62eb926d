/*
 * Holds the language and phone number sent to the web service. Gson writes them under the keys in
 * the constants, and they are copied through an Android Parcel as two strings, language first. The
 * language has no setter, so only the two-argument constructor or a Parcel fills it. equals
 * accepts this class or a subclass through instanceof, and hashCode combines the same two fields.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class WSPhoneNumberRequest extends BaseEntity
{

    public static final Parcelable.Creator<WSPhoneNumberRequest> CREATOR = new Parcelable.Creator<WSPhoneNumberRequest>()
    {
        @Override
        public WSPhoneNumberRequest createFromParcel(Parcel source) {
            return new WSPhoneNumberRequest(source);
        }

        @Override
        public WSPhoneNumberRequest[] newArray(int size) {
            return new WSPhoneNumberRequest[size];
        }
    };

    private static final String GSON_SERIALIZED_NAME_PHONE_NUMBER = "phoneNumber";

    private static final String GSON_SERIALIZED_NAME_LANGUAGE = "language";

    @SerializedName(GSON_SERIALIZED_NAME_LANGUAGE)
    private String language;

    @SerializedName(GSON_SERIALIZED_NAME_PHONE_NUMBER)
    private String phoneNumber;

    public WSPhoneNumberRequest() {
        super();
    }

    public WSPhoneNumberRequest(final String language, final String phoneNumber) {

        super();
        this.language = language;
        this.phoneNumber = phoneNumber;
    }

    protected WSPhoneNumberRequest(Parcel in) {
        this.language = in.readString();
        this.phoneNumber = in.readString();
    }

    @Override
    public boolean equals(final Object another) {

        boolean result;
        if (this == another) {
            result = true;
        } else if (!(another instanceof WSPhoneNumberRequest)) {
            result = false;
        } else {
            final WSPhoneNumberRequest anotherObject = (WSPhoneNumberRequest) another;
            result = isEqualObjects(language, anotherObject.language)
            && isEqualObjects(phoneNumber, anotherObject.phoneNumber);
        }
        return result;

    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int hashCode() {

        // Example: a language hash of 2 and a phoneNumber hash of 5 give 2 * 31 + 5 = 67.
        int result = getObjectHashCode(language);
        result = 31 * result + getObjectHashCode(phoneNumber);
        return result;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: language, then phone number.
        dest.writeString(language);
        dest.writeString(phoneNumber);
    }
}
