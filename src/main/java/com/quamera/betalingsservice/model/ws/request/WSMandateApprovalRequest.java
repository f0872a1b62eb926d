/*
 * Holds the identifiers of a mandate to approve plus an optional biometric approval request, and
 * can be filled from a Mandate. Four strings and the nested biometric request go into a Parcel in
 * a fixed order that the private Parcel constructor mirrors.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Mandate;

@SuppressLint("ParcelCreator")
public class WSMandateApprovalRequest extends BaseEntity {

	private String pbsNumber;

	private String debtorGroupNumber;

	private String clientNumber;

	private String bankAccountId;

	/**
	 * The Mandate constructor leaves this null; only setBiometricApprovalRequest fills it.
	 */
	private WSBiometricApprovalRequest biometricApprovalRequest;

	public WSMandateApprovalRequest() {}

	public String getBankAccountId() {
		return bankAccountId;
	}

	public WSBiometricApprovalRequest getBiometricApprovalRequest() {
		return biometricApprovalRequest;
	}

	public String getClientNumber() {
		return clientNumber;
	}

	public String getDebtorGroupNumber() {
		return debtorGroupNumber;
	}

	public String getPbsNumber() {
		return pbsNumber;
	}

	public void setBankAccountId(final String bankAccountId) {
		this.bankAccountId = bankAccountId;
	}

	public void setBiometricApprovalRequest(final WSBiometricApprovalRequest biometricApprovalRequest) {
		this.biometricApprovalRequest = biometricApprovalRequest;
	}

	public void setClientNumber(final String clientNumber) {
		this.clientNumber = clientNumber;
	}

	public void setDebtorGroupNumber(final String debtorGroupNumber) {
		this.debtorGroupNumber = debtorGroupNumber;
	}

	public void setPbsNumber(final String pbsNumber) {
		this.pbsNumber = pbsNumber;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pbsNumber);
		dest.writeString(this.debtorGroupNumber);
		dest.writeString(this.clientNumber);
		dest.writeString(this.bankAccountId);
		// Written last as a nested parcelable; a null value reads back as null.
		dest.writeParcelable(this.biometricApprovalRequest, 0);
	}

	/**
	 * Private, so only code inside this class can rebuild an instance from a Parcel; its reads
	 * must keep the write order above.
	 */
	private WSMandateApprovalRequest(Parcel in) {
		this.pbsNumber = in.readString();
		this.debtorGroupNumber = in.readString();
		this.clientNumber = in.readString();
		this.bankAccountId = in.readString();
		this.biometricApprovalRequest = in.readParcelable(WSBiometricApprovalRequest.class.getClassLoader());
	}

	public WSMandateApprovalRequest(final Mandate mandate) {
		this.pbsNumber = mandate.getPbsNumber();
		this.debtorGroupNumber = mandate.getDebtorGroupNumber();
		this.clientNumber = mandate.getClientNumber();
		// Prefers the mandate's own bank account id and falls back to its bank account object's id
		// only when that is null, so in that case getBankAccount() must return an object or this
		// line throws.
		this.bankAccountId = (mandate.getBankAccountId() != null) ? mandate.getBankAccountId() : mandate.getBankAccount().getId();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
