/*
 * Holds five settings: two ints, titleId and finishButtonTitle, and three flags, isSignUpFlow,
 * isDisplaySkipButton and isHandleBackButton. The object is built through setters after the empty
 * constructor. Equality covers all five fields, and the Parcelable form writes every field as an
 * int in one fixed order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

public class BankAccountsConfiguration extends BaseEntity {

    private int titleId;
    private boolean isSignUpFlow;
    private boolean isDisplaySkipButton;
    private int finishButtonTitle;
    private boolean isHandleBackButton;

    public BankAccountsConfiguration() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance or null returns false.
        if (o == null || BankAccountsConfiguration.class != o.getClass()) return false;

        BankAccountsConfiguration that = (BankAccountsConfiguration) o;

        if (!isEqualObjects(titleId, that.titleId)) return false;
        if (!isEqualObjects(isSignUpFlow, that.isSignUpFlow)) return false;
        if (!isEqualObjects(isDisplaySkipButton, that.isDisplaySkipButton)) return false;
        if (!isEqualObjects(finishButtonTitle, that.finishButtonTitle)) return false;
        if (!isEqualObjects(isHandleBackButton, that.isHandleBackButton)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: titleId 2, finishButtonTitle 3 and all flags false give the running
        // values 2, 62, 1922, 59585, then 1847135. Larger ids can overflow int and wrap around,
        // which only changes the resulting hash value.
        int result = titleId;
        result = 31 * result + (isSignUpFlow ? 1 : 0);
        result = 31 * result + (isDisplaySkipButton ? 1 : 0);
        result = 31 * result + finishButtonTitle;
        result = 31 * result + (isHandleBackButton ? 1 : 0);
        return result;
    }

    public int getFinishButtonTitle() {
        return finishButtonTitle;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isDisplaySkipButton() {
        return isDisplaySkipButton;
    }

    public boolean isHandleBackButton() {
        return isHandleBackButton;
    }

    public boolean isSignUpFlow() {
        return isSignUpFlow;
    }

    public void setFinishButtonTitle(int finishButtonTitle) {
        this.finishButtonTitle = finishButtonTitle;
    }

    public void setIsDisplaySkipButton(boolean isDisplaySkipButton) {
        this.isDisplaySkipButton = isDisplaySkipButton;
    }

    public void setIsHandleBackButton(boolean isHandleBackButton) {
        this.isHandleBackButton = isHandleBackButton;
    }

    public void setIsSignUpFlow(boolean isSignUpFlow) {
        this.isSignUpFlow = isSignUpFlow;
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
        // Writes five ints in this order. Booleans become 1 or 0, so every field takes one int
        // slot.
        dest.writeInt(this.titleId);
        dest.writeInt(this.isSignUpFlow ? 1 : 0);
        dest.writeInt(this.isDisplaySkipButton ? 1 : 0);
        dest.writeInt(this.finishButtonTitle);
        dest.writeInt(this.isHandleBackButton ? 1 : 0);
    }

    /**
     * Reads the ints in the order they were written. A flag is true only when its slot holds
     * exactly 1.
     */
    protected BankAccountsConfiguration(Parcel in) {
        this.titleId = in.readInt();
        this.isSignUpFlow = in.readInt() == 1;
        this.isDisplaySkipButton = in.readInt() == 1;
        this.finishButtonTitle = in.readInt();
        this.isHandleBackButton = in.readInt() == 1;
    }

    public static final Parcelable.Creator<BankAccountsConfiguration> CREATOR = new Parcelable.Creator<BankAccountsConfiguration>() {
        @Override
        public BankAccountsConfiguration createFromParcel(Parcel source) {
            return new BankAccountsConfiguration(source);
        }

        @Override
        public BankAccountsConfiguration[] newArray(int size) {
            return new BankAccountsConfiguration[size];
        }
    };
}
