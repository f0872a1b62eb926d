/*
 * Carries the settings for a web page screen: a URL, a title and four flags. The constructor sets
 * the URL and title, and the flags start false until their setters are called. equals and hashCode
 * both use all six fields, so two configurations are equal only when every field matches. As a
 * Parcelable it can be passed between Android components, which requires writeToParcel and the
 * Parcel constructor to keep the same field order.
 */
package com.quamera.betalingsservice.model.entity.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class WebFragmentConfiguration implements Parcelable {

    private String webPageUrl;
    private String screenTitle;

    private boolean isButtonBarDisplayed;
    private boolean isFromSignUp;
    private boolean isFromLogin;
    private boolean isBackButtonSupported;

    public WebFragmentConfiguration(String webPageUrl, String screenTitle) {
        this.webPageUrl = webPageUrl;
        this.screenTitle = screenTitle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || WebFragmentConfiguration.class != obj.getClass()) {
            return false;
        }
        WebFragmentConfiguration that = (WebFragmentConfiguration) obj;
        // Objects.equals keeps null URLs and titles comparable, with two nulls counting as equal.
        // The boolean fields are autoboxed here and compared by value.
        return Objects.equals(webPageUrl, that.webPageUrl) &&
                Objects.equals(screenTitle, that.screenTitle) &&
                Objects.equals(isFromSignUp, that.isFromSignUp) &&
                Objects.equals(isFromLogin, that.isFromLogin) &&
                Objects.equals(isBackButtonSupported, that.isBackButtonSupported) &&
                Objects.equals(isButtonBarDisplayed, that.isButtonBarDisplayed);
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects get equal hashes; a new
        // field must be added to both methods.
        return Objects.hash(webPageUrl, screenTitle, isFromSignUp, isFromLogin, isBackButtonSupported, isButtonBarDisplayed);
    }

    public boolean isBackButtonSupported() {
        return isBackButtonSupported;
    }

    public boolean isButtonBarDisplayed(){
        return isButtonBarDisplayed;
    }

    public boolean isFromLogin() {
        return isFromLogin;
    }

    public boolean isFromSignUp() {
        return isFromSignUp;
    }

    public void setIsBackButtonSupported(boolean backButtonSupported) {
        this.isBackButtonSupported = backButtonSupported;
    }

    public void setIsButtonBarDisplayed(boolean isButtonBarDisplayed) {
        this.isButtonBarDisplayed = isButtonBarDisplayed;
    }

    public void setIsFromLogin(boolean fromLogin) {
        this.isFromLogin = fromLogin;
    }

    public void setIsFromSignUp(boolean fromSignUp) {
        this.isFromSignUp = fromSignUp;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    // PARCEL PART
    public static final Creator<WebFragmentConfiguration> CREATOR = new Creator<WebFragmentConfiguration>() {
        // Android unmarshalling finds this public static field named CREATOR to rebuild instances
        // and arrays.
        @Override
        public WebFragmentConfiguration createFromParcel(Parcel source) {
            return new WebFragmentConfiguration(source);
        }

        @Override
        public WebFragmentConfiguration[] newArray(int size) {
            return new WebFragmentConfiguration[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is URL, title, button bar, sign-up, login and back button. The Parcel
        // constructor reads in exactly this order; the declaration order of the fields and the
        // order in equals don't matter here.
        dest.writeString(webPageUrl);
        dest.writeString(screenTitle);
        // Parcel has no boolean writer used here, so each flag is written as one byte, 1 for true
        // and 0 for false.
        dest.writeByte(this.isButtonBarDisplayed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromSignUp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBackButtonSupported ? (byte) 1 : (byte) 0);
    }

    protected WebFragmentConfiguration(Parcel in) {
        webPageUrl = in.readString();
        screenTitle = in.readString();
        // Any nonzero byte reads back as true.
        isButtonBarDisplayed = in.readByte() != 0;
        isFromSignUp = in.readByte() != 0;
        isFromLogin = in.readByte() != 0;
        isBackButtonSupported = in.readByte() != 0;
    }
}
