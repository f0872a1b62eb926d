/*
 * Holds eight display settings for a budget screen: six integer ids, a budget value string and a
 * flag for offering deletion. Callers build it with the no-arg constructor and fill it through
 * setters. It travels between Android components as a Parcelable, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order. equals and hashCode both cover all eight
 * fields, which keeps them consistent when instances are used as map keys or compared after a
 * round trip.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

public class BudgetConfigurator extends BaseEntity {
    /**
     * Android calls this to rebuild an instance from a Parcel; it hands the Parcel to the
     * protected constructor, which reads the fields back in write order.
     */
    public static final Parcelable.Creator<BudgetConfigurator> CREATOR = new Parcelable.Creator<BudgetConfigurator>() {
        @Override
        public BudgetConfigurator createFromParcel(Parcel in) {
            return new BudgetConfigurator(in);
        }

        @Override
        public BudgetConfigurator[] newArray(int size) {
            return new BudgetConfigurator[size];
        }
    };

    private int toolbarId;
    private int titleId;
    private int subtitleId;
    private int textId;
    private int valueId;
    private String valueBudget;
    private int btnTitleId;
    private boolean hasDeleteOption;

    /**
     * Leaves every id at 0, valueBudget null and hasDeleteOption false until the setters run.
     */
    public BudgetConfigurator() {
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (this != object) {
            // The exact class match means an instance of a subclass never equals a
            // BudgetConfigurator, which keeps equals symmetric.
            if (object != null && BudgetConfigurator.class == object.getClass()) {
                BudgetConfigurator other = (BudgetConfigurator) object;
                // valueBudget can be null, so it goes through BaseEntity's isEqualObjects; the
                // primitive fields are compared by value.
                if (toolbarId != other.toolbarId
                        || titleId != other.titleId
                        || subtitleId != other.subtitleId
                        || textId != other.textId
                        || valueId != other.valueId
                        || !isEqualObjects(valueBudget, other.valueBudget)
                        || btnTitleId != other.btnTitleId
                        || hasDeleteOption != other.hasDeleteOption) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    public int getBtnTitleId() {
        return btnTitleId;
    }

    public int getSubtitleId() {
        return subtitleId;
    }

    public int getTextId() {
        return textId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getToolbarId() {
        return toolbarId;
    }

    public String getValueBudget() {
        return valueBudget;
    }

    public int getValueId() {
        return valueId;
    }

    public boolean hasDeleteOption() {
        return hasDeleteOption;
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields that equals checks, using the usual 31 multiplier; for
        // example, all ids 0, valueBudget null and hasDeleteOption true give 1.
        int result = toolbarId;
        result = 31 * result + titleId;
        result = 31 * result + subtitleId;
        result = 31 * result + textId;
        result = 31 * result + valueId;
        result = 31 * result + btnTitleId;
        result = 31 * result + (valueBudget != null ? valueBudget.hashCode() : 0);
        result = 31 * result + (hasDeleteOption ? 1 : 0);

        return result;
    }

    public void setBtnTitleId(int btnTitleId) {
        this.btnTitleId = btnTitleId;
    }

    public void setHasDeleteOption(boolean hasDeleteOption) {
        this.hasDeleteOption = hasDeleteOption;
    }

    public void setSubtitleId(int subtitleId) {
        this.subtitleId = subtitleId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setToolbarId(int toolbarId) {
        this.toolbarId = toolbarId;
    }

    public void setValueBudget(String valueBudget) {
        this.valueBudget = valueBudget;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor below; a
        // swapped pair would silently load one id into another field.
        dest.writeInt(this.toolbarId);
        dest.writeInt(this.titleId);
        dest.writeInt(this.subtitleId);
        dest.writeInt(this.textId);
        dest.writeInt(this.valueId);
        dest.writeInt(this.btnTitleId);
        dest.writeString(this.valueBudget);
        // The flag is sent as an int, 1 or 0.
        dest.writeInt(this.hasDeleteOption ? 1 : 0);
    }

    protected BudgetConfigurator(Parcel in) {
        this.toolbarId = in.readInt();
        this.titleId = in.readInt();
        this.subtitleId = in.readInt();
        this.textId = in.readInt();
        this.valueId = in.readInt();
        this.btnTitleId = in.readInt();
        this.valueBudget = in.readString();
        // Only 1 maps back to true; any other value reads as false.
        this.hasDeleteOption = in.readInt() == 1;
    }
}
