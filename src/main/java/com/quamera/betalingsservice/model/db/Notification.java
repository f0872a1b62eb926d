/*
 * Holds one notification for a debtor in a single model that Gson reads from JSON, ORMLite stores
 * as a row of the "notification" table, and Android can send through a Parcel. Each field carries
 * both a column name and a JSON key, so the same instance moves between server response, database
 * and screen. Title and body text arrive as localisation keys with argument lists. The nested
 * NotificationType enum maps each wire name to a constant and an icon. equals and hashCode cover
 * the same twelve fields, and writeToParcel and the Parcel constructor must visit those fields in
 * one shared order.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.NotificationDetailsPersister;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.Identifiable;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "notification")
public class Notification extends BaseEntity implements Identifiable {

    /**
     * ORMLite treats id as the primary key, so no two rows can share it, and lookups by id use
     * this column.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName("id")
    private String id;

    @DatabaseField(columnName = COLUMN_DEBTOR_ID)
    @SerializedName("debtorId")
    private String debtorId;

    @DatabaseField(columnName = COLUMN_NOTIFICATION_TYPE)
    @SerializedName("notificationType")
    private NotificationType notificationType;

    @DatabaseField(columnName = COLUMN_CREATED_AT, dataType = DataType.DATE)
    @SerializedName("createdAt")
    private Date createdAt;

    /**
     * The JSON uses snake_case keys held in the private constants below, while the column uses the
     * camelCase COLUMN_ name. Those constants are compile-time values, so the annotations can name
     * them even though they are declared further down.
     */
    @DatabaseField(columnName = COLUMN_TITLE_LOC_KEY)
    @SerializedName(GSON_SERIALIZED_TITLE_LOC_KEY)
    private String titleLocKey;

    /**
     * DataType.SERIALIZABLE stores the whole list as one serialized value in a single column. The
     * field's ArrayList type, rather than List, keeps the value Serializable, which that column
     * type needs.
     */
    @DatabaseField(columnName = COLUMN_TITLE_LOC_ARGS, dataType = DataType.SERIALIZABLE)
    @SerializedName(GSON_SERIALIZED_TITLE_LOC_ARGS)
    private ArrayList<String> titleLocArgs;

    @DatabaseField(columnName = COLUMN_BODY_LOC_KEY)
    @SerializedName(GSON_SERIALIZED_BODY_LOC_KEY)
    private String bodyLocKey;

    @DatabaseField(columnName = COLUMN_BODY_LOC_ARGS, dataType = DataType.SERIALIZABLE)
    @SerializedName(GSON_SERIALIZED_BODY_LOC_ARGS)
    private ArrayList<String> bodyLocArgs;

    /**
     * NotificationDetailsPersister converts the nested DetailEntity to and from the column value,
     * because ORMLite has no built-in column type for it.
     */
    @DatabaseField(columnName = COLUMN_DETAILS, persisterClass = NotificationDetailsPersister.class)
    @SerializedName("details")
    private DetailEntity details;

    /**
     * status is the typed enum. notificationStatus below is a separate free-form string with its
     * own column and JSON key.
     */
    @DatabaseField(columnName = COLUMN_STATUS)
    @SerializedName("status")
    private NotificationStatus status;

    /**
     * Plain string, not an enum, so any value the server sends is kept as is.
     */
    @DatabaseField(columnName = COLUMN_NOTIFICATION_EVENT)
    @SerializedName("notificationEvent")
    private String notificationEvent;

    @DatabaseField(columnName = COLUMN_NOTIFICATION_STATUS)
    @SerializedName("notificationStatus")
    private String notificationStatus;

    private static final String GSON_SERIALIZED_TITLE_LOC_KEY = "title_loc_key";

    private static final String GSON_SERIALIZED_TITLE_LOC_ARGS = "title_loc_args";

    private static final String GSON_SERIALIZED_BODY_LOC_KEY = "body_loc_key";

    private static final String GSON_SERIALIZED_BODY_LOC_ARGS = "body_loc_args";

    /**
     * Column names fix the table schema and can be used by DAO queries to name columns. Renaming
     * one changes the column it maps to.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DEBTOR_ID = "debtorId";
    public static final String COLUMN_NOTIFICATION_TYPE = "notificationType";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_TITLE_LOC_KEY = "titleLocKey";
    public static final String COLUMN_TITLE_LOC_ARGS = "titleLocArgs";
    public static final String COLUMN_BODY_LOC_KEY = "bodyLocKey";
    public static final String COLUMN_BODY_LOC_ARGS = "bodyLocArgs";
    public static final String COLUMN_DETAILS = "details";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_NOTIFICATION_EVENT = "notificationEvent";
    public static final String COLUMN_NOTIFICATION_STATUS = "notificationStatus";

    /**
     * ORMLite and Gson need this no-argument constructor to create instances before filling the
     * fields by reflection.
     */
    public Notification() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (Notification.class != obj.getClass()) {
            return false;
        }

        Notification other = (Notification) obj;
        return isEqualNotificationData(other) && isEqualNotificationTextData(other) && isEqualNotificationCustomisation(other) && isEqualNotificationArgsLists(other);
    }

    /**
     * Compares the identity and origin fields: id, debtor, type and creation time.
     */
    private boolean isEqualNotificationData(Notification other) {
        return isEqualObjects(id, other.id) && isEqualObjects(debtorId, other.debtorId) && isEqualObjects(notificationType, other.notificationType)
                && isEqualObjects(createdAt, other.createdAt);
    }

    /**
     * Compares the text keys and the nested details. The argument lists are compared separately in
     * isEqualNotificationArgsLists.
     */
    private boolean isEqualNotificationTextData(Notification other) {
        return isEqualObjects(titleLocKey, other.titleLocKey) && isEqualObjects(bodyLocKey, other.bodyLocKey) && isEqualObjects(details, other.details);
    }

    private boolean isEqualNotificationCustomisation(Notification other) {
        return isEqualObjects(status, other.status) && isEqualObjects(notificationEvent, other.notificationEvent) && isEqualObjects(notificationStatus, other.notificationStatus);
    }

    private boolean isEqualNotificationArgsLists(Notification other) {
        return isEqualObjects(titleLocArgs, other.titleLocArgs) && isEqualObjects(bodyLocArgs, other.bodyLocArgs);
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * notification.
     */
    public List<String> getBodyLocArgs() {
        return bodyLocArgs;
    }

    public String getBodyLocKey() {
        return bodyLocKey;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDebtorId() {
        return debtorId;
    }

    public DetailEntity getDetails() {
        return details;
    }

    public String getNotificationEvent() {
        return notificationEvent;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public NotificationStatus getStatus() {
        return status;
    }

    public List<String> getTitleLocArgs() {
        return titleLocArgs;
    }

    public String getTitleLocKey() {
        return titleLocKey;
    }

    @Override
    public int hashCode() {
        // Combines the same twelve fields that equals compares, using the usual 31-times pattern,
        // so equal notifications get equal hashes. The int multiplication wraps on overflow, which
        // only changes the hash value and never throws.
        int hashResult = getObjectHashCode(id);
        hashResult = 31 * hashResult + getObjectHashCode(debtorId);
        hashResult = 31 * hashResult + getObjectHashCode(notificationType);
        hashResult = 31 * hashResult + getObjectHashCode(createdAt);
        hashResult = 31 * hashResult + getObjectHashCode(titleLocKey);
        hashResult = 31 * hashResult + getObjectHashCode(titleLocArgs);
        hashResult = 31 * hashResult + getObjectHashCode(bodyLocKey);
        hashResult = 31 * hashResult + getObjectHashCode(bodyLocArgs);
        hashResult = 31 * hashResult + getObjectHashCode(details);
        hashResult = 31 * hashResult + getObjectHashCode(status);
        hashResult = 31 * hashResult + getObjectHashCode(notificationEvent);
        hashResult = 31 * hashResult + getObjectHashCode(notificationStatus);
        return hashResult;
    }

    /**
     * Takes ArrayList to match the field, which both the SERIALIZABLE column and writeStringList
     * accept.
     */
    public void setBodyLocArgs(ArrayList<String> bodyLocArgs) {
        this.bodyLocArgs = bodyLocArgs;
    }

    public void setBodyLocKey(String bodyLocKey) {
        this.bodyLocKey = bodyLocKey;
    }

    /**
     * Sets the time that is stored in the DATE column and sent through the Parcel as a serialized
     * Date.
     */
    public void setCreatedAt(Date creadteAt) {
        this.createdAt = creadteAt;
    }

    public void setDebtorId(String debtorId) {
        this.debtorId = debtorId;
    }

    public void setDetails(DetailEntity details) {
        this.details = details;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNotificationEvent(String notificationEvent) {
        this.notificationEvent = notificationEvent;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public void setStatus(NotificationStatus status) {
        this.status = status;
    }

    public void setTitleLocArgs(ArrayList<String> titleLocArgs) {
        this.titleLocArgs = titleLocArgs;
    }

    public void setTitleLocKey(String titleLocKey) {
        this.titleLocKey = titleLocKey;
    }

    /**
     * Each constant pairs a server wire name with the drawable shown for it. Mandate types share
     * one icon and payment types another, while most bill and request types use the FI icon.
     */
    public enum NotificationType {

        // ORDER IS IMPORTANT!!!
        @SerializedName("notificationTypeMandateCancelledByTheBank")
        MANDATE_CANCELED_BY_BANK(R.drawable.ic_mandate_notification),
        @SerializedName("notificationTypeMandatesCancelledByTheBank")
        MANDATES_CANCELED_BY_BANK(R.drawable.ic_mandate_notification),
        @SerializedName("notificationTypeMandateExpired")
        MANDATE_EXPIRED(R.drawable.ic_mandate_notification),
        @SerializedName("notificationTypeMandateRejectedByBank")
        MANDATE_REJECTED_BY_BANK(R.drawable.ic_mandate_notification),
        @SerializedName("notificationTypeMandateRejectedByCreditor")
        MANDATE_REJECTED_BY_CREDITOR(R.drawable.ic_mandate_notification),
        @SerializedName("notificationTypeMandateApprovedByCreditor")
        MANDATE_APPROVED_BY_CREDITOR(R.drawable.ic_mandate_notification),
        @SerializedName("notificationTypeMandateApprovedByBank")
        MANDATE_APPROVED_BY_BANK(R.drawable.ic_mandate_notification),
        @SerializedName("notificationTypePaymentCancelledByCreditor")
        PAYMENT_CANCELED_BY_CREDITOR(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypePaymentCancelledWithMandate")
        PAYMENT_CANCELED_WITH_MANDATE(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypePaymentCancelledWithMandates")
        PAYMENT_CANCELED_WITH_MANDATES(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypePaymentRejected")
        PAYMENT_REJECTED(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypePaymentReversedByBank")
        PAYMENT_REVERSED_BY_BANK(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypePaymentReversedByCreditor")
        PAYMENT_REVERSED_BY_CREDITOR(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypeFirstTimePaymentSucceeded")
        FTP_SUCCEEDED(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypeFTPFailedWithNoCredOrValidDebtor")
        FTP_FAILED_NO_CREDITOR_OR_DEBTOR(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypeFirstTimePaymentFailed")
        FTP_FAILED_CAUSE_DIBS_OR_NORDEA(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypeFirstTimePaymentFailedWithNoCard")
        FTP_FAILED_NO_CARD(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypeCardIsDueToExpire")
        CARD_DUE_TO_EXPIRE(R.drawable.ic_card_notification),
        @SerializedName("notificationTypeNewFIPayment")
        FI_PAYMENT_SLIP_PENDING(R.drawable.ic_fi_payment_notification),
        @SerializedName("notificationTypeUpcomingPayments")
        PAYMENT_TAB_NOTIFICATION_TYPE(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypeNewFIDelegatedPayment")
        EBOOK_FI_PAYMENT_SLIP_PENDING(R.drawable.icon_eboks_bill),
        @SerializedName("notificationTypeNetsNotifications")
        GENERIC_NOTIFICATION(R.drawable.ic_payment_notification),
        @SerializedName("notificationTypeAfterBillExpired")
        AFTER_BILL_EXPIRED(R.drawable.ic_fi_payment_notification),
        @SerializedName("notificationTypeBeforeBillExpires")
        BEFORE_BILL_EXPIRES(R.drawable.ic_fi_payment_notification),
        /**
         * The constants from here on override toString to return a wire name. The ones above
         * return their own constant name, for example "MANDATE_EXPIRED". Code that compares
         * toString() with server strings therefore behaves differently for the two groups.
         */
        @SerializedName("notificationTypeDebtorValidatePhoneNumber")
        REACTIVATE_PHONE_NUMBER(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "notificationTypeDebtorValidatePhoneNumber";
            }
        },
        @SerializedName("notificationTypeInstantCollectionRequest")
        COLECTION_REQUEST_INSTANT(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "notificationTypeCollectionRequestInstant";
            }
        },
        @SerializedName("notificationTypeCollectionRequestCancelled")
        COLLECTION_REQUEST_CANCELLED(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "notificationTypeCollectionRequestCancelled";
            }
        },
        @SerializedName("notificationTypeCollectionRequestExpired")
        COLLECTION_REQUEST_EXPIRED(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "notificationTypeCollectionRequestExpired";
            }
        },
        @SerializedName("notificationTypeCollectionRequestPayOnCommand")
        CR_PAY_ON_COMMAND(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "notificationTypeCollectionRequestPayOnCommand";
            }
        },
        @SerializedName("notificationTypeCollectionRequestPayOnCommand")
        COLLECTION_REQUEST_PAY_ON_COMMAND(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "notificationTypeCollectionRequestPayOnCommand";
            }
        },
        @SerializedName("collectionRequestCaptureRequestTimedOut")
        CR_PAY_ON_COMMAND_TIMEOUT(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "collectionRequestCaptureRequestTimedOut";
            }
        },
        @SerializedName("notificationTypeCollectionRequestPaymentFailed")
        CR_PAY_ON_COMMAND_FAILED(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "notificationTypeCollectionRequestPaymentFailed";
            }
        },
        @SerializedName("notificationTypeCollectionRequestDeferred")
        CR_DEFERRED(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "notificationTypeCollectionRequestDeferred";
            }
        },
        @SerializedName("instantNotificationMandateRequestCreated")
        MANDATE_REQUEST_INSTANT(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "instantNotificationMandateRequestCreated";
            }
        },
        @SerializedName("silentNotificationMandateRequestExpired")
        MANDATE_REQUEST_EXPIRED(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "silentNotificationMandateRequestExpired";
            }
        },
        @SerializedName("silentNotificationMandateRequestCancelled")
        MANDATE_REQUEST_CANCELLED(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "silentNotificationMandateRequestCancelled";
            }
        },
        @SerializedName("silentNotificationCRExpiredDebtorOnboarding")
        CR_EXPIRED_DEBTOR_ONBOARDING(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "silentNotificationCRExpiredDebtorOnboarding";
            }
        },
        @SerializedName("silentNotificationMRExpiredDebtorOnboarding")
        MR_EXPIRED_DEBTOR_ONBOARDING(R.drawable.ic_fi_payment_notification) {
            @Override
            public String toString() {
                return "silentNotificationMRExpiredDebtorOnboarding";
            }
        };

        /**
         * Holds a drawable resource id, fixed per constant by the enum constructor. Enum
         * constructors are implicitly private, so only the constant list above sets it.
         */
        private int iconResId;

        public int getIconResId() {
            return iconResId;
        }

        NotificationType(int iconResId) {
            this.iconResId = iconResId;
        }
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.debtorId);
        // Enums are sent as their ordinal, with -1 standing for null. For example,
        // MANDATE_EXPIRED, the third constant, is written as 2 and read back as values()[2].
        dest.writeInt(this.notificationType == null ? -1 : this.notificationType.ordinal());
        // The Date goes through Java serialization, and null is allowed. The constructor casts the
        // result back to Date.
        dest.writeSerializable(this.createdAt);
        dest.writeString(this.titleLocKey);
        // A null list and an empty list stay distinct, because writeStringList marks null with -1
        // and createStringArrayList returns null for it.
        dest.writeStringList(this.titleLocArgs);
        dest.writeString(this.bodyLocKey);
        dest.writeStringList(this.bodyLocArgs);
        // The nested DetailEntity writes its own class name and data, receiving the caller's
        // flags.
        dest.writeParcelable(this.details, flags);
        dest.writeInt(this.status != null ? this.status.ordinal() : -1);
        dest.writeString(this.notificationEvent);
        dest.writeString(this.notificationStatus);
    }

    /**
     * Protected, so only CREATOR and subclasses build instances from a Parcel. Each read mirrors
     * one write in writeToParcel.
     */
    protected Notification(Parcel in) {
        this.id = in.readString();
        this.debtorId = in.readString();
        int tmpNotificationType = in.readInt();
        this.notificationType = tmpNotificationType == -1 ? null : NotificationType.values()[tmpNotificationType];
        this.createdAt = (Date) in.readSerializable();
        this.titleLocKey = in.readString();
        this.titleLocArgs = in.createStringArrayList();
        this.bodyLocKey = in.readString();
        this.bodyLocArgs = in.createStringArrayList();
        // DetailEntity's class loader has to be able to load whichever concrete class was written,
        // or reading fails.
        this.details = in.readParcelable(DetailEntity.class.getClassLoader());
        int tmpStatus = in.readInt();
        // Uses the same -1-for-null rule as the type. An ordinal beyond the current
        // NotificationStatus constants would throw ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : NotificationStatus.values()[tmpStatus];
        this.notificationEvent = in.readString();
        this.notificationStatus = in.readString();
    }

    /**
     * The Android Parcelable contract needs this public static CREATOR field to rebuild single
     * instances and typed arrays.
     */
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
