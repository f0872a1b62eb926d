/*
 * Holds a country's English name, Danish name and prefix, read by Gson from the JSON keys en, da
 * and prefix and passed between components as a Parcelable. It has no database mapping.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Country implements Parcelable {

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @SerializedName("en")
    private String countryNameEn;

    @SerializedName("da")
    private String countryNameDa;

    @SerializedName("prefix")
    private String prefix;

    public Country(){
    }

    public String getCountryNameDa() {
        return countryNameDa;
    }

    public String getCountryNameEn() {
        return countryNameEn;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCountryNameDa(String countryName) {
        this.countryNameDa = countryName;
    }

    public void setCountryNameEn(String countryName) {
        this.countryNameEn = countryName;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the English name, Danish name and prefix in that order. The protected parcel
     * constructor reads them in the same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.countryNameEn);
        dest.writeString(this.countryNameDa);
        dest.writeString(this.prefix);
    }

    protected Country(Parcel in) {
        this.countryNameEn = in.readString();
        this.countryNameDa = in.readString();
        this.prefix = in.readString();
    }
}
