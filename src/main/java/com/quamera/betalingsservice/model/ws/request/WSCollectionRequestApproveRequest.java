/*
 * Holds the six string identifiers of a collection request to approve and lets them pass between
 * Android components as a Parcelable. Equality and hashing cover all six fields through null-safe
 * Guava helpers, so instances with matching values, including matching nulls, compare equal and
 * hash alike. The Parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them, and CREATOR hands that constructor to the Android framework.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.model.BaseEntity;

public class WSCollectionRequestApproveRequest extends BaseEntity {

	private String pbsNumber;

	private String debtorGroupNumber;

	private String clientNumber;

	private String collectionRequestId;

	private String bankAccountId;

	private String channelType;

	public WSCollectionRequestApproveRequest() {}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The instanceof test also rejects null, and lets a subclass instance compare equal when
		// its six values match.
		if (!(obj instanceof WSCollectionRequestApproveRequest)) {
			return false;
		}

		WSCollectionRequestApproveRequest that = (WSCollectionRequestApproveRequest) obj;

		return Objects.equal(this.getBankAccountId(), that.getBankAccountId())
			&& Objects.equal(this.getChannelType(), that.getChannelType())
			&& Objects.equal(this.getClientNumber(), that.getClientNumber())
			&& Objects.equal(this.getCollectionRequestId(), that.getCollectionRequestId())
			&& Objects.equal(this.getDebtorGroupNumber(), that.getDebtorGroupNumber())
			&& Objects.equal(this.getPbsNumber(), that.getPbsNumber());

	}

	public String getBankAccountId() {
		return bankAccountId;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getClientNumber() {
		return clientNumber;
	}

	public String getCollectionRequestId() {
		return collectionRequestId;
	}

	public String getDebtorGroupNumber() {
		return debtorGroupNumber;
	}

	public String getPbsNumber() {
		return pbsNumber;
	}

	@Override
	public int hashCode() {

		// Guava's Objects.hashCode folds the values as Arrays.hashCode does, starting at 1 with 31
		// * result + hash and 0 for null, so six nulls give 31^6 = 887503681; it uses the same
		// fields as equals.
		return Objects.hashCode(getBankAccountId(),
			getChannelType(),
			getClientNumber(),
			getCollectionRequestId(),
			getDebtorGroupNumber(),
			getPbsNumber());
	}

	public void setBankAccountId(final String bankAccountId) {
		this.bankAccountId = bankAccountId;
	}

	public void setChannelType(final String channelType) {
		this.channelType = channelType;
	}

	public void setClientNumber(final String clientNumber) {
		this.clientNumber = clientNumber;
	}

	public void setCollectionRequestId(final String collectionRequestId) {
		this.collectionRequestId = collectionRequestId;
	}

	public void setDebtorGroupNumber(final String debtorGroupNumber) {
		this.debtorGroupNumber = debtorGroupNumber;
	}

	public void setPbsNumber(final String pbsNumber) {
		this.pbsNumber = pbsNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is a contract with the Parcel constructor below; adding, removing or
		// reordering a field on one side only shifts every later value into the wrong field.
		dest.writeString(this.pbsNumber);
		dest.writeString(this.debtorGroupNumber);
		dest.writeString(this.clientNumber);
		dest.writeString(this.collectionRequestId);
		dest.writeString(this.bankAccountId);
		dest.writeString(this.channelType);
	}

	public WSCollectionRequestApproveRequest(Parcel in) {
		// Parcel strings can carry null, so fields that were unset when written stay null here.
		this.pbsNumber = in.readString();
		this.debtorGroupNumber = in.readString();
		this.clientNumber = in.readString();
		this.collectionRequestId = in.readString();
		this.bankAccountId = in.readString();
		this.channelType = in.readString();
	}

	/**
	 * Android finds this static field by name to rebuild instances, including when they are read
	 * back as nested values inside the other request types.
	 */
	public static final Parcelable.Creator<WSCollectionRequestApproveRequest> CREATOR = new Parcelable.Creator<WSCollectionRequestApproveRequest>() {
		@Override
		public WSCollectionRequestApproveRequest createFromParcel(Parcel source) {
			return new WSCollectionRequestApproveRequest(source);
		}

		@Override
		public WSCollectionRequestApproveRequest[] newArray(int size) {
			return new WSCollectionRequestApproveRequest[size];
		}
	};
}
