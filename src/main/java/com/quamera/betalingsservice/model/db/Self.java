/*
 * Stores a single href string as the primary key of the self table and passes it through a Parcel;
 * equality and hashing depend on href alone.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

@com.j256.ormlite.table.DatabaseTable(tableName = "self")
public class Self extends BaseEntity {

    public static final Parcelable.Creator<Self> CREATOR = new Parcelable.Creator<Self>() {
        @Override
        public Self createFromParcel(Parcel source) {
            return new Self(source);
        }

        @Override
        public Self[] newArray(int size) {
            return new Self[size];
        }
    };
    /**
     * A primary key with no generation, so href must be set before the row is saved; it has no
     * Gson name annotation.
     */
    @com.j256.ormlite.field.DatabaseField(id = true)
    private String href;

    public Self() {
        //empty constructor
    }

    /**
     * Reads the one string that writeToParcel writes; a null href round-trips as null.
     */
    protected Self(Parcel in) {
        this.href = in.readString();
    }

    /**
     * Two distinct instances with the same href are equal, matching their identity as a primary
     * key in the table.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || Self.class != obj.getClass()) return false;

        Self that = (Self) obj;

        return isEqualObjects(href, that.href);

    }

    public String getHref() {
        return href;
    }

    /**
     * Hashes href alone, consistent with equals; a null href goes through getObjectHashCode like
     * any other value.
     */
    @Override
    public int hashCode() {
        int result = getObjectHashCode(href);
        return result;
    }

    public void setHref(String href) {
        this.href = href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only href, the single value the parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
    }
}
