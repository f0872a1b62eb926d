/*
 * Holds a phone number as separate prefix and number parts, joins them on request, and travels
 * through an Android Parcel; writeToParcel writes the prefix then the number, and the Parcel
 * constructor reads them back in that order.
 */
package com.quamera.betalingsservice.utils.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneNumberWrapper implements Parcelable {

    public static final Parcelable.Creator<PhoneNumberWrapper> CREATOR = new Parcelable.Creator<PhoneNumberWrapper>() {
        @Override
        public PhoneNumberWrapper createFromParcel(Parcel source) {
            return new PhoneNumberWrapper(source);
        }

        @Override
        public PhoneNumberWrapper[] newArray(int size) {
            return new PhoneNumberWrapper[size];
        }
    };
    private String prefix;
    private String phoneNumber;

    /**
     * phoneNumber stays null until setPhoneNumber is called.
     */
    public PhoneNumberWrapper(String prefix) {
        this.prefix = prefix;
    }

    public PhoneNumberWrapper(String prefix, String phoneNumber) {
        this.prefix = prefix;
        this.phoneNumber = phoneNumber;
    }

    protected PhoneNumberWrapper(Parcel in) {
        this.prefix = in.readString();
        this.phoneNumber = in.readString();
    }

    public String getFullPhoneNumber() {
        // Plain string concatenation turns a null part into the text null, so prefix +47 with no
        // number yields "+47null".
        return prefix + phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.prefix);
        dest.writeString(this.phoneNumber);
    }
}
