/*
 * Holds the parameter strings that a response supplies under its "parameters" object, each bound
 * by Gson to the JSON key in its annotation. All fourteen fields are plain strings; equals and
 * hashCode compare and mix every one of them. writeToParcel and the Parcel constructor copy every
 * field in the same fixed order. Adding a field therefore means changing the field list, equals,
 * hashCode, writeToParcel and the Parcel constructor together, and keeping its position identical
 * in the last two.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO for the NemId parameters
 */
@NoArgsConstructor
@Getter
@Setter
public class NemIdParameters extends BaseEntity {

    /**
     * The Java field names differ from the JSON keys, so renaming a field leaves Gson binding
     * unchanged, while changing an annotation value changes which JSON key is read.
     */
    @SerializedName("DIGEST_SIGNATURE")
    private String digestSignature;

    @SerializedName("CLIENTFLOW")
    private String clientFlow;

    @SerializedName("SP_CERT")
    private String spCert;

    @SerializedName("CLIENTMODE")
    private String clientMode;

    @SerializedName("TIMESTAMP")
    private String timeStamp;

    @SerializedName("PARAMS_DIGEST")
    private String paramsDigest;

    @SerializedName("SIGN_PROPERTIES")
    private String signProperties;

    @SerializedName("SIGNTEXT")
    private String signText;

    /**
     * "lang" and "LANGUAGE" are separate keys held in separate fields; Gson matches keys by exact
     * case, so neither key fills the other field.
     */
    @SerializedName("lang")
    private String lang;

    @SerializedName("LANGUAGE")
    private String language;

    @SerializedName("SIGNTEXT_FORMAT")
    private String signTextFormat;

    @SerializedName("ENABLE_AWAITING_APP_APPROVAL_EVENT")
    private String enableAwaitingAppApprovalEvent;

    @SerializedName("TRANSACTION_CONTEXT")
    private String transactionContext;

    @SerializedName("REMEMBER_USERID")
    private String rememberUserId;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != NemIdParameters.class) {
            return false;
        }
        final NemIdParameters that = (NemIdParameters) o;
        // Compares the fields in declaration order and stops at the first mismatch; each
        // comparison goes through the inherited isEqualObjects helper.
        return isEqualObjects(this.digestSignature, that.digestSignature)
                && isEqualObjects(this.clientFlow, that.clientFlow)
                && isEqualObjects(this.spCert, that.spCert)
                && isEqualObjects(this.clientMode, that.clientMode)
                && isEqualObjects(this.timeStamp, that.timeStamp)
                && isEqualObjects(this.paramsDigest, that.paramsDigest)
                && isEqualObjects(this.signProperties, that.signProperties)
                && isEqualObjects(this.signText, that.signText)
                && isEqualObjects(this.lang, that.lang)
                && isEqualObjects(this.language, that.language)
                && isEqualObjects(this.signTextFormat, that.signTextFormat)
                && isEqualObjects(this.enableAwaitingAppApprovalEvent, that.enableAwaitingAppApprovalEvent)
                && isEqualObjects(this.transactionContext, that.transactionContext)
                && isEqualObjects(this.rememberUserId, that.rememberUserId);
    }

    @Override
    public int hashCode() {
        // Starts from the first field's hash, then for each of the remaining thirteen fields
        // multiplies by 31 and adds that field's hash, so field order affects the result. Every
        // field that equals compares is included, which keeps equal objects on equal hashes.
        int result = getObjectHashCode(this.digestSignature);
        result = result * 31 + getObjectHashCode(this.clientFlow);
        result = result * 31 + getObjectHashCode(this.spCert);
        result = result * 31 + getObjectHashCode(this.clientMode);
        result = result * 31 + getObjectHashCode(this.timeStamp);
        result = result * 31 + getObjectHashCode(this.paramsDigest);
        result = result * 31 + getObjectHashCode(this.signProperties);
        result = result * 31 + getObjectHashCode(this.signText);
        result = result * 31 + getObjectHashCode(this.lang);
        result = result * 31 + getObjectHashCode(this.language);
        result = result * 31 + getObjectHashCode(this.signTextFormat);
        result = result * 31 + getObjectHashCode(this.enableAwaitingAppApprovalEvent);
        result = result * 31 + getObjectHashCode(this.transactionContext);
        return result * 31 + getObjectHashCode(this.rememberUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Each writeString call has a matching readString at the same position in the Parcel
        // constructor. The Parcel holds no field names, so swapping a pair here would load the
        // values into the wrong fields.
        dest.writeString(this.digestSignature);
        dest.writeString(this.clientFlow);
        dest.writeString(this.spCert);
        dest.writeString(this.clientMode);
        dest.writeString(this.timeStamp);
        dest.writeString(this.paramsDigest);
        dest.writeString(this.signProperties);
        dest.writeString(this.signText);
        dest.writeString(this.lang);
        dest.writeString(this.language);
        dest.writeString(this.signTextFormat);
        dest.writeString(this.enableAwaitingAppApprovalEvent);
        dest.writeString(this.transactionContext);
        dest.writeString(this.rememberUserId);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; CREATOR calls this
     * constructor when a parcel is unpacked.
     */
    protected NemIdParameters(final Parcel in) {
        this.digestSignature = in.readString();
        this.clientFlow = in.readString();
        this.spCert = in.readString();
        this.clientMode = in.readString();
        this.timeStamp = in.readString();
        this.paramsDigest = in.readString();
        this.signProperties = in.readString();
        this.signText = in.readString();
        this.lang = in.readString();
        this.language = in.readString();
        this.signTextFormat = in.readString();
        this.enableAwaitingAppApprovalEvent = in.readString();
        this.transactionContext = in.readString();
        this.rememberUserId = in.readString();
    }

    /**
     * Created the Parcelable.Creator object.
     */
    public static final Parcelable.Creator<NemIdParameters> CREATOR = new Parcelable.Creator<NemIdParameters>() {
        @Override
        public NemIdParameters createFromParcel(final Parcel source) {
            return new NemIdParameters(source);
        }

        @Override
        public NemIdParameters[] newArray(final int size) {
            return new NemIdParameters[size];
        }
    };
}
