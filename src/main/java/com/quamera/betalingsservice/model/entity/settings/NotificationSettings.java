/*
 * Holds ten boolean notification preferences that Gson fills from the JSON keys named by the
 * constants below, and carries them between Android components as a Parcelable. equals and
 * hashCode both cover all ten flags in the same order. The parcel format writes each flag as an
 * int, 1 for true and 0 for false, in one fixed order that the Parcel constructor must read back
 * identically. The injectable no-argument constructor leaves every flag false until a setter or
 * Gson sets it.
 */
package com.quamera.betalingsservice.model.entity.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.inject.Inject;
import com.quamera.betalingsservice.model.BaseEntity;

public class NotificationSettings extends BaseEntity {
    //region Constant
    public static final String GSON_SERIALIZED_NAME_NOTIFICATIONS_ON = "notificationsOn";
    public static final String GSON_SERIALIZED_NAME_MANDATE_CONFIRMED = "mandateConfirmed";
    public static final String GSON_SERIALIZED_NAME_MANDATE_REJECTED = "mandateRejected";
    public static final String GSON_SERIALIZED_NAME_BS_PAYMENT_CANCELLED = "bsPaymentCancelled";
    public static final String GSON_SERIALIZED_NAME_NETS_NOTIFICATIONS = "netsNotifications";
    public static final String GSON_SERIALIZED_NAME_CARD_IS_DUE_TO_EXPIRE = "cardIsDueToExpire";
    public static final String GSON_SERIALIZED_NAME_INVOICE_PAYMENT = "invoicePayment";
    /**
     * The Java field and the JSON key are both fiPayment; only the constant's own name differs, so
     * match on the value when mapping keys.
     */
    public static final String GSON_SERIALIZED_NAME_FY_PAYMENT = "fiPayment";
    public static final String GSON_SERIALIZED_NAME_BILL_EXPIRE = "billExpiry";
    /**
     * The JSON key here is upcomingPayments while the field is upcomingNotifications, so renaming
     * the field leaves the wire format unchanged.
     */
    public static final String GSON_SERIALIZED_NAME_UPCOMING_NOTIFICATIONS = "upcomingPayments";
    //endregion

    //region Fields
    @SerializedName(GSON_SERIALIZED_NAME_NOTIFICATIONS_ON)
    private boolean notificationsOn;

    @SerializedName(GSON_SERIALIZED_NAME_MANDATE_CONFIRMED)
    private boolean mandateConfirmed;

    @SerializedName(GSON_SERIALIZED_NAME_MANDATE_REJECTED)
    private boolean mandateRejected;

    @SerializedName(GSON_SERIALIZED_NAME_BS_PAYMENT_CANCELLED)
    private boolean bsPaymentCancelled;

    @SerializedName(GSON_SERIALIZED_NAME_NETS_NOTIFICATIONS)
    private boolean netsNotifications;

    @SerializedName(GSON_SERIALIZED_NAME_CARD_IS_DUE_TO_EXPIRE)
    private boolean cardIsDueToExpire;

    @SerializedName(GSON_SERIALIZED_NAME_INVOICE_PAYMENT)
    private boolean invoicePayment;

    @SerializedName(GSON_SERIALIZED_NAME_FY_PAYMENT)
    private boolean fiPayment;

    @SerializedName(GSON_SERIALIZED_NAME_BILL_EXPIRE)
    private boolean billExpiry;

    @SerializedName(GSON_SERIALIZED_NAME_UPCOMING_NOTIFICATIONS)
    private boolean upcomingNotifications;
    //endregion

    //region Constructor
    @Inject
    public NotificationSettings() {
        // Required empty constructor
    }
    //endregion

    //region Getters
    public boolean notificationsOn() {
        return notificationsOn;
    }

    public boolean mandateConfirmed() {
        return mandateConfirmed;
    }

    public boolean mandateRejected() {
        return mandateRejected;
    }

    public boolean bsPaymentCancelled() {
        return bsPaymentCancelled;
    }

    public boolean netsNotifications() {
        return netsNotifications;
    }

    public boolean cardIsDueToExpire() {
        return cardIsDueToExpire;
    }

    public boolean invoicePayment() {
        return invoicePayment;
    }

    public boolean fiPayment() {
        return fiPayment;
    }

    public boolean billExpiry() {
        return billExpiry;
    }

    /**
     * Unlike the other flags, this one is read through an is-prefixed getter rather than a method
     * named after the field alone.
     */
    public boolean isUpcomingNotifications() {
        return upcomingNotifications;
    }
    //endregion

    //region Setters
    public void setNotificationsOn(boolean notificationsOn) {
        this.notificationsOn = notificationsOn;
    }

    public void setMandateConfirmed(boolean mandateConfirmed) {
        this.mandateConfirmed = mandateConfirmed;
    }

    public void setMandateRejected(boolean mandateRejected) {
        this.mandateRejected = mandateRejected;
    }

    public void setBsPaymentCancelled(boolean bsPaymentCancelled) {
        this.bsPaymentCancelled = bsPaymentCancelled;
    }

    public void setNetsNotifications(boolean netsNotifications) {
        this.netsNotifications = netsNotifications;
    }

    public void setCardIsDueToExpire(boolean cardIsDueToExpire) {
        this.cardIsDueToExpire = cardIsDueToExpire;
    }

