/*
 * Pairs a device description with a NemID signature as the login request body, with Gson keys
 * pinned by SerializedName constants. Equality needs an exact class match and compares both fields
 * with the inherited isEqualObjects helper, and hashing combines the two field hashes with a
 * factor of 31. Both fields travel as nested parcelables, written and read in the same order.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.NemIdSignature;

public class WSLoginRequest extends BaseEntity {

	private static final String GSON_SERIALIZED_NAME_DEVICE = "device";
	/**
	 * Keeps the JSON key spelled nemIDSignature although the Java field is nemIdSignature.
	 */
	private static final String GSON_SERIALIZED_NAME_NEM_IDSIGNATURE = "nemIDSignature";

	@SerializedName(GSON_SERIALIZED_NAME_DEVICE)
	private Device device;

	@SerializedName(GSON_SERIALIZED_NAME_NEM_IDSIGNATURE)
	private NemIdSignature nemIdSignature;

	public WSLoginRequest() {
	}

	public WSLoginRequest(Device device, NemIdSignature nemIdSignature) {
		this.device = device;
		this.nemIdSignature = nemIdSignature;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		// Exact class comparison means a subclass instance never equals a WSLoginRequest.
		if (obj == null || WSLoginRequest.class != obj.getClass()) {
			return false;
		}
		WSLoginRequest that = (WSLoginRequest) obj;

		return isEqualObjects(this.device, that.getDevice())
				&& isEqualObjects(this.nemIdSignature, that.getNemIdSignature());
	}

	public Device getDevice() {
		return device;
	}

	public NemIdSignature getNemIdSignature() {
		return nemIdSignature;
	}

	@Override
	public int hashCode() {
		// A null field adds 0, so with only the signature set the result is its hash alone, and
		// with only the device set it is 31 times the device hash.
		int result = isNotNull(this.device) ? device.hashCode() : 0;
		result = 31 * result
				+ (isNotNull(this.nemIdSignature) ? nemIdSignature.hashCode() : 0);
		return result;
	}

	/**
	 * @param device
	 *            the device to set
	 */
	public void setDevice(final Device device) {
		this.device = device;
	}

	/**
	 * @param nemIdSignature
	 *            the NemID signature to set
	 */
	public void setNemIdSignature(final NemIdSignature nemIdSignature) {
		this.nemIdSignature = nemIdSignature;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Device goes first, then the signature; the protected Parcel constructor reads them back
		// in that order.
		dest.writeParcelable(this.device, 0);
		dest.writeParcelable(this.nemIdSignature, 0);
	}

	protected WSLoginRequest(Parcel in) {
		this.device = in.readParcelable(Device.class.getClassLoader());
		this.nemIdSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
	}

	public static final Parcelable.Creator<WSLoginRequest> CREATOR = new Parcelable.Creator<WSLoginRequest>() {
		@Override
		public WSLoginRequest createFromParcel(Parcel source) {
			return new WSLoginRequest(source);
		}

		@Override
		public WSLoginRequest[] newArray(int size) {
			return new WSLoginRequest[size];
		}
	};
}
