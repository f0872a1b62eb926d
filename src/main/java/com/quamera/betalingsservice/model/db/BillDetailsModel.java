/*
 * Describes one bill as a single record. Gson reads it from JSON through the @SerializedName keys,
 * ORMLite stores it as a row of the "bill" table, and Android passes it between components as a
 * Parcel. The payment slip and the creditor live in their own tables and are linked as foreign
 * rows, while the statuses, dates and reopen data sit in this row. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. The list hooks sort bills by due
 * date, and equals and hashCode both cover all seventeen persisted fields.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.DuplicateBillStatus;
import com.quamera.betalingsservice.model.Identifiable;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;

import java.util.Calendar;
import java.util.Date;

@DatabaseTable(tableName = "bill")
public class BillDetailsModel extends BaseEntity implements Identifiable, ListItem {
    /**
     * Column names for ORMLite queries. Most of them are also the columnName of the matching field
     * below, so changing a value here renames that column.
     */
    public static final String COLUMN_DUE_DATE = "dueDate";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_CUSTOMER_ID = "customerId";
    public static final String COLUMN_DETAILS = "details";
    /**
     * The ocrNumber field does not use this name; its foreign column is "ocrNumber_id".
     */
    public static final String COLUMN_OCR_NUMBER = "ocrNumber";
    public static final String COLUMN_CREDITOR = "creditor";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SOURCE = "source";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_READ_STATUS = "readStatus";
    public static final String COLUMN_INVOICE_ID = "invoiceId";

    public static final String COLUMN_PBS_NUMBER = "pbsNumber";
    public static final String COLUMN_DEBTOR_GROUP_NUMBER = "debtorGroupNumber";

    public static final String COLUMN_LAST_REOPEN_DAY = "lastReopenDay";
    public static final String COLUMN_LAST_INITIATION_DATE = "lastInitiationDate";
    public static final String COLUMN_DUPLICATE_STATUS = "duplicateStatus";
    public static final String COLUMN_CAN_BE_REOPENED = "canBeReopened";

    /**
     * Stored with DataType.DATE. Both sort hooks are derived from it, and getSortCreationTime
     * needs it to be non-null.
     */
    @DatabaseField(columnName = COLUMN_DUE_DATE, dataType = DataType.DATE)
    @SerializedName("dueDate")
    private Date dueDate;

    @DatabaseField(columnName = COLUMN_AMOUNT)
    @SerializedName("amount")
    private double amount;

    @DatabaseField(columnName = COLUMN_CUSTOMER_ID)
    @SerializedName("customerId")
    private String customerId;

    @DatabaseField(columnName = COLUMN_DETAILS)
    @SerializedName("details")
    private String details;

    /**
     * Foreign reference: the row holds the slip's id in "ocrNumber_id". Because of
     * foreignAutoRefresh, ORMLite loads the full PaymentSlipInfo whenever a bill is read, so
     * getOcrNumber returns a populated object and not just an id shell.
     */
    @DatabaseField(columnName = "ocrNumber_id", foreign = true, foreignAutoRefresh = true)
    @SerializedName("ocrNumber")
    private PaymentSlipInfo ocrNumber;

    /**
     * Foreign reference stored in the "creditor" column. It is auto-refreshed the same way, so the
     * whole Creditor is loaded with the bill.
     */
    @DatabaseField(columnName = COLUMN_CREDITOR, foreign = true, foreignAutoRefresh = true)
    @SerializedName("creditor")
    private Creditor creditor;

    /**
     * The id that arrives in JSON is the table's primary key; ORMLite does not generate one.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    @SerializedName("id")
    private String id;

    @DatabaseField(columnName = COLUMN_SOURCE)
    @SerializedName("source")
    private String source;

    @DatabaseField(columnName = COLUMN_STATUS)
    @SerializedName("status")
    private BillDetailStatus status;

    @DatabaseField(columnName = COLUMN_READ_STATUS)
    @SerializedName("readStatus")
    private NotificationStatus readStatus;

    @DatabaseField(columnName = COLUMN_INVOICE_ID)
    @SerializedName("invoiceId")
    private String invoiceId;

    @DatabaseField(columnName = COLUMN_DUPLICATE_STATUS)
    @SerializedName("duplicateStatus")
    private DuplicateBillStatus duplicateStatus;

    /**
     * The column and the JSON key are both "canBeReopened", while the field and its accessors use
     * isAbleToReopen.
     */
    @DatabaseField(columnName = COLUMN_CAN_BE_REOPENED)
    @SerializedName("canBeReopened")
    private boolean isAbleToReopen;

    @DatabaseField(columnName = COLUMN_LAST_REOPEN_DAY, dataType = DataType.DATE)
    @SerializedName("lastReopenDay")
    private Date lastReopenDay;

    @DatabaseField(columnName = COLUMN_LAST_INITIATION_DATE, dataType = DataType.DATE)
    @SerializedName("lastInitiationDate")
    private Date lastInitiationDate;

    @DatabaseField(columnName = COLUMN_PBS_NUMBER)
    @SerializedName("pbsNumber")
    private String mPbsNumber;

    @DatabaseField(columnName = COLUMN_DEBTOR_GROUP_NUMBER)
    @SerializedName("debtorGroupNumber")
    private String mDebtorGroupNumber;

    public BillDetailsModel() {
    }

    /**
     * Moves dueDate to 23:59:59 on the same calendar day, in the device's default time zone. The
     * millisecond part is kept from dueDate. For example, a due time of 10:15:30.250 becomes
     * 23:59:59.250 on that day. dueDate must be non-null, because Calendar.setTime reads it.
     */
    private long getTimestampFromDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dueDate);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass never equals a BillDetailsModel.
        if (o == null || BillDetailsModel.class != o.getClass()) return false;
        BillDetailsModel that = (BillDetailsModel) o;
        // Unlike ==, Double.compare treats NaN as equal to itself and treats 0.0 and -0.0 as
        // different. Objects.equal accepts nulls on either side.
        return Double.compare(that.amount, amount) == 0 &&
                Objects.equal(id, that.id) &&
                Objects.equal(source, that.source) &&
                Objects.equal(readStatus, that.readStatus) &&
                Objects.equal(dueDate, that.dueDate) &&
                Objects.equal(customerId, that.customerId) &&
                Objects.equal(details, that.details) &&
                Objects.equal(ocrNumber, that.ocrNumber) &&
                Objects.equal(creditor, that.creditor) &&
                Objects.equal(status, that.status) &&
                Objects.equal(invoiceId, that.invoiceId) &&
                Objects.equal(duplicateStatus, that.duplicateStatus) &&
                Objects.equal(isAbleToReopen, that.isAbleToReopen) &&
                Objects.equal(lastReopenDay, that.lastReopenDay) &&
                Objects.equal(lastInitiationDate, that.lastInitiationDate) &&
                Objects.equal(mPbsNumber, that.mPbsNumber) &&
                Objects.equal(mDebtorGroupNumber, that.mDebtorGroupNumber);
    }

    public double getAmount() {
        return amount;
    }

    public Creditor getCreditor() {
        return creditor;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDebtorGroupNumber() {
        return mDebtorGroupNumber;
    }

    public String getDetails() {
        return details;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public DuplicateBillStatus getDuplicateStatus() {
        return duplicateStatus;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public Date getLastInitiationDate() {
        return lastInitiationDate;
    }

    public Date getLastReopenDay() {
        return lastReopenDay;
    }

    public PaymentSlipInfo getOcrNumber() {
        return ocrNumber;
    }

    public String getPbsNumber() {
        return mPbsNumber;
    }

    public NotificationStatus getReadStatus() {
        return readStatus;
    }

    /**
     * Uses the last second of the due day as the creation time for sorting, while getSortDate
     * returns the raw due date.
     */
    @Override
    public Date getSortCreationTime() {
        return new Date(getTimestampFromDate());
    }

    @Override
    public Date getSortDate() {
        return dueDate;
    }

    public String getSource() {
        return source;
    }

    public BillDetailStatus getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Guava hashes the fields as an array, boxing amount and isAbleToReopen. The field set is
        // the same as in equals, so equal bills get equal hashes.
        return Objects.hashCode(dueDate, amount, customerId, details, ocrNumber, creditor, id, source, status, readStatus,
                invoiceId, duplicateStatus, isAbleToReopen, lastReopenDay, lastInitiationDate, mPbsNumber, mDebtorGroupNumber);
    }

    public boolean isAbleToReopen() {
        return isAbleToReopen;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCreditor(Creditor creditor) {
        this.creditor = creditor;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDebtorGroupNumber(String debtorGroupNumber) {
        mDebtorGroupNumber = debtorGroupNumber;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setDuplicateStatus(DuplicateBillStatus duplicateStatus) {
        this.duplicateStatus = duplicateStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setIsAbleToReopen(boolean ableToReopen) {
        isAbleToReopen = ableToReopen;
    }

    public void setLastInitiationDate(Date lastInitiationDate) {
        this.lastInitiationDate = lastInitiationDate;
    }

    public void setLastReopenDay(Date lastReopenDay) {
        this.lastReopenDay = lastReopenDay;
    }

    public void setOcrNumber(PaymentSlipInfo ocrNumber) {
        this.ocrNumber = ocrNumber;
    }

    public void setPbsNumber(String pbsNumber) {
        mPbsNumber = pbsNumber;
    }

    public void setReadStatus(NotificationStatus readStatus) {
        this.readStatus = readStatus;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(BillDetailStatus status) {
        this.status = status;
    }

    /**
     * Returns the same constant for every bill, whatever its fields hold.
     */
    @Override
    public int getBillViewType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. The Parcel constructor must read the same types in
     * this exact order, or every later field is read from the wrong bytes. A null date is written
     * as -1 and turned back into null on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.dueDate != null ? this.dueDate.getTime() : -1);
        dest.writeDouble(this.amount);
        dest.writeString(this.customerId);
        dest.writeString(this.details);
        dest.writeParcelable(this.ocrNumber, flags);
        dest.writeParcelable(this.creditor, flags);
        dest.writeString(this.id);
        dest.writeString(this.source);
        // The enum is written as its ordinal, with -1 for null. Reordering the NotificationStatus
        // constants changes which value a parcel decodes to.
        dest.writeInt(this.readStatus == null ? -1 : this.readStatus.ordinal());
        // status and duplicateStatus are written as Parcelables. The constructor rebuilds each one
        // with its own class's class loader.
        dest.writeParcelable(this.status, flags);
        dest.writeString(this.invoiceId);
        dest.writeParcelable(this.duplicateStatus, flags);
        // The boolean is written as one byte, 1 for true. On read, only the value 1 gives true.
        dest.writeByte((byte) (this.isAbleToReopen ? 1 : 0));
        dest.writeLong(this.lastReopenDay != null ? this.lastReopenDay.getTime() : -1);
        dest.writeLong(this.lastInitiationDate != null ? this.lastInitiationDate.getTime() : -1);
        dest.writeString(mPbsNumber);
        dest.writeString(mDebtorGroupNumber);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; it is reached through CREATOR.
     */
    protected BillDetailsModel(Parcel in) {
        long tmpDueDate = in.readLong();
        this.dueDate = tmpDueDate == -1 ? null : new Date(tmpDueDate);
        this.amount = in.readDouble();
        this.customerId = in.readString();
        this.details = in.readString();
        this.ocrNumber = in.readParcelable(PaymentSlipInfo.class.getClassLoader());
        this.creditor = in.readParcelable(Creditor.class.getClassLoader());
        this.id = in.readString();
        this.source = in.readString();
        int tmpReadStatus = in.readInt();
        // Maps the ordinal back to its constant, and -1 back to null.
        this.readStatus = tmpReadStatus == -1 ? null : NotificationStatus.values()[tmpReadStatus];
        this.status = in.readParcelable(BillDetailStatus.class.getClassLoader());
        this.invoiceId = in.readString();
        this.duplicateStatus = in.readParcelable(DuplicateBillStatus.class.getClassLoader());
        this.isAbleToReopen = in.readByte() == 1;
        long tmpLastReopeDay = in.readLong();
        this.lastReopenDay = tmpLastReopeDay == -1 ? null : new Date(tmpLastReopeDay);
        long tmpLastInitiationDate = in.readLong();
        this.lastInitiationDate = tmpLastInitiationDate == -1 ? null : new Date(tmpLastInitiationDate);
        this.mPbsNumber = in.readString();
        this.mDebtorGroupNumber = in.readString();
    }

    /**
     * Android looks up this static field to rebuild bills from a Parcel. newArray only allocates
     * an empty array of the requested size.
     */
    public static final Parcelable.Creator<BillDetailsModel> CREATOR = new Parcelable.Creator<BillDetailsModel>() {
        @Override
        public BillDetailsModel createFromParcel(Parcel source) {
            return new BillDetailsModel(source);
        }

        @Override
        public BillDetailsModel[] newArray(int size) {
            return new BillDetailsModel[size];
        }
    };
}
