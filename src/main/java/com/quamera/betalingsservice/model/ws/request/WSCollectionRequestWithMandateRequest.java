/*
 * Bundles the debtor's mandate acceptance, the mandate request to approve, a NemID signature and a
 * language code into one request body for Android Parcels. Equality and hashing use null-safe
 * Guava helpers over all four fields. In the parcel the acceptance flag travels as one byte ahead
 * of the two nested parcelables and the language string, and the Parcel constructor reads them in
 * that same order.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.NemIdSignature;

public class WSCollectionRequestWithMandateRequest extends BaseEntity {

	/**
	 * Boxed, so it can be unset in memory, while the parcel format below stores only two states.
	 */
	private Boolean mandateAcceptedByDebtor;

	/**
	 * Compared and hashed through that class's own equals and hashCode, which cover its six
	 * identifier strings.
	 */
	private WSCollectionRequestApproveRequest mandateRequest;

	private NemIdSignature nemIDSignature;

	private String lang;

	public WSCollectionRequestWithMandateRequest() {}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof WSCollectionRequestWithMandateRequest)) {
			return false;
		}

		WSCollectionRequestWithMandateRequest that = (WSCollectionRequestWithMandateRequest) obj;

		return Objects.equal(this.isMandateAcceptedByDebtor(), that.isMandateAcceptedByDebtor()) &&
			Objects.equal(this.getMandateRequest(), that.getMandateRequest()) &&
			Objects.equal(this.getNemIDSignature(), that.getNemIDSignature()) &&
			Objects.equal(this.getLanguage(), that.getLanguage());

	}

	public String getLanguage() {
		return lang;
	}

	public WSCollectionRequestApproveRequest getMandateRequest() {
		return mandateRequest;
	}

	public NemIdSignature getNemIDSignature() {
		return nemIDSignature;
	}

	@Override
	public int hashCode() {

		// The field order differs from equals, which only needs the same set of fields; four nulls
		// give 31^4 = 923521.
		return Objects.hashCode(getMandateRequest(), isMandateAcceptedByDebtor(), getNemIDSignature(), getLanguage());
	}

	public Boolean isMandateAcceptedByDebtor() {
		return mandateAcceptedByDebtor;
	}

	public void setLanguage(final String lang) {
		this.lang = lang;
	}

	public void setMandateAcceptedByDebtor(final Boolean mandateAcceptedByDebtor) {
		this.mandateAcceptedByDebtor = mandateAcceptedByDebtor;
	}

	public void setMandateRequest(final WSCollectionRequestApproveRequest mandateRequest) {
		this.mandateRequest = mandateRequest;
	}

	public void setNemIDSignature(final NemIdSignature nemIDSignature) {
		this.nemIDSignature = nemIDSignature;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only Boolean.TRUE writes 1; false and null both write 0.
		dest.writeByte(Boolean.TRUE.equals(this.mandateAcceptedByDebtor) ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.mandateRequest, flags);
		dest.writeParcelable(this.nemIDSignature, flags);
		dest.writeString(this.lang);
	}

	public WSCollectionRequestWithMandateRequest(Parcel in) {
		// Any nonzero byte reads as true and zero as false, so after a round trip this field is
		// never null.
		this.mandateAcceptedByDebtor = in.readByte() != 0;
		this.mandateRequest = in.readParcelable(WSCollectionRequestApproveRequest.class.getClassLoader());
		this.nemIDSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
		this.lang = in.readString();
	}

	public static final Parcelable.Creator<WSCollectionRequestWithMandateRequest> CREATOR = new Parcelable.Creator<WSCollectionRequestWithMandateRequest>() {
		@Override
		public WSCollectionRequestWithMandateRequest createFromParcel(Parcel source) {
			return new WSCollectionRequestWithMandateRequest(source);
		}

		@Override
		public WSCollectionRequestWithMandateRequest[] newArray(int size) {
			return new WSCollectionRequestWithMandateRequest[size];
		}
	};
}
