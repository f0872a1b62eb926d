/*
 * Combines a biometric approval request, an optional mandate request, the debtor's acceptance flag
 * and a language code into one request body, with its Gson keys fixed by the SerializedName
 * constants. The acceptance flag is a Boolean with three states, and the parcel format keeps all
 * three through a one-byte code. Equality, hashing and the Parcel round trip cover the same four
 * fields, and the nested parcelables are rebuilt through their own CREATOR fields.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class WSCollectionRequestApproveWithBiometricTokenRequest implements Parcelable {

	/**
	 * These constants fix the JSON key names, so renaming a Java field leaves the wire format
	 * unchanged as long as the annotation stays.
	 */
	private static final String GSON_SERILIZED_BIOMETRIC_APPROVAL_REQUEST = "biometricApprovalRequest";
	private static final String GSON_SERILIZED_MANDATE_ACCEPTED_BY_DEBTOR = "mandateAcceptedByDebtor";
	private static final String GSON_SERILIZED_MANDATE_REQUEST = "mandateRequest";
	private static final String GSON_SERILIZED_LANG = "lang";

	@SerializedName(GSON_SERILIZED_BIOMETRIC_APPROVAL_REQUEST)
	private WSBiometricApprovalRequest mWSBiometricApprovalRequest;

	@SerializedName(GSON_SERILIZED_MANDATE_ACCEPTED_BY_DEBTOR)
	private Boolean mandateAcceptedByDebtor;

	@SerializedName(GSON_SERILIZED_MANDATE_REQUEST)
	private WSCollectionRequestApproveRequest mandateRequest;

	@SerializedName(GSON_SERILIZED_LANG)
	private String lang;

	public WSCollectionRequestApproveWithBiometricTokenRequest() {}

	/**
	 * Sets only the biometric part; the other three fields stay null until their setters run.
	 */
	public WSCollectionRequestApproveWithBiometricTokenRequest(WSBiometricApprovalRequest WSBiometricApprovalRequest) {
		mWSBiometricApprovalRequest = WSBiometricApprovalRequest;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		// Comparing exact classes means a subclass instance never equals a plain instance of this
		// class.
		if (obj == null || WSCollectionRequestApproveWithBiometricTokenRequest.class != obj.getClass()) {
			return false;
		}

		WSCollectionRequestApproveWithBiometricTokenRequest that = (WSCollectionRequestApproveWithBiometricTokenRequest) obj;

		return Objects.equals(mWSBiometricApprovalRequest, that.mWSBiometricApprovalRequest) &&
			Objects.equals(isMandateAcceptedByDebtor(), that.isMandateAcceptedByDebtor()) &&
			Objects.equals(getMandateRequest(), that.getMandateRequest()) &&
			Objects.equals(getLanguage(), that.getLanguage());
	}

	/**
	 * Maps null to 0 so hashCode can fold optional fields without a null check at each step.
	 */
	private int getHashCode(final Object object) {
		return (object != null) ? object.hashCode() : 0;
	}

	public String getLanguage() {
		return lang;
	}

	public WSCollectionRequestApproveRequest getMandateRequest() {
		return mandateRequest;
	}

	public WSBiometricApprovalRequest getWSBiometricApprovalRequest() {
		return mWSBiometricApprovalRequest;
	}

	@Override
	public int hashCode() {
		// Starts from the first field's hash rather than 1, so an instance with all four fields
		// null hashes to 0, and one with only lang set hashes to lang.hashCode().
		int result = getHashCode(mWSBiometricApprovalRequest);
		result = 31 * result + getHashCode(mandateAcceptedByDebtor);
		result = 31 * result + getHashCode(mandateRequest);
		result = 31 * result + getHashCode(lang);
		return result;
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

	public void setWSBiometricApprovalRequest(final WSBiometricApprovalRequest WSBiometricApprovalRequest) {
		mWSBiometricApprovalRequest = WSBiometricApprovalRequest;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores the class name before the object's data, and the read side uses
		// it with the given class loader to find that class's CREATOR.
		dest.writeParcelable(this.mWSBiometricApprovalRequest, 0);
		// Acceptance is encoded as a single byte, 1 for true, 0 for false and -1 when unset.
		dest.writeByte(this.mandateAcceptedByDebtor == null ? (byte) -1 : this.mandateAcceptedByDebtor ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.mandateRequest, flags);
		dest.writeString(this.lang);
	}

	protected WSCollectionRequestApproveWithBiometricTokenRequest(Parcel in) {
		this.mWSBiometricApprovalRequest = in.readParcelable(WSBiometricApprovalRequest.class.getClassLoader());
		final byte accepted = in.readByte();
		// Decodes the byte written above: -1 gives null, 1 gives true, and any other value,
		// including 0, gives false.
		this.mandateAcceptedByDebtor = accepted == -1 ? null : accepted == 1;
		// Reads must follow the write order; moving one shifts every later field.
		this.mandateRequest = in.readParcelable(WSCollectionRequestApproveRequest.class.getClassLoader());
		this.lang = in.readString();
	}

	public static final Parcelable.Creator<WSCollectionRequestApproveWithBiometricTokenRequest> CREATOR = new Parcelable.Creator<WSCollectionRequestApproveWithBiometricTokenRequest>() {
		@Override
		public WSCollectionRequestApproveWithBiometricTokenRequest createFromParcel(Parcel source) {return new WSCollectionRequestApproveWithBiometricTokenRequest(source);}

		@Override
		public WSCollectionRequestApproveWithBiometricTokenRequest[] newArray(int size) {return new WSCollectionRequestApproveWithBiometricTokenRequest[size];}
	};
}
