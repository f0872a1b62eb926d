/*
 * Holds an English and a Danish string value, which Gson fills from the JSON keys "en_GB" and
 * "da_DK". Two mappings are equal when both values match, with null matching null, and the hash
 * mixes the two values the same way. As a Parcelable it writes the English value first and the
 * Danish value second, and the Parcel constructor reads them back in that order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO for the OutputChannelMapping
 */
@NoArgsConstructor
@Getter
@Setter
public class OutputChannelMapping implements Parcelable {

    /**
     * Tag for danish language
     */
    private static final String DA_DK_TAG = "da_DK";

    /**
     * Tag for English language
     */
    private static final String EN_GB_TAG = "en_GB";

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName(EN_GB_TAG)
    private String enGbValue;

    @SerializedName(DA_DK_TAG)
    private String daDkValue;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != OutputChannelMapping.class) {
            return false;
        }
        final OutputChannelMapping that = (OutputChannelMapping) o;
        // A mismatch in the English value ends the check early; the Danish value is compared only
        // when the English values match.
        if (this.enGbValue != null ? !this.enGbValue.equals(that.enGbValue) : that.enGbValue != null) {
            return false;
        }
        return this.daDkValue != null ? this.daDkValue.equals(that.daDkValue) : that.daDkValue == null;
    }

    @Override
    public int hashCode() {
        // Computes en * 31 + da, with 0 for a null value, so two null values give 0 and an English
        // value on its own gives its hash times 31.
        final int result = (this.enGbValue != null ? this.enGbValue.hashCode() : 0) * 31;
        return result + (this.daDkValue != null ? this.daDkValue.hashCode() : 0);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order matters here: the constructor reads the first string into enGbValue and the second
        // into daDkValue.
        dest.writeString(this.enGbValue);
        dest.writeString(this.daDkValue);
    }

    protected OutputChannelMapping(final Parcel in) {
        this.enGbValue = in.readString();
        this.daDkValue = in.readString();
    }

    /**
     * Created the Parcelable.Creator object.
     */
    public static final Parcelable.Creator<OutputChannelMapping> CREATOR = new Parcelable.Creator<OutputChannelMapping>() {
        @Override
        public OutputChannelMapping createFromParcel(final Parcel source) {
            return new OutputChannelMapping(source);
        }

        @Override
        public OutputChannelMapping[] newArray(final int size) {
            return new OutputChannelMapping[size];
        }
    };
}
