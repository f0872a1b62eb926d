/*
 * Carries a record of id lists, an amount, a due date, a sender, an output channel mapping and the
 * collection and mandate request fields. Gson fills it from JSON through the @SerializedName keys,
 * and it moves between Android components as a Parcelable. Getters and setters pass the stored
 * objects straight through, so callers share the lists with the entity. equals and hashCode are
 * built over the same subset of fields, and equals checks the id group through isEqualIdsList
 * first. writeToParcel and the Parcel constructor must handle the same fields in the same order
 * for an entity to survive a round trip.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

import java.util.Date;
import java.util.List;

public class DetailEntity extends BaseEntity
{
  public static final String COLUMN_AMOUNT = "amount";
  public static final String COLUMN_BANK_ACCOUNT_IDS = "bankAccountIds";
  public static final String COLUMN_BILL_IDS = "billId";
  public static final String COLUMN_CARD_IDS = "cardIds";
  public static final String COLUMN_CARD_MASKS = "maskedCards";
  public static final String COLUMN_COLLECTION_REQUEST_CANCELLATION_DATE = "collectionRequestCancellationDate";
  public static final String COLUMN_COLLECTION_REQUEST_EXPIRE_DATE = "collectionRequestExpirationDate";
  public static final String COLUMN_COLLECTION_REQUEST_ID = "collectionRequestIds";
  public static final String COLUMN_COLLECTION_REQUEST_SEND_DATE = "collectionRequestSentDate";
  public static final String COLUMN_COLLECTION_REQUEST_VALIDITY_DURATION_IN_SECONDS = "validityDurationInSeconds";
  public static final String COLUMN_CREDITOR_NAMES = "creditorNames";
  public static final String COLUMN_CURRENCY = "currency";
  public static final String COLUMN_DUEDATE = "dueDate";
  public static final String COLUMN_ERROR_REASON = "errReason";
  public static final String COLUMN_MANDATE_IDS = "mandateIds";
  public static final String COLUMN_MANDATE_REQUEST_CREDITORS_DEBTOR_REFERENCE = "creditorsDebtorReference";
  public static final String COLUMN_MANDATE_REQUEST_ID = "mandateRequestIds";
  public static final String COLUMN_MANDATE_REQUEST_MANDATE_REQUEST_SENT_DATE = "mandateRequestSentDate";
  public static final String COLUMN_MANDATE_REQUEST_VALIDITY_IN_SECONDS = "validityDurationInHours";
  public static final String COLUMN_OUTPUT_CHANNEL = "outputChannelMapping";
  public static final String COLUMN_PAYMENT_IDS = "paymentIds";
  public static final String COLUMN_SENDER = "sender";
  /**
   * Android rebuilds DetailEntity objects from a Parcel through this creator, which hands the
   * parcel to the protected constructor; newArray only allocates an array of nulls.
   */
  public static final Parcelable.Creator<DetailEntity> CREATOR = new Parcelable.Creator<DetailEntity>()
  {
    @Override
    public DetailEntity createFromParcel(Parcel parcel)
    {
      return new DetailEntity(parcel);
    }
    
    @Override
    public DetailEntity[] newArray(int size)
    {
      return new DetailEntity[size];
    }
  };
  @SerializedName("bankAccountIds")
  private List<String> bankAccountIds;
  @SerializedName("billId")
  private String billId;
  @SerializedName("cardIds")
  private List<String> cardIds;
  @SerializedName("amount")
  private double amount;
  @SerializedName("collectionRequestCancellationDate")
  private long collectionRequestCancellationDate;
  @SerializedName("collectionRequestIds")
  private String collectionRequestIds;
  @SerializedName("creditorNames")
  private List<String> creditorNames;
  @SerializedName("currency")
  private String currency;
  @SerializedName("dueDate")
  private Date dueDate;
  @SerializedName("errReason")
  private String errReason;
  @SerializedName("mandateIds")
  private List<String> mandateIds;
  @SerializedName("maskedCards")
  private List<String> maskedCards;
  @SerializedName("outputChannelMapping")
  private OutputChannelMapping outputChannelMapping;
  @SerializedName("paymentIds")
  private List<String> paymentIds;
  @SerializedName("sender")
  private String sender;
  @SerializedName("collectionRequestExpirationDate")
  private long collectionRequestExpireDate;
  @SerializedName("collectionRequestSentDate")
  private long collectionRequestSentDate;
  /**
   * Read from the JSON key "validityDurationInSeconds"; the mandate request duration below uses
   * the separate key "validityDurationInHours".
   */
  @SerializedName("validityDurationInSeconds")
  private long mCollectionRequestValidityDurationInSeconds;
  @SerializedName("mandateRequestIds")
  private String mMandateRequestIds;
  @SerializedName("validityDurationInHours")
  private long mMandateRequestValidityDurationInHours;
  @SerializedName("creditorsDebtorReference")
  private String mCreditorsDebtorReference;
  @SerializedName("mandateRequestSentDate")
  private long mMandateRequestSentDate;
  
  /**
   * Leaves every reference field null and every number zero until they are filled from JSON or by
   * the setters.
   */
  public DetailEntity() {}
  
  /**
   * Compares the seven id-related fields with isEqualObjects: mandateIds, paymentIds, billId,
   * bankAccountIds, creditorNames, maskedCards and cardIds; all seven must match for a true
   * result.
   */
  private boolean isEqualIdsList(DetailEntity entity)
  {
    return (isEqualObjects(this.mandateIds, entity.mandateIds)) && (isEqualObjects(this.paymentIds, entity.paymentIds)) && (isEqualObjects(this.billId, entity.billId)) && (isEqualObjects(this.bankAccountIds, entity.bankAccountIds)) && (isEqualObjects(this.creditorNames, entity.creditorNames)) && (isEqualObjects(this.maskedCards, entity.maskedCards)) && (isEqualObjects(this.cardIds, entity.cardIds));
  }
  
  @Override
  public boolean equals(Object object)
  {
    // Starts true and is cleared by the single combined check below, so any one differing field
    // makes the result false.
    boolean result = true;
    if (this == object) {
      return true;
    }
    // Uses class identity rather than instanceof, so an instance of a subclass never equals a
    // plain DetailEntity.
    if ((object != null) && (DetailEntity.class == object.getClass()))
    {
      DetailEntity entity = (DetailEntity)object;
      // Besides the id group, only amount, dueDate, errReason, outputChannelMapping, sender and
      // the mandate request fields decide equality. Currency and the collection request fields do
      // not, so entities that differ only there compare equal.
      if ((!isEqualIdsList(entity)) || (!isEqualObjects(Double.valueOf(this.amount), Double.valueOf(entity.amount))) || (!isEqualObjects(this.dueDate, entity.dueDate)) || (!isEqualObjects(this.errReason, entity.errReason)) || (!isEqualObjects(this.outputChannelMapping, entity.outputChannelMapping)) || (!isEqualObjects(this.sender, entity.sender))
          || (!isEqualObjects(this.mMandateRequestIds, entity.mMandateRequestIds)) || (!isEqualObjects(Long.valueOf(this.mMandateRequestValidityDurationInHours), Long.valueOf(entity.mMandateRequestValidityDurationInHours))) || (!isEqualObjects(this.mCreditorsDebtorReference, entity.mCreditorsDebtorReference)) || (!isEqualObjects(Long.valueOf(this.mMandateRequestSentDate), Long.valueOf(entity.mMandateRequestSentDate)))) {
        result = false;
      }
      return result;
    }
    return false;
  }
  
  public double getAmount()
  {
    return this.amount;
  }
  
  public List<String> getBankAccountIds()
  {
    return this.bankAccountIds;
  }
  
  public String getBillId()
  {
    return this.billId;
  }
  
  public List<String> getCardIds()
  {
    return this.cardIds;
  }
  
  public long getCollectionRequestCancellationDate()
  {
    return this.collectionRequestCancellationDate;
  }
  
  public long getCollectionRequestExpireDate()
  {
    return this.collectionRequestExpireDate;
  }
  
  public String getCollectionRequestIds()
  {
    return this.collectionRequestIds;
  }
  
  public long getCollectionRequestSentDate()
  {
    return this.collectionRequestSentDate;
  }
  
  public long getCollectionRequestValidityDurationInSeconds()
  {
    return this.mCollectionRequestValidityDurationInSeconds;
  }
  
  public List<String> getCreditorNames()
  {
    return this.creditorNames;
  }
  
  public String getCreditorsDebtorReference()
  {
    return this.mCreditorsDebtorReference;
  }
  
  public String getCurrency()
  {
    return this.currency;
  }
  
  public Date getDueDate()
  {
    return this.dueDate;
  }
  
  public String getErrReason()
  {
    return this.errReason;
  }
  
  public List<String> getMandateIds()
  {
    return this.mandateIds;
  }
  
  public String getMandateRequestIds()
  {
    return this.mMandateRequestIds;
  }
  
  public long getMandateRequestSentDate()
  {
    return this.mMandateRequestSentDate;
  }
  
  public long getMandateRequestValidityDurationInHours()
  {
    return this.mMandateRequestValidityDurationInHours;
  }
  
  public List<String> getMaskedCards()
  {
    return this.maskedCards;
  }
  
  public OutputChannelMapping getOutputChannelMapping()
  {
    return this.outputChannelMapping;
  }
  
  public List<String> getPaymentIds()
  {
    return this.paymentIds;
  }
  
  public String getSender()
  {
    return this.sender;
  }
  
  @Override
  public int hashCode()
  {
    // Folds the same fields that equals compares into one value, multiplying the running result by
    // 31 before adding each field hash; with field hashes 2 then 3, the first step gives 2 * 31 +
    // 3 = 65. Currency and the collection request fields are left out here too, so entities that
    // compare equal also get the same hash. Int overflow simply wraps around.
    return ((((((((((((((getObjectHashCode(this.mandateIds) * 31 + getObjectHashCode(this.paymentIds)) * 31 + getObjectHashCode(this.bankAccountIds)) * 31 + getObjectHashCode(this.creditorNames)) * 31 + getObjectHashCode(this.maskedCards)) * 31 + getObjectHashCode(this.cardIds)) * 31 + getObjectHashCode(this.billId)) * 31 + getObjectHashCode(Double.valueOf(this.amount))) * 31 + getObjectHashCode(this.dueDate)) * 31 + getObjectHashCode(this.errReason)) * 31 + getObjectHashCode(this.outputChannelMapping)) * 31 + getObjectHashCode(this.sender)) * 31 + getObjectHashCode(this.mMandateRequestIds)) * 31 + getObjectHashCode(Long.valueOf(this.mMandateRequestValidityDurationInHours))) * 31 + getObjectHashCode(this.mCreditorsDebtorReference)) * 31 + getObjectHashCode(Long.valueOf(this.mMandateRequestSentDate));
  }
  
  public void setAmount(double amount)
  {
    this.amount = amount;
  }
  
  /**
   * The list is stored by reference here, as in the other list setters, so later changes a caller
   * makes to it show up in this entity and alter its equals and hashCode results.
   */
  public void setBankAccountIds(List<String> bankAccountIds)
  {
    this.bankAccountIds = bankAccountIds;
  }
  
  public void setBillId(String billId)
  {
    this.billId = billId;
  }
  
  public void setCardIds(List<String> cardIds)
  {
    this.cardIds = cardIds;
  }
  
  public void setCollectionRequestCancellationDate(long collectionRequestCancellationDate)
  {
    this.collectionRequestCancellationDate = collectionRequestCancellationDate;
  }
  
  public void setCollectionRequestExpireDate(long collectionRequestExpireDate)
  {
    this.collectionRequestExpireDate = collectionRequestExpireDate;
  }
  
  public void setCollectionRequestIds(String collectionRequestIds)
  {
    this.collectionRequestIds = collectionRequestIds;
  }
  
  public void setCollectionRequestSentDate(long collectionRequestSentDate)
  {
    this.collectionRequestSentDate = collectionRequestSentDate;
  }
  
  public void setCollectionRequestValidityDurationInSeconds(long collectionRequestValidityDurationInSeconds)
  {
    this.mCollectionRequestValidityDurationInSeconds = collectionRequestValidityDurationInSeconds;
  }
  
  public void setCreditorNames(List<String> creditorNames)
  {
    this.creditorNames = creditorNames;
  }
  
  public void setCreditorsDebtorReference(String creditorsDebtorReference)
  {
    this.mCreditorsDebtorReference = creditorsDebtorReference;
  }
  
  public void setCurrency(String currency)
  {
    this.currency = currency;
  }
  
  public void setDueDate(Date dueDate)
  {
    this.dueDate = dueDate;
  }
  
  public void setErrReason(String errReason)
  {
    this.errReason = errReason;
  }
  
  public void setMandateIds(List<String> mandateIds)
  {
    this.mandateIds = mandateIds;
  }
  
  public void setMandateRequestIds(String mandateRequestIds)
  {
    this.mMandateRequestIds = mandateRequestIds;
  }
  
  public void setMandateRequestSentDate(long mandateRequestSentDate)
  {
    this.mMandateRequestSentDate = mandateRequestSentDate;
  }
  
  public void setMandateRequestValidityDurationInHours(long mandateRequestValidityDurationInHours)
  {
    this.mMandateRequestValidityDurationInHours = mandateRequestValidityDurationInHours;
  }
  
  public void setMaskedCards(List<String> maskedCards)
  {
    this.maskedCards = maskedCards;
  }
  
  public void setOutputChannelMapping(OutputChannelMapping outputChannelMapping)
  {
    this.outputChannelMapping = outputChannelMapping;
  }
  
  public void setPaymentIds(List<String> paymentIds)
  {
    this.paymentIds = paymentIds;
  }
  
  public void setSender(String sender)
  {
    this.sender = sender;
  }
  
  // Write order must match the order read in DetailEntity(Parcel)
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeStringList(this.mandateIds);
    parcel.writeStringList(this.paymentIds);
    parcel.writeStringList(this.bankAccountIds);
    parcel.writeString(this.billId);
    // writeParcelable also records the class of the mapping, which readParcelable needs in order
    // to rebuild the object.
    parcel.writeParcelable(this.outputChannelMapping, flags);
    parcel.writeStringList(this.creditorNames);
    parcel.writeStringList(this.maskedCards);
    parcel.writeStringList(this.cardIds);
    parcel.writeDouble(this.amount);
    // The Date goes through Java serialization and comes back as a Date object from
    // readSerializable, not as a long.
    parcel.writeSerializable(this.dueDate);
    parcel.writeString(this.errReason);
    parcel.writeString(this.sender);
    parcel.writeString(this.currency);
    parcel.writeLong(this.collectionRequestCancellationDate);
    parcel.writeLong(this.collectionRequestExpireDate);
    parcel.writeString(this.collectionRequestIds);
    parcel.writeLong(this.collectionRequestSentDate);
    parcel.writeLong(this.mCollectionRequestValidityDurationInSeconds);
    parcel.writeString(this.mMandateRequestIds);
    parcel.writeLong(this.mMandateRequestValidityDurationInHours);
    parcel.writeString(this.mCreditorsDebtorReference);
    parcel.writeLong(this.mMandateRequestSentDate);
  }
  
  /**
   * Reads the fields in exactly the order writeToParcel wrote them. Reading one out of place
   * shifts every later value, so a string could be read where a long was written. A new field
   * needs a write and a read at the same position in both methods.
   */
  protected DetailEntity(Parcel parcel)
  {
    // createStringArrayList builds a new ArrayList, so the unparceled lists are not shared with
    // the sender's lists; a list written as null comes back as null.
    this.mandateIds = parcel.createStringArrayList();
    this.paymentIds = parcel.createStringArrayList();
    this.bankAccountIds = parcel.createStringArrayList();
    this.billId = parcel.readString();
    // The class loader of OutputChannelMapping is passed so the class recorded by writeParcelable
    // can be found when unparceling.
    this.outputChannelMapping = ((OutputChannelMapping)parcel.readParcelable(OutputChannelMapping.class.getClassLoader()));
    this.creditorNames = parcel.createStringArrayList();
    this.maskedCards = parcel.createStringArrayList();
    this.cardIds = parcel.createStringArrayList();
    this.amount = parcel.readDouble();
    this.dueDate = ((Date)parcel.readSerializable());
    this.errReason = parcel.readString();
    this.sender = parcel.readString();
    this.currency = parcel.readString();
    this.collectionRequestCancellationDate = parcel.readLong();
    this.collectionRequestExpireDate = parcel.readLong();
    this.collectionRequestIds = parcel.readString();
    this.collectionRequestSentDate = parcel.readLong();
    this.mCollectionRequestValidityDurationInSeconds = parcel.readLong();
    this.mMandateRequestIds = parcel.readString();
    this.mMandateRequestValidityDurationInHours = parcel.readLong();
    this.mCreditorsDebtorReference = parcel.readString();
    this.mMandateRequestSentDate = parcel.readLong();
  }
  
  /**
   * Returns 0 because the parcel holds no file descriptors.
   */
  @Override
  public int describeContents()
  {
    return 0;
  }
}
