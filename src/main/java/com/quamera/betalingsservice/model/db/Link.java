/*
 * Wraps a single foreign reference to a Self row in the link table and is passed between
 * components as a Parcelable. Equality and hashing depend only on that reference.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;

@DatabaseTable(tableName = "link")
public class Link extends BaseEntity{

    public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    /**
     * Declared foreign without auto refresh, so ORMLite fills in only the Self's id on load. Its
     * other fields stay empty until the Self is refreshed.
     */
    @DatabaseField(foreign = true)
    private Self self;

    public Link(){
    }

    protected Link(Parcel in) {
        this.self = in.readParcelable(Self.class.getClassLoader());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || Link.class != obj.getClass()) {
            return false;
        }

        Link link = (Link) obj;

        return isEqualObjects(self, link.self);
    }

    public Self getSelf() {
        return self;
    }

    @Override
    public int hashCode() {
        return getObjectHashCode(self);
    }

    public void setSelf(Self self) {
        this.self = self;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Self is nested as its own Parcelable; the parcel constructor reads it back with Self's
     * class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(self,flags);
    }
}
