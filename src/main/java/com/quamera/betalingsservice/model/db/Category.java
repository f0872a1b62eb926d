/*
 * Holds one category row: a name, an id and a description, plus variants suffixed DK and GB. It
 * maps to the ORMLite table category, to JSON keys through Gson, and to an Android Parcel. ORMLite
 * reads and writes the annotated columns, and Gson fills the non-transient fields. writeToParcel
 * and the Parcel constructor copy all seven strings in one fixed order. equals and hashCode work
 * from field values through helpers inherited from BaseEntity.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;

@DatabaseTable(tableName = "category")
public class Category extends BaseEntity{

    /**
     * The annotations below reuse these constants as their column names, so queries built with
     * them reach exactly the columns ORMLite creates.
     */
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_NAME_DK = "nameDK";
    public static final String COLUMN_NAME_GB = "nameGB";
    public static final String COLUMN_DESCRIPTION_DK = "descriptionDK";
    public static final String COLUMN_DESCRIPTION_GB = "descriptionGB";

    @DatabaseField(columnName = COLUMN_NAME)
    @SerializedName("name")
    private String name;

    /**
     * Primary key of the table; ORMLite finds the row by it on update, refresh and delete, so two
     * categories with the same id map to one row.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    @SerializedName("id")
    private String id;

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    @SerializedName("description")
    private String description;

    @DatabaseField(columnName = COLUMN_NAME_DK)
    @SerializedName("nameDK")
    private transient String nameDK;

    @DatabaseField(columnName = COLUMN_NAME_GB)
    @SerializedName("nameGB")
    private transient String nameGB;

    @DatabaseField(columnName = COLUMN_DESCRIPTION_DK)
    @SerializedName("descriptionDK")
    private transient String descriptionDK;

    @DatabaseField(columnName = COLUMN_DESCRIPTION_GB)
    @SerializedName("descriptionGB")
    private transient String descriptionGB;



    /**
     * No-argument constructor that ORMLite uses to create an instance before filling its fields
     * from a row.
     */
    public Category() {
    }


    /**
     * Equality needs exactly the same runtime class, so a subclass instance never equals a
     * Category. All seven fields must also match pairwise through isEqualObjects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Category.class != o.getClass()) {
            return false;
        }

        Category CategoryModel = (Category) o;

        return isEqualObjects(name, CategoryModel.name)
                && isEqualObjects(id, CategoryModel.id)
                && isEqualObjects(description, CategoryModel.description)
                && isEqualObjects(nameDK, CategoryModel.nameDK)
                && isEqualObjects(nameGB, CategoryModel.nameGB)
                && isEqualObjects(descriptionDK, CategoryModel.descriptionDK)
                && isEqualObjects(descriptionGB, CategoryModel.descriptionGB);
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionDK() {
        return descriptionDK;
    }

    public String getDescriptionGB() {
        return descriptionGB;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameDK() {
        return nameDK;
    }

    public String getNameGB() {
        return nameGB;
    }

    /**
     * Folds per-field hashes with the usual multiply-by-31 step, starting from the hash of name,
     * so the order of the steps changes the result.
     */
    @Override
    public int hashCode() {
        int result = getObjectHashCode(name);

        result = 31 * result + getObjectHashCode(id);
        result = 31 * result + getObjectHashCode(descriptionDK);
        result = 31 * result + getObjectHashCode(nameDK);
        result = 31 * result + getObjectHashCode(nameGB);
        result = 31 * result + getObjectHashCode(descriptionDK);
        result = 31 * result + getObjectHashCode(descriptionGB);

        return result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionDK(String descriptionDK) {
        this.descriptionDK = descriptionDK;
    }

    public void setDescriptionGB(String descriptionGB) {
        this.descriptionGB = descriptionGB;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameDK(String nameDK) {
        this.nameDK = nameDK;
    }

    public void setNameGB(String nameGB) {
        this.nameGB = nameGB;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings in the order the Parcel constructor reads them back one to one; a new
     * field must go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.description);
        dest.writeString(this.nameDK);
        dest.writeString(this.nameGB);
        dest.writeString(this.descriptionDK);
        dest.writeString(this.descriptionGB);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; any mismatch would shift every
     * later field into the wrong slot.
     */
    protected Category(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.description = in.readString();
        this.nameDK = in.readString();
        this.nameGB = in.readString();
        this.descriptionDK = in.readString();
        this.descriptionGB = in.readString();
    }

    /**
     * Android looks up this static field, as the Parcelable contract requires, to rebuild Category
     * objects and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {return new Category(source);}

        @Override
        public Category[] newArray(int size) {return new Category[size];}
    };
}
