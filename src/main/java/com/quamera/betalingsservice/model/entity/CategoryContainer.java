/*
 * Holds an id plus two localized Category objects, read from JSON by Gson, where the keys "da-DK"
 * and "en-GB" each fill one field. Instances are Parcelable and compare by all three fields.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Category;

public class CategoryContainer extends BaseEntity {

    public static final Parcelable.Creator<CategoryContainer> CREATOR = new Parcelable.Creator<CategoryContainer>() {
        @Override
        public CategoryContainer createFromParcel(Parcel in) {
            return new CategoryContainer(in);
        }

        @Override
        public CategoryContainer[] newArray(int size) {
            return new CategoryContainer[size];
        }
    };

    private String id;

    /**
     * Without this annotation Gson would look for a "categoryDK" key; the annotation binds the
     * "da-DK" key instead.
     */
    @SerializedName("da-DK")
    private Category categoryDK;

    @SerializedName("en-GB")
    private Category categoryGB;

    public CategoryContainer() {
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            // instanceof rejects null and accepts subclass instances.
            if (!(obj instanceof CategoryContainer)) {
                result = false;
            } else {
                CategoryContainer other = (CategoryContainer) obj;
                if (!isEqualObjects(id, other.id) ||
                        !isEqualObjects(categoryDK, other.categoryDK) ||
                        !isEqualObjects(categoryGB, other.categoryGB)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public Category getCategoryDK() {
        return categoryDK;
    }

    public Category getCategoryGB() {
        return categoryGB;
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, combined with the 31 multiplier.
        int result = getObjectHashCode(id);
        result = 31 * result + getObjectHashCode(categoryDK);
        result = 31 * result + getObjectHashCode(categoryGB);
        return result;
    }

    public void setCategoryDK(Category categoryDK) {
        this.categoryDK = categoryDK;
    }

    public void setCategoryGB(Category categoryGB) {
        this.categoryGB = categoryGB;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // writeParcelable records the class name before each Category, so the reader needs a class
        // loader to find it.
        dest.writeParcelable(this.categoryDK, 0);
        dest.writeParcelable(this.categoryGB, 0);
    }

    protected CategoryContainer(Parcel in) {
        this.id = in.readString();
        // Passing Category's class loader lets readParcelable locate Category.CREATOR; the
        // DK-then-GB order must match writeToParcel.
        this.categoryDK = in.readParcelable(Category.class.getClassLoader());
        this.categoryGB = in.readParcelable(Category.class.getClassLoader());
    }
}
