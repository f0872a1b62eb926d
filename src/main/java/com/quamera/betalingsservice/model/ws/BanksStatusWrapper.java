/*
 * Pairs a CardPreference status with an optional name. Gson reads and writes the pair under the
 * keys status and name, and the pair can also be passed between Android components as a
 * Parcelable. Equality and hashing both use the two fields, so equal wrappers hash alike. In a
 * Parcel the enum is stored as its ordinal, with -1 marking null.
 */
package com.quamera.betalingsservice.model.ws;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.CardPreference;

public class BanksStatusWrapper extends BaseEntity {

    @SerializedName(GSON_SERIALIZED_NAME_STATUS)
    private CardPreference status;

    @SerializedName(GSON_SERIALIZED_NAME_NAME)
    private String name;

    private static final String GSON_SERIALIZED_NAME_STATUS = "status";
    private static final String GSON_SERIALIZED_NAME_NAME = "name";

    public BanksStatusWrapper(CardPreference status) {
        this.status = status;
    }

    public BanksStatusWrapper(CardPreference status, String name) {
        this.status = status;
        this.name = name;
    }


    public CardPreference getStatus() {
        return this.status;
    }

    public void setStatus(CardPreference status) {
        this.status = status;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BanksStatusWrapper.class != obj.getClass()) {
            return false;
        }

        BanksStatusWrapper banksStatusWrapper = (BanksStatusWrapper)obj;

        // Status is compared by identity, which works because CardPreference is an enum (it has
        // ordinal and values); the name is compared through the inherited isEqualObjects.
        return this.status == banksStatusWrapper.status && isEqualObjects(this.name, banksStatusWrapper.name);
    }

    @Override
    public int hashCode() {
        // Same two fields as equals, combined with the usual 31 multiplier, so equal wrappers get
        // equal hashes.
        int result = getObjectHashCode(this.status);
        result = 31 * result + getObjectHashCode(this.name);

        return result;
    }


    /*----------------------------------------------------------------
                             Parcelable
    ----------------------------------------------------------------*/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null status is written as -1 and any other as its ordinal, e.g. the third constant as
        // 2; reading it back depends on both sides having the same enum order.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.name);
    }

    protected BanksStatusWrapper(Parcel in) {
        int tmpStatus = in.readInt();
        // -1 turns back into null; any other number indexes values(), so a number outside the
        // enum's range would throw.
        this.status = tmpStatus == -1 ? null : CardPreference.values()[tmpStatus];
        this.name = in.readString();
    }

    public static final Parcelable.Creator<BanksStatusWrapper> CREATOR = new Parcelable.Creator<BanksStatusWrapper>() {
        @Override
        public BanksStatusWrapper createFromParcel(Parcel source) {
            return new BanksStatusWrapper(source);
        }

        @Override
        public BanksStatusWrapper[] newArray(int size) {
            return new BanksStatusWrapper[size];
        }
    };
}
