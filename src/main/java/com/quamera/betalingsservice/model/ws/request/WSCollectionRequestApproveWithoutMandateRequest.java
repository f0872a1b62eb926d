/*
 * Carries a NemID signature and a language code as a request body that can pass through Android
 * Parcels; equality, hashing and the parcel round trip all cover just these two fields, with the
 * signature parcelled through its own CREATOR.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.NemIdSignature;

public class WSCollectionRequestApproveWithoutMandateRequest extends BaseEntity {

	private NemIdSignature nemIDSignature;
	private String lang;

	public WSCollectionRequestApproveWithoutMandateRequest() {}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof also returns false for null, so no separate null check is needed.
		if (!(obj instanceof WSCollectionRequestApproveWithoutMandateRequest)) {
			return false;
		}

		WSCollectionRequestApproveWithoutMandateRequest that = (WSCollectionRequestApproveWithoutMandateRequest) obj;

		return Objects.equal(this.getNemIdSignature(), that.getNemIdSignature()) &&
			Objects.equal(this.getLanguage(), that.getLanguage());

	}

	public String getLanguage() {
		return lang;
	}

	public NemIdSignature getNemIdSignature() {
		return nemIDSignature;
	}

	@Override
	public int hashCode() {

		// Guava hashes the two values as Arrays.hashCode does, in this order; with both null the
		// result is 31 * 31 = 961.
		return Objects.hashCode(getNemIdSignature(), getLanguage());
	}

	public void setLanguage(final String lang) {
		this.lang = lang;
	}

	public void setNemIdSignature(final NemIdSignature nemIDSignature) {
		this.nemIDSignature = nemIDSignature;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The signature goes first and the language second, matching the reads in the Parcel
		// constructor.
		dest.writeParcelable(this.nemIDSignature, flags);
		dest.writeString(this.lang);
	}

	public WSCollectionRequestApproveWithoutMandateRequest(Parcel in) {
		// The NemIdSignature class loader lets the Parcel resolve the stored class name; a null
		// written by writeParcelable reads back as null.
		this.nemIDSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
		this.lang = in.readString();
	}

	public static final Parcelable.Creator<WSCollectionRequestApproveWithoutMandateRequest> CREATOR = new Parcelable.Creator<WSCollectionRequestApproveWithoutMandateRequest>() {
		@Override
		public WSCollectionRequestApproveWithoutMandateRequest createFromParcel(Parcel source) {
			return new WSCollectionRequestApproveWithoutMandateRequest(source);
		}

		@Override
		public WSCollectionRequestApproveWithoutMandateRequest[] newArray(int size) {
			return new WSCollectionRequestApproveWithoutMandateRequest[size];
		}
	};
}
