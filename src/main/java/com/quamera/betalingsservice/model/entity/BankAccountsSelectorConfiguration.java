/*
 * Holds three settings: the ints titleId and addAccountButtonTitle and the isHandleBackButton
 * flag. It is built through setters and passed between components as a Parcelable. Equality and
 * hashing cover all three fields, and the parcel carries them as three ints in declaration order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

public class BankAccountsSelectorConfiguration extends BaseEntity {

    private int titleId;
    private int addAccountButtonTitle;
    private boolean isHandleBackButton;

    public BankAccountsSelectorConfiguration() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class comparison, so subclass instances and null never match.
        if (o == null || BankAccountsSelectorConfiguration.class != o.getClass()) return false;

        BankAccountsSelectorConfiguration that = (BankAccountsSelectorConfiguration) o;

        if (!isEqualObjects(titleId, that.titleId)) return false;
        if (!isEqualObjects(addAccountButtonTitle, that.addAccountButtonTitle)) return false;
        if (!isEqualObjects(isHandleBackButton, that.isHandleBackButton)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: titleId 1, addAccountButtonTitle 2 and isHandleBackButton true give 1 * 31 + 2
        // = 33, then 33 * 31 + 1 = 1024.
        int result = titleId;
        result = 31 * result + addAccountButtonTitle;
        result = 31 * result + (isHandleBackButton ? 1 : 0);
        return result;
    }

    public int getAddAccountButtonTitle() {
        return addAccountButtonTitle;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isHandleBackButton() {
        return isHandleBackButton;
    }

    public void setAddAccountButtonTitle(int addAccountButtonTitle) {
        this.addAccountButtonTitle = addAccountButtonTitle;
    }

    public void setIsHandleBackButton(boolean isHandleBackButton) {
        this.isHandleBackButton = isHandleBackButton;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.titleId);
        dest.writeInt(this.addAccountButtonTitle);
        // The flag is stored as int 1 or 0. The Parcel constructor reads the same three slots in
        // the same order and turns only 1 back into true.
        dest.writeInt(this.isHandleBackButton ? 1 : 0);
    }

    protected BankAccountsSelectorConfiguration(Parcel in) {
        this.titleId = in.readInt();
        this.addAccountButtonTitle = in.readInt();
        this.isHandleBackButton = in.readInt() == 1;
    }

    public static final Parcelable.Creator<BankAccountsSelectorConfiguration> CREATOR = new Parcelable.Creator<BankAccountsSelectorConfiguration>() {
        @Override
        public BankAccountsSelectorConfiguration createFromParcel(Parcel source) {
            return new BankAccountsSelectorConfiguration(source);
        }

        @Override
        public BankAccountsSelectorConfiguration[] newArray(int size) {
            return new BankAccountsSelectorConfiguration[size];
        }
    };
}
