/*
 * Holds two settings, the sign-up flag and the int btnFinishTitle, with value equality over both
 * and a Parcelable form. The no-argument constructor carries Guice's @Inject so an injector can
 * build a default instance, whose fields start as false and 0.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.BaseEntity;

public class AddBankAccountConfiguration extends BaseEntity {

    private boolean isSignUpFlow;
    private int btnFinishTitle;

    @Inject
    public AddBankAccountConfiguration() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so a subclass instance or null never compares equal.
        if (o == null || AddBankAccountConfiguration.class != o.getClass()) return false;

        AddBankAccountConfiguration that = (AddBankAccountConfiguration) o;

        if (!isEqualObjects(btnFinishTitle, that.btnFinishTitle)) return false;
        if (!isEqualObjects(isSignUpFlow, that.isSignUpFlow)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For example, btnFinishTitle 5 with isSignUpFlow true gives 5 * 31 + 1 = 156. The same
        // two fields feed equals, which keeps equals and hashCode consistent.
        int result = btnFinishTitle;
        result = 31 * result + (isSignUpFlow ? 1 : 0);
        return result;
    }

    public int getBtnFinishTitle() {
        return btnFinishTitle;
    }

    public boolean isSignUpFlow() {
        return isSignUpFlow;
    }

    public void setBtnFinishTitle(int btnFinishTitle) {
        this.btnFinishTitle = btnFinishTitle;
    }

    public void setIsSignUpFlow(boolean isSignUpFlow) {
        this.isSignUpFlow = isSignUpFlow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.btnFinishTitle);
        // The flag is written as int 1 or 0 and read back with == 1. Both sides must keep this
        // order, title first and flag second.
        dest.writeInt(this.isSignUpFlow ? 1 : 0);
    }

    protected AddBankAccountConfiguration(Parcel in) {
        this.btnFinishTitle = in.readInt();
        this.isSignUpFlow = in.readInt() == 1;
    }

    public static final Parcelable.Creator<AddBankAccountConfiguration> CREATOR = new Parcelable.Creator<AddBankAccountConfiguration>() {
        @Override
        public AddBankAccountConfiguration createFromParcel(Parcel source) {
            return new AddBankAccountConfiguration(source);
        }

        @Override
        public AddBankAccountConfiguration[] newArray(int size) {
            return new AddBankAccountConfiguration[size];
        }
    };
}
