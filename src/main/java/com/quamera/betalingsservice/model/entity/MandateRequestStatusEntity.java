package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO for the mandate request status entity
 */
@NoArgsConstructor
@Getter
@Setter
public class MandateRequestStatusEntity implements Parcelable {

    /**
     * Json string property for status
     */
    private static final String GSON_SERIALIZED_STATUS = "status";

    /**
     * Processing status of the mandate request
     */
    @SerializedName(GSON_SERIALIZED_STATUS)
    private MandateRequestStatus status;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so a subclass instance is never equal to this one, even with the same
        // status.
        if (o == null || o.getClass() != MandateRequestStatusEntity.class) {
            return false;
        }
        final MandateRequestStatusEntity that = (MandateRequestStatusEntity) o;
        return this.status != null ? this.status.equals(that.status) : that.status == null;
    }

    @Override
    public int hashCode() {
        return this.status != null ? this.status.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes the enum ordinal, or -1 for null. Reordering or inserting MandateRequestStatus
        // constants changes what an already written parcel decodes to.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    }

    protected MandateRequestStatusEntity(final Parcel in) {
        final int tmpStatus = in.readInt();
        // -1 restores null. Any other value indexes values(), so an ordinal past the current
        // constants throws ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : MandateRequestStatus.values()[tmpStatus];
    }

    /**
     * Created the Parcelable.Creator object.
     */
    public static final Parcelable.Creator<MandateRequestStatusEntity> CREATOR = new Parcelable.Creator<MandateRequestStatusEntity>() {
        @Override
        public MandateRequestStatusEntity createFromParcel(final Parcel source) {
            return new MandateRequestStatusEntity(source);
        }

        @Override
        public MandateRequestStatusEntity[] newArray(final int size) {
            return new MandateRequestStatusEntity[size];
        }
    };
}
