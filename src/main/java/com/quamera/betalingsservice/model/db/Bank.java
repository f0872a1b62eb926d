/*
 * Moves one bank between the database, JSON and Android parcels. ORMLite fills the id and name
 * columns through the no-arg constructor, Gson uses the SerializedName keys, and the Parcelable
 * pair writes and reads the same two strings in the same order.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;

/**
 * The bank of an account or of an archive file, stored by ORMLite in table "bank".
 */
@DatabaseTable(tableName = "bank")
public class Bank extends BaseEntity {

    /**
     * Android finds this creator by its field name CREATOR and uses it to rebuild a Bank through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Bank> CREATOR = new Parcelable.Creator<Bank>() {
        @Override
        public Bank createFromParcel(Parcel source) {
            return new Bank(source);
        }

        @Override
        public Bank[] newArray(int size) {
            return new Bank[size];
        }
    };

    @DatabaseField(id = true, columnName = "id")
    @SerializedName("id")
    private String id;

    @DatabaseField(columnName = "name")
    @SerializedName("name")
    private String name;

    public Bank() {
        // no-arg constructor for the database framework
    }

    /**
     * Reads id and then name, the order writeToParcel writes them; changing one order without the
     * other swaps the two values.
     */
    protected Bank(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}
