/*
 * Holds a title and a description and moves them between the database, JSON and parcels. The id is
 * the table's primary key and is the only value that can be changed after creation, through setId.
 * Parceling copies all three strings in one fixed order.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * Title and description of what an agreement or a payment request is for, stored by ORMLite in
 * table "productdescription" under the id of its agreement or request.
 */
@DatabaseTable(tableName = "productdescription")
public class ProductDescription extends BaseEntity {

    /**
     * Android finds this creator by its field name CREATOR; it rebuilds the object through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<ProductDescription> CREATOR = new Parcelable.Creator<ProductDescription>() {
        @Override
        public ProductDescription createFromParcel(Parcel source) {
            return new ProductDescription(source);
        }

        @Override
        public ProductDescription[] newArray(int size) {
            return new ProductDescription[size];
        }
    };

    /**
     * id = true makes this the primary key, so two descriptions saved under the same id are stored
     * as one row.
     */
    @DatabaseField(id = true, columnName = "id")
    private String id;

    @DatabaseField(columnName = "title")
    @SerializedName("title")
    private String title;

    @DatabaseField(columnName = "description")
    @SerializedName("description")
    private String description;

    public ProductDescription() {
        // no-arg constructor for the database framework
    }

    /**
     * Reads id, title and description in the order writeToParcel writes them; both methods must
     * change together.
     */
    protected ProductDescription(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
    }

    public String getId() {
        return id;
    }

    /**
     * Sets the key that decides which row the description is stored in.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
    }
}
