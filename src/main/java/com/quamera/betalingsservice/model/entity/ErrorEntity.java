/*
 * Carries an error reply as four strings plus a list of string arguments and passes it between
 * Android components as a Parcelable. Gson fills the fields from JSON, or callers set them one by
 * one. The arguments start as an empty mutable list, so addArguments can append without a prior
 * set call, while setArguments replaces that list with the caller's own. equals, hashCode and the
 * parcel layout all cover the same five fields, so a copy rebuilt from a parcel compares equal to
 * the one written.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorEntity extends BaseEntity {

    /**
     * Field status.
     */
    private static final String GSON_SERIALIZED_NAME_STATUS = "status";
    @SerializedName(value = GSON_SERIALIZED_NAME_STATUS)
    private String status;

    /**
     * Field code.
     */
    private static final String GSON_SERIALIZED_NAME_CODE = "code";
    @SerializedName(value = GSON_SERIALIZED_NAME_CODE)
    private String code;

    /**
     * Field message.
     */
    private static final String GSON_SERIALIZED_NAME_MESSAGE = "message";
    @SerializedName(value = GSON_SERIALIZED_NAME_MESSAGE)
    private String message;

    /**
     * Field url.
     */
    private static final String GSON_SERIALIZED_NAME_URL = "url";
    @SerializedName(value = GSON_SERIALIZED_NAME_URL)
    private String url;

    private static final String GSON_SERIALIZED_NAME_AMOUNT_VALIDATION = "amountValidationResponse";
    /**
     * Gson fills this list from the "amountValidationResponse" JSON key, not from a key named
     * after the field.
     */
    @SerializedName(value = GSON_SERIALIZED_NAME_AMOUNT_VALIDATION)
    private List<String> arguments;

    public ErrorEntity() {
        // Starts empty so getArguments and addArguments work before any JSON or setter has touched
        // the list.
        this.arguments = new ArrayList<>();
    }

    /**
     * Getter for status.
     *
     * @return status string.
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * Setter for status.
     *
     * @param status new status string.
     */
    public void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Getter for code.
     *
     * @return code string.
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Setter for code.
     *
     * @param code new code string.
     */
    public void setCode(final String code) {
        this.code = code;
    }

    /**
     * Getter for message.
     *
     * @return message string.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Setter for message.
     *
     * @param message new message string.
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Getter for url.
     *
     * @return url string.
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Setter for url.
     *
     * @param url new url string.
     */
    public void setUrl(final String url) {
        this.url = url;
    }

    public List<String> getArguments() {
        // Returns the live list, so changes the caller makes show up in this entity and in its
        // equals and hashCode.
        return this.arguments;
    }

    public String[] getArgumentsForString() {
        // Copies the current arguments into a String array; the list itself is not changed.
        return this.arguments.toArray(new String[1]);
    }

    public void setArguments(final List<String> arguments) {
        this.arguments = arguments;
    }

    public void addArguments(final String... arguments) {
        // A null varargs array is ignored; otherwise each call appends its strings in order,
        // keeping duplicates.
        if (arguments != null) {
            Collections.addAll(this.arguments, arguments);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object another) {
        if (this == another) {
            return true;
        }

        // An exact class match is required, so subclass instances never compare equal.
        if ((another == null) || (ErrorEntity.class != another.getClass())) {
            return false;
        }

        final ErrorEntity errorEntity = (ErrorEntity)another;

        if (!isEqualObjects(this.status, errorEntity.status)) {
            return false;
        }

        if (!isEqualObjects(this.code, errorEntity.code)) {
            return false;
        }

        if (!isEqualObjects(this.message, errorEntity.message)) {
            return false;
        }

        if (!isEqualObjects(this.url, errorEntity.url)) {
            return false;
        }

        return isEqualObjects(this.arguments, errorEntity.arguments);
    }

    @Override
    public int hashCode() {
        // Folds the five field hashes as ((((s*31+c)*31+m)*31+u)*31+a), using the same fields
        // equals checks, so equal entities hash alike.
        int result = getObjectHashCode(this.status);
        result = 31 * result + getObjectHashCode(this.code);
        result = 31 * result + getObjectHashCode(this.message);
        result = 31 * result + getObjectHashCode(this.url);
        result = 31 * result + getObjectHashCode(this.arguments);
        return result;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.status);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.url);
        // Fields are written in the order the Parcel constructor reads them; a null list is
        // written as a marker and read back as null by createStringArrayList.
        dest.writeStringList(this.arguments);
    }

    protected ErrorEntity(final Parcel in) {
        this.status = in.readString();
        this.code = in.readString();
        this.message = in.readString();
        this.url = in.readString();
        this.arguments = in.createStringArrayList();
    }

    /**
     * Static CREATOR that Android uses to rebuild ErrorEntity objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<ErrorEntity> CREATOR = new Parcelable.Creator<ErrorEntity>() {
        @Override
        public ErrorEntity createFromParcel(final Parcel source) {
            return new ErrorEntity(source);
        }

        @Override
        public ErrorEntity[] newArray(final int size) {
            return new ErrorEntity[size];
        }
    };
}
