/*
 * Represents a stored payment card. Gson fills it from JSON, ORMLite keeps it in the "card" table,
 * and it travels between components as a Parcel. It also maps its CardType to a drawable icon and
 * to a string resource for the display name. The expiry and the default flag are transient, so
 * Gson leaves them out by default, and equality ignores the default flag. The Parcel methods still
 * carry both fields, in one shared order.
 */
package com.quamera.betalingsservice.model.db;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.CardType;

import java.util.Date;

@DatabaseTable(tableName = "card")
public class Card extends BaseEntity {

    /**
     * Marker searched for in the card type's text form, to tell a Visa/Dankort card from a plain
     * Dankort one.
     */
    public static final String CARD_VISA_DANKORT = "V-DK";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PSP_TICKET_ID = "pspTicketId";
    public static final String COLUMN_MASK = "mask";
    public static final String COLUMN_EXPIRY = "expiry";
    public static final String COLUMN_CARD_STATUS = "status";
    public static final String COLUMN_CARD_TYPE = "cardType";
    public static final String COLUMN_DEFAULT_CARD = "isDefault";
    public static final String COLUMN_DIBS_RETURN_PARAMS = "dibsReturnParameters";

    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName("id")
    private String id;

    /**
     * Because the field is transient, Gson by default neither reads nor writes it, so the JSON key
     * has no effect unless Gson is configured to include transient fields. The value is set
     * through setExpiry or the Parcel constructor.
     */
    @DatabaseField(columnName = COLUMN_EXPIRY)
    @SerializedName("expiry")
    private transient Date expiry;

    @DatabaseField(columnName = COLUMN_PSP_TICKET_ID)
    @SerializedName("pspTicketId")
    private String pspTicketId;

    @DatabaseField(columnName = COLUMN_MASK)
    @SerializedName("mask")
    private String mask;

    @DatabaseField(columnName = COLUMN_CARD_STATUS)
    @SerializedName("status")
    private CardValidity status;

    @DatabaseField(columnName = COLUMN_CARD_TYPE)
    @SerializedName("cardType")
    private CardType cardType;

    @DatabaseField(columnName = COLUMN_DIBS_RETURN_PARAMS)
    @SerializedName("dibsReturnParameters")
    private String dibsReturnParameters;

    /**
     * Transient and without a JSON key, so it is set through setIsDefault or the Parcel
     * constructor. It is left out of equals and hashCode, so two cards that differ only here count
     * as equal.
     */
    @DatabaseField(columnName = COLUMN_DEFAULT_CARD)
    private transient boolean isDefault;

    public Card() {
    }

    /**
     * Static accessor that returns the same CREATOR instance.
     */
    public static Parcelable.Creator<Card> getCREATOR() {
        return CREATOR;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so an instance of a subclass passes the type check.
        if (!(o instanceof Card)) return false;
        Card card = (Card) o;
        return isEqualObjects(id, card.id) &&
                isEqualObjects(expiry, card.expiry) &&
                isEqualObjects(pspTicketId, card.pspTicketId) &&
                isEqualObjects(mask, card.mask) &&
                isEqualObjects(status, card.status) &&
                isEqualObjects(cardType, card.cardType) &&
                isEqualObjects(dibsReturnParameters, card.dibsReturnParameters);
    }

    /**
     * Chooses the icon by comparing the card type against each known constant in turn. DK uses the
     * invoice payment drawable, and a null or unlisted type falls through to the generic credit
     * card icon.
     */
    public Drawable getCardIcon(Context context) {

        if (CardType.VISA == getCardType()) {
            return ContextCompat.getDrawable(context, R.drawable.ic_card_visa);
        } else if (CardType.MTRO == getCardType()) {
            return ContextCompat.getDrawable(context, R.drawable.ic_card_maestro);
        } else if (CardType.MC == getCardType()) {
            return ContextCompat.getDrawable(context, R.drawable.ic_card_mastercard);
        } else if (CardType.DK == getCardType()) {
            return ContextCompat.getDrawable(context, R.drawable.ic_invoice_payment);
        } else if (CardType.ELEC == getCardType()) {
            return ContextCompat.getDrawable(context, R.drawable.ic_card_visa_electron);
        }
        return ContextCompat.getDrawable(context, R.drawable.ic_credit_card);
    }

    public CardType getCardType() {
        return cardType;
    }

    public String getDibsReturnParameters() {
        return dibsReturnParameters;
    }

    public Date getExpiry() {
        return expiry;
    }

    /**
     * Returns a string resource id, not text, and the caller resolves it. A null or unlisted type
     * gives ic_card_unknown.
     */
    public int getFullNameForCardType() {
        if (CardType.VISA == getCardType()) {
            return R.string.ic_card_visa;
        } else if (CardType.MTRO == getCardType()) {
            return R.string.ic_card_maestro;
        } else if (CardType.MC == getCardType()) {
            return R.string.ic_card_mastercard;
        } else if (CardType.DK == getCardType()) {
            // Within the DK case, the Visa/Dankort label is chosen only when the type's toString
            // contains CARD_VISA_DANKORT; otherwise the plain Dankort label is used.
            if (getCardType().toString().contains(CARD_VISA_DANKORT)) {
                return R.string.ic_card_visa_dankort;
            } else {
                return R.string.ic_card_dankort;
            }
        } else if (CardType.ELEC == getCardType()) {
            return R.string.ic_card_visa_electron;
        }
        return R.string.ic_card_unknown;
    }

    public String getId() {
        return id;
    }

    public String getMask() {
        return mask;
    }

    public String getPspTicketId() {
        return pspTicketId;
    }

    public CardValidity getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Covers the same seven fields as equals, combined with the usual multiplier of 31.
        // isDefault is left out on both sides, which keeps hashCode consistent with equals.
        int result = getObjectHashCode(id);
        result = 31 * result + getObjectHashCode(expiry);
        result = 31 * result + getObjectHashCode(pspTicketId);
        result = 31 * result + getObjectHashCode(mask);
        result = 31 * result + getObjectHashCode(status);
        result = 31 * result + getObjectHashCode(cardType);
        result = 31 * result + getObjectHashCode(dibsReturnParameters);
        return result;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setDibsReturnParameters(String dibsReturnParameters) {
        this.dibsReturnParameters = dibsReturnParameters;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setPspTicketId(String pspTicketId) {
        this.pspTicketId = pspTicketId;
    }

    public void setStatus(CardValidity status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Date is Serializable, so the expiry goes through Java serialization, and a null expiry
        // reads back as null.
        dest.writeSerializable(this.expiry);
        dest.writeString(this.pspTicketId);
        dest.writeString(this.mask);
        // Enums are written as ordinals, with -1 for null. Reordering the CardValidity or CardType
        // constants changes what a parcel decodes to.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.cardType == null ? -1 : this.cardType.ordinal());
        dest.writeString(this.dibsReturnParameters);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, including the default flag
     * as its final byte.
     */
    protected Card(Parcel in) {
        this.id = in.readString();
        this.expiry = (Date) in.readSerializable();
        this.pspTicketId = in.readString();
        this.mask = in.readString();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : CardValidity.values()[tmpStatus];
        int tmpCardType = in.readInt();
        this.cardType = tmpCardType == -1 ? null : CardType.values()[tmpCardType];
        this.dibsReturnParameters = in.readString();
        this.isDefault = in.readByte() == 1;
    }

    /**
     * Creator that Android uses to rebuild cards from a Parcel. newArray only allocates an empty
     * array.
     */
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel source) {
            return new Card(source);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
