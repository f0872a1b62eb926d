/*
 * Holds a budget amount for one category. The record is mapped to the ORMLite "budget" table,
 * filled from JSON and passed between components as a Parcel. The category is a foreign row that
 * is loaded together with the budget. The Parcel methods write and read the category, the amount
 * and the id in the same order.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.Identifiable;

@DatabaseTable(tableName = "budget")
public class Budget extends BaseEntity implements Identifiable {

    public static final String COLUMN_AMOUNT = "amount";
    /**
     * Foreign key column that holds the category's id; the JSON key remains "category".
     */
    public static final String COLUMN_CATEGORY = "category_id";
    public static final String COLUMN_ID = "id";
    private static final String CATEGORY = "category";

    @DatabaseField(columnName = COLUMN_CATEGORY, foreign = true, foreignAutoRefresh = true)
    @SerializedName(CATEGORY)
    private Category category;

    @DatabaseField(columnName = COLUMN_AMOUNT)
    @SerializedName("amount")
    private int amount;

    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName("id")
    private String id;

    public Budget() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Budget.class != o.getClass()) return false;

        Budget budget = (Budget) o;

        // amount is an int that gets widened to double, so Double.compare gives the same result as
        // comparing the two ints.
        return Double.compare(budget.amount, amount) == 0 &&
                isEqualObjects(category, budget.category) &&
                isEqualObjects(id, budget.id);
    }

    public int getAmount() {
        return amount;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = category != null ? category.hashCode() : 0;
        // The hash uses the same widening. For amount 0 the bits are 0, so the result is 31 * 31 *
        // categoryHash + idHash.
        temp = Double.doubleToLongBits(amount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCategory(Category category) {
        this.category = category;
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
        // Category must be Parcelable. The constructor reads it back at the same position, using
        // Category's class loader.
        dest.writeParcelable(this.category, 0);
        dest.writeInt(this.amount);
        dest.writeString(this.id);
    }

    protected Budget(Parcel in) {
        this.category = in.readParcelable(Category.class.getClassLoader());
        this.amount = in.readInt();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<Budget> CREATOR = new Parcelable.Creator<Budget>() {
        @Override
        public Budget createFromParcel(Parcel source) {
            return new Budget(source);
        }

        @Override
        public Budget[] newArray(int size) {
            return new Budget[size];
        }
    };
}
