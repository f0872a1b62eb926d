package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the language and test values for a MAC request.
 */
public class WSMACRequest extends BaseEntity {

	/**
	 * Key of the language parameter.
	 */
	private static final String KEY_LANGUAGE = "lang";

	/**
	 * Key to get the value if it is a test.
	 */
	private static final String KEY_TEST = "test";

	/**
	 * Test value.
	 */
	private static final String KEY_TEST_VALUE = "1";

	private String lang;
	private String test;

	public WSMACRequest() {}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof WSMACRequest)) return false;

		WSMACRequest that = (WSMACRequest) o;

		return isEqualObjects(test, that.test) && isEqualObjects(lang, that.lang);
	}

	public String getLang() {
		return lang;
	}

	/**
	 * The language always goes into the map and the test value is added when it marks a test. A
	 * null language is still stored, as a null value under "lang".
	 */
	public Map<String, String> getMapedParameters() {
		final Map<String, String> parametersMap = new HashMap<>();
		parametersMap.put(KEY_LANGUAGE, lang);
		if (KEY_TEST_VALUE.equals(test)) {
			parametersMap.put(KEY_TEST, KEY_TEST_VALUE);
		}
		return parametersMap;
	}

	public String getTest() {
		return test;
	}

	@Override
	public int hashCode() {
		// For example, a test hash of 3 and a lang hash of 4 give 3*31+4 = 97.
		int result = getObjectHashCode(test);
		result = 31 * result + getObjectHashCode(lang);
		return result;
	}

	public void setLang(final String lang) {
		this.lang = lang;
	}

	public void setTest(final String test) {
		this.test = test;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Language is written before test. The Parcel constructor reads them back in this same
		// order.
		dest.writeString(this.lang);
		dest.writeString(this.test);
	}

	protected WSMACRequest(Parcel in) {
		this.lang = in.readString();
		this.test = in.readString();
	}

	public static final Parcelable.Creator<WSMACRequest> CREATOR = new Parcelable.Creator<WSMACRequest>() {
		@Override
		public WSMACRequest createFromParcel(Parcel source) {
			return new WSMACRequest(source);
		}

		@Override
		public WSMACRequest[] newArray(int size) {
			return new WSMACRequest[size];
		}
	};
}
