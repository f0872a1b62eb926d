/*
 * Parcelable response holding a LoginResponse as data. Writing is inherited. The protected
 * constructor reads back a single parcelable, resolves its class with the LoginResponse class
 * loader and stores it with setData.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.LoginResponse;

public class WSLoginResponse extends WSBaseResponse<LoginResponse> {

    public WSLoginResponse() {
    }

    protected WSLoginResponse(Parcel in) {
        setData(in.readParcelable(LoginResponse.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSLoginResponse> CREATOR = new Parcelable.Creator<WSLoginResponse>() {
        public WSLoginResponse createFromParcel(Parcel in) {
            return new WSLoginResponse(in);
        }

        public WSLoginResponse[] newArray(int size) {
            return new WSLoginResponse[size];
        }
    };
}
