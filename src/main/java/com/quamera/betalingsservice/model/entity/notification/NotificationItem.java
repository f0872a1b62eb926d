/*
 * Holds one notification as shown in the list: id, title, body text, icon, creation date, read
 * status, type, detail data and an optional ActivityLifeModifier naming the screen to open. The
 * mapper builders fill it through its setters, and it travels through an Android Parcel via
 * writeToParcel, the protected Parcel constructor and CREATOR. Equality and hashing cover seven
 * fields. notificationType and notificationDetails are left out of both and out of the parcel, so
 * an item read back from a parcel has those two null.
 */
package com.quamera.betalingsservice.model.entity.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;

import java.util.Date;

/**
 * Notification POJO. Implements Parcelable interface It is used to show notifications data.
 */
public class NotificationItem extends BaseEntity {


    public NotificationItem() {
    }

    // ---------- Properties -----------------------------------------------

    private String notificationId;

    private String notificationTitle;

    private String notificationDescription;

    /**
     * Set by the builders from NotificationTextBuilder.getType, then written to the parcel and
     * compared as a plain int.
     */
    private int notificationIcon;

    private Date notificationDate;

    /**
     * Stays null when the notification opens nothing; builders set it in addActivity, and only for
     * some notification types.
     */
    private ActivityLifeModifier activityLifeModifier;

    private NotificationStatus notificationStatus;
    /**
     * Not compared in equals, not hashed and not parcelled; the builders copy it from the source
     * Notification.
     */
    private Notification.NotificationType notificationType;
    private DetailEntity notificationDetails;


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        NotificationItem that = (NotificationItem) obj;
        // Compares the same seven fields that hashCode uses, and notificationIcon is autoboxed to
        // Integer for isEqualObjects. Two items that differ only in type or details count as
        // equal.
        return isEqualObjects(notificationId, that.notificationId)
                && isEqualObjects(notificationDate, that.notificationDate)
                && isEqualObjects(notificationDescription, that.notificationDescription)
                && isEqualObjects(notificationIcon, that.notificationIcon)
                && isEqualObjects(notificationTitle, that.notificationTitle)
                && isEqualObjects(activityLifeModifier, that.activityLifeModifier)
                && isEqualObjects(notificationStatus, that.notificationStatus);
    }

    // ---------- Getters ---------------------------------------------------

    public ActivityLifeModifier getActivityLifeModifier() {
        return activityLifeModifier;
    }


    public Date getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }

    public DetailEntity getNotificationDetails() {
        return notificationDetails;
    }


    public int getNotificationIcon() {
        return notificationIcon;
    }


    public String getNotificationId() {
        return notificationId;
    }

    public NotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public Notification.NotificationType getNotificationType() {
        return notificationType;
    }


    @Override
    public int hashCode() {
        // Combines the same seven fields as equals in the usual multiply-by-31 way, so equal items
        // hash alike as long as getObjectHashCode agrees with isEqualObjects.
        int result = getObjectHashCode(notificationId);
        result = 31 * result + getObjectHashCode(notificationTitle);
        result = 31 * result + getObjectHashCode(notificationDescription);
        result = 31 * result + notificationIcon;
        result = 31 * result + getObjectHashCode(notificationDate);
        result = 31 * result + getObjectHashCode(activityLifeModifier);
        result = 31 * result + getObjectHashCode(notificationStatus);
        return result;
    }

    /**
     * Set {@code activityLifeModifier}
     *
     * @param activityLifeModifier {@link ActivityLifeModifier}
     */


    public void setActivityLifeModifier(ActivityLifeModifier activityLifeModifier) {
        this.activityLifeModifier = activityLifeModifier;
    }

    public void setNotificationDate(Date notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
    }

    public void setNotificationDetails(DetailEntity notificationDetails) {
        this.notificationDetails = notificationDetails;
    }


    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }


    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationStatus(NotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }


    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationType(Notification.NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in NotificationItem(Parcel): id, title,
        // description, icon, date, modifier, status. A new field has to go in at the same position
        // in both.
        dest.writeString(this.notificationId);
        dest.writeString(this.notificationTitle);
        dest.writeString(this.notificationDescription);
        dest.writeInt(this.notificationIcon);
        // Date is written with Java serialization and cast back to Date on read.
        dest.writeSerializable(this.notificationDate);
        dest.writeParcelable(this.activityLifeModifier, 0);
        // Status is written as its enum ordinal, with -1 standing for null; for example UNREAD is
        // written as 1.
        dest.writeInt(this.notificationStatus == null ? -1 : this.notificationStatus.ordinal());
    }

    /**
     * Rebuilds an item from a Parcel filled by writeToParcel; type and details stay null because
     * they are never written.
     */
    protected NotificationItem(Parcel in) {
        this.notificationId = in.readString();
        this.notificationTitle = in.readString();
        this.notificationDescription = in.readString();
        this.notificationIcon = in.readInt();
        this.notificationDate = (Date) in.readSerializable();
        this.activityLifeModifier = in.readParcelable(ActivityLifeModifier.class.getClassLoader());
        int tmpNotificationStatus = in.readInt();
        // Maps the ordinal back through values(), so writer and reader must share the same
        // NotificationStatus constant order; -1 restores null.
        this.notificationStatus = tmpNotificationStatus == -1 ? null : NotificationStatus.values()[tmpNotificationStatus];
    }

    /**
     * Android looks up this static CREATOR field to rebuild items from a Parcel, so it must stay
     * public static final under this name.
     */
    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel source) {
            return new NotificationItem(source);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