    public void setInvoicePayment(boolean invoicePayment) {
        this.invoicePayment = invoicePayment;
    }

    public void setFiPayment(boolean fiPayment) {
        this.fiPayment = fiPayment;
    }

    public void setBillExpiry(boolean billExpiry) {
        this.billExpiry = billExpiry;
    }

    public void setUpcomingNotifications(boolean upcomingNotifications) {
        this.upcomingNotifications = upcomingNotifications;
    }
    //endregion

    //region Equals
    @Override
    public boolean equals(Object o) {
        // Identity shortcut skips comparing all ten flags against the same instance.
        if (this == o) {
            return true;
        }
        // The exact class match means an instance of any subclass is never equal to a plain
        // NotificationSettings, which keeps equals symmetric across the hierarchy.
        if (null == o || NotificationSettings.class != o.getClass()) {
            return false;
        }

        final NotificationSettings settings = (NotificationSettings) o;

        // Each boolean is autoboxed and compared through BaseEntity's isEqualObjects; all ten
        // flags must match, and the first mismatch ends the chain.
        return isEqualObjects(this.notificationsOn, settings.notificationsOn)
                && isEqualObjects(this.mandateConfirmed, settings.mandateConfirmed)
                && isEqualObjects(this.mandateRejected, settings.mandateRejected)
                && isEqualObjects(this.bsPaymentCancelled, settings.bsPaymentCancelled)
                && isEqualObjects(this.netsNotifications, settings.netsNotifications)
                && isEqualObjects(this.cardIsDueToExpire, settings.cardIsDueToExpire)
                && isEqualObjects(this.invoicePayment, settings.invoicePayment)
                && isEqualObjects(this.fiPayment, settings.fiPayment)
                && isEqualObjects(this.billExpiry, settings.billExpiry)
                && isEqualObjects(this.upcomingNotifications, settings.upcomingNotifications);
    }
    //endregion

    //region Hash Code
    @Override
    public int hashCode() {
        // Folds the flags in field order: each step multiplies the running result by 31 and adds
        // the next flag's hash from getObjectHashCode. When adding a flag, add it both here and in
        // equals so equal objects keep equal hashes.
        int result = getObjectHashCode(notificationsOn);
        result = 31 * result + getObjectHashCode(mandateConfirmed);
        result = 31 * result + getObjectHashCode(mandateRejected);
        result = 31 * result + getObjectHashCode(bsPaymentCancelled);
        result = 31 * result + getObjectHashCode(netsNotifications);
        result = 31 * result + getObjectHashCode(cardIsDueToExpire);
        result = 31 * result + getObjectHashCode(invoicePayment);
        result = 31 * result + getObjectHashCode(fiPayment);
        result = 31 * result + getObjectHashCode(billExpiry);
        result = 31 * result + getObjectHashCode(upcomingNotifications);

        return result;
    }
    //endregion
    //region Parcelable
    //region Creator
    public static final Parcelable.Creator<NotificationSettings> CREATOR = new Parcelable.Creator<NotificationSettings>() {
        // Android calls createFromParcel to rebuild an instance from the ints written by
        // writeToParcel, handing the parcel to the protected Parcel constructor.
        @Override
        public NotificationSettings createFromParcel(Parcel source) {
            return new NotificationSettings(source);
        }

        @Override
        public NotificationSettings[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new NotificationSettings[size];
        }
    };
    //endregion

    @Override
    public int describeContents() {
        // Zero, since the parcel holds only ints and no file descriptors.
        return 0;
    }

    //region Parcelable Constructor
    protected NotificationSettings(Parcel in) {
        // Reads the ten ints in exactly the order writeToParcel wrote them; reading out of order
        // would shift every later flag into the wrong field. Only the value 1 maps to true, so 0
        // or any other int yields false.
        this.notificationsOn = in.readInt() == 1;
        this.mandateConfirmed = in.readInt() == 1;
        this.mandateRejected = in.readInt() == 1;
        this.bsPaymentCancelled = in.readInt() == 1;
        this.netsNotifications = in.readInt() == 1;
        this.cardIsDueToExpire = in.readInt() == 1;
        this.invoicePayment = in.readInt() == 1;
        this.fiPayment = in.readInt() == 1;
        this.billExpiry = in.readInt() == 1;
        this.upcomingNotifications = in.readInt() == 1;
    }
    //endregion

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one int per flag in the order the Parcel constructor reads them. For example,
        // with only notificationsOn and fiPayment set the parcel receives 1,0,0,0,0,0,0,1,0,0. A
        // new flag must be appended here and read at the same position there.
        dest.writeInt(this.notificationsOn ? 1 : 0);
        dest.writeInt(this.mandateConfirmed ? 1 : 0);
        dest.writeInt(this.mandateRejected ? 1 : 0);
        dest.writeInt(this.bsPaymentCancelled ? 1 : 0);
        dest.writeInt(this.netsNotifications ? 1 : 0);
        dest.writeInt(this.cardIsDueToExpire ? 1 : 0);
        dest.writeInt(this.invoicePayment ? 1 : 0);
        dest.writeInt(this.fiPayment ? 1 : 0);
        dest.writeInt(this.billExpiry ? 1 : 0);
        dest.writeInt(this.upcomingNotifications ? 1 : 0);
    }
    //endregion
}
