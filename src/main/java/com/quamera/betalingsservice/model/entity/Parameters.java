/*
 * Holds the request parameters of a payment as strings, with Gson annotations that give each field
 * its JSON key, such as orderid, accepturl or mitType. It is filled through setters after the
 * no-argument constructor, passed between components as a Parcelable, and compared by value using
 * Guava's null-safe Objects helpers. All thirteen fields, including amount, timeout and preauth,
 * are Strings, so any numeric parsing or formatting happens outside this class. The Parcel layout
 * follows its own order rather than the declaration order, with amount, preauth and timeout
 * written last.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class Parameters extends BaseEntity {

    public static final Parcelable.Creator<Parameters> CREATOR = new Parcelable.Creator<Parameters>() {
        @Override
        public Parameters createFromParcel(Parcel in) {
            return new Parameters(in);
        }

        @Override
        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }
    };
    /**
     * These private key constants are used only in the SerializedName annotations below, so
     * changing a JSON key means changing its constant here.
     */
    private static final String GSON_SERIALIZED_NAME_TEST           = "test";
    private static final String GSON_SERIALIZED_NAME_ORDER_ID       = "orderid";
    private static final String GSON_SERIALIZED_NAME_MERCHANT       = "merchant";
    private static final String GSON_SERIALIZED_NAME_CURRENCY       = "currency";
    private static final String GSON_SERIALIZED_NAME_LANG           = "lang";
    private static final String GSON_SERIALIZED_NAME_PAY_TYPE       = "paytype";
    private static final String GSON_SERIALIZED_NAME_ACCEPT_RETURN_URL = "accepturl";
    private static final String GSON_SERIALIZED_NAME_CANCEL_URL     = "cancelurl";
    private static final String GSON_SERIALIZED_NAME_MIT_TYPE       = "mitType";
    private static final String GSON_SERIALIZED_NAME_TICKET         = "ticket";
    private static final String GSON_SERIALIZED_NAME_AMOUNT         = "amount";
    private static final String GSON_SERIALIZED_NAME_PRE_AUTH       = "preauth";
    private static final String GSON_SERIALIZED_NAME_TIMEOUT        = "timeout";
    @SerializedName(GSON_SERIALIZED_NAME_TEST)
    private String test;
    @SerializedName(GSON_SERIALIZED_NAME_ORDER_ID)
    private String orderid;
    @SerializedName(GSON_SERIALIZED_NAME_PRE_AUTH)
    private String preauth;
    @SerializedName(GSON_SERIALIZED_NAME_TIMEOUT)
    private String timeout;
    @SerializedName(GSON_SERIALIZED_NAME_MERCHANT)
    private String merchant;
    @SerializedName(GSON_SERIALIZED_NAME_CURRENCY)
    private String currency;
    @SerializedName(GSON_SERIALIZED_NAME_LANG)
    private String lang;
    @SerializedName(GSON_SERIALIZED_NAME_PAY_TYPE)
    private String paytype;
    /**
     * The Java field name differs from its JSON key, so Gson reads and writes this field as
     * accepturl only because of this annotation.
     */
    @SerializedName(GSON_SERIALIZED_NAME_ACCEPT_RETURN_URL)
    private String acceptReturnUrl;
    @SerializedName(GSON_SERIALIZED_NAME_CANCEL_URL)
    private String cancelUrl;
    @SerializedName(GSON_SERIALIZED_NAME_MIT_TYPE)
    private String mitType;
    @SerializedName(GSON_SERIALIZED_NAME_TICKET)
    private String ticket;
    /**
     * Stored as text, and this class neither validates nor converts it, so a value such as 99.50
     * stays exactly as it was set.
     */
    @SerializedName(GSON_SERIALIZED_NAME_AMOUNT)
    private String amount;

    /**
     * Leaves every field null until Gson or the setters fill it in.
     */
    public Parameters() {
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPreauth() {
        return preauth;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLang() {
        return lang;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getAcceptReturnUrl() {
        return acceptReturnUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public String getMitType() {
        return mitType;
    }

    public String getTicket() {
        return ticket;
    }

    public String getAmount() {
        return amount;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPreauth(String preauth) {
        this.preauth = preauth;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setAcceptReturnUrl(String acceptReturnUrl) {
        this.acceptReturnUrl = acceptReturnUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public void setMitType(String mitType) {
        this.mitType = mitType;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    protected Parameters(Parcel in) {

        // Read order must match the write order in writeToParcel
        test = in.readString();
        orderid = in.readString();
        merchant = in.readString();
        currency = in.readString();
        lang = in.readString();
        paytype = in.readString();
        acceptReturnUrl = in.readString();
        cancelUrl = in.readString();
        mitType = in.readString();
        ticket = in.readString();
        amount = in.readString();
        // preauth and timeout are read last because writeToParcel writes them after amount, even
        // though they are declared right after orderid.
        preauth = in.readString();
        timeout = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Null strings are written with a marker that readString turns back into null, so unset
        // fields survive the round trip.
        dest.writeString(test);
        dest.writeString(orderid);
        dest.writeString(merchant);
        dest.writeString(currency);
        dest.writeString(lang);
        dest.writeString(paytype);
        dest.writeString(acceptReturnUrl);
        dest.writeString(cancelUrl);
        dest.writeString(mitType);
        dest.writeString(ticket);
        dest.writeString(amount);
        dest.writeString(preauth);
        dest.writeString(timeout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also lets a subclass instance compare equal when all thirteen fields match,
        // and a null argument fails this test.
        if (!(o instanceof Parameters)) return false;

        Parameters that = (Parameters) o;

        // Objects.equal treats two nulls as equal, so fields left unset on both sides still match.
        return Objects.equal(test, that.test)
                && Objects.equal(orderid, that.orderid)
                && Objects.equal(merchant, that.merchant)
                && Objects.equal(currency, that.currency)
                && Objects.equal(lang, that.lang)
                && Objects.equal(paytype, that.paytype)
                && Objects.equal(acceptReturnUrl, that.acceptReturnUrl)
                && Objects.equal(cancelUrl, that.cancelUrl)
                && Objects.equal(mitType, that.mitType)
                && Objects.equal(ticket, that.ticket)
                && Objects.equal(preauth, that.preauth)
                && Objects.equal(timeout, that.timeout)
                && Objects.equal(amount, that.amount);
    }

    @Override
    public int hashCode() {
        // The fields are listed in a different order than in equals. That changes only the hash
        // value, not its agreement with equals. The hash is built like Arrays.hashCode over these
        // thirteen values, with null counting as 0.
        return Objects.hashCode(test, orderid, merchant, currency, lang, paytype,
                acceptReturnUrl, cancelUrl, mitType, ticket, amount, timeout, preauth);
    }
}
