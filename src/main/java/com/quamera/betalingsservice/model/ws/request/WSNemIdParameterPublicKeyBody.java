/*
 * Request body that sends a biometric public key together with a language value. Gson can write
 * the language under two keys, "LANGUAGE" and "lang", from two separate fields. The Parcelable
 * methods copy the key and both language strings in a fixed order. equals compares all three
 * fields, while hashCode uses only the public key.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.inject.Inject;
import com.quamera.betalingsservice.util.DateUtils;

import java.util.Objects;

public class WSNemIdParameterPublicKeyBody implements Parcelable
{
    public static final Creator<WSNemIdParameterPublicKeyBody> CREATOR = new Creator<WSNemIdParameterPublicKeyBody>()
    {
        @Override
        public WSNemIdParameterPublicKeyBody createFromParcel(Parcel source)
        {
            return new WSNemIdParameterPublicKeyBody(source);
        }

        @Override
        public WSNemIdParameterPublicKeyBody[] newArray(int size)
        {
            return new WSNemIdParameterPublicKeyBody[size];
        }
    };

    private static final String GSON_SERILIZED_BIO_PUBLIC_KEY = "bioPublicKey";
    private static final String GSON_SERILIZED_LANGUAGE = "LANGUAGE";
    private static final String GSON_SERILIZED_LANG = "lang";


    /**
     * Sent under the "bioPublicKey" key; it is the only value set by the one-argument constructor.
     */
    @SerializedName(GSON_SERILIZED_BIO_PUBLIC_KEY)
    private String bioPublicKey;
    /**
     * This field is public, so callers can set it directly as well as through setLanguage. The two
     * language fields are independent, and setting one never changes the other.
     */
    @SerializedName(GSON_SERILIZED_LANGUAGE)
    public String language;
    @SerializedName(GSON_SERILIZED_LANG)
    public String lang;
    @Inject
    private DateUtils dateUtils;

    public WSNemIdParameterPublicKeyBody()
    {
    }

    public WSNemIdParameterPublicKeyBody(String bioPublicKey)
    {
        this.bioPublicKey = bioPublicKey;

    }

    /**
     * Reads in the order writeToParcel writes: public key, language, then lang.
     */
    protected WSNemIdParameterPublicKeyBody(Parcel in)
    {

        this.bioPublicKey = in.readString();
        this.language = in.readString();
        this.lang = in.readString();
    }


    public String getBioPublicKey()
    {
        return bioPublicKey;
    }

    public String getLang()
    {
        return lang;
    }

    public String getLanguage()
    {
        return language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || WSNemIdParameterPublicKeyBody.class != o.getClass()) return false;
        WSNemIdParameterPublicKeyBody that = (WSNemIdParameterPublicKeyBody) o;
        // java.util.Objects.equals is null-safe, so two nulls count as equal.
        if (!Objects.equals(bioPublicKey, that.bioPublicKey)) return false;
        if (!Objects.equals(language, that.language)) return false;
        return Objects.equals(lang, that.lang);
    }

    @Override
    public int hashCode() {
        // Only the public key is hashed. Two bodies with the same key but different languages
        // share a hash yet are unequal, while equal bodies always share the key, so equal objects
        // always get equal hashes.
        return bioPublicKey != null ? bioPublicKey.hashCode() : 0;
    }

    public void setBioPublicKey(String bioPublicKey) {
        this.bioPublicKey = bioPublicKey;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bioPublicKey);
        dest.writeString(this.language);
        dest.writeString(this.lang);
    }
}
