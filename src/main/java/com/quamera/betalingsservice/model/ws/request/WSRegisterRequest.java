/*
 * Carries the registration data sent to the web service: a debtor and a NemID signature, written
 * by Gson under the keys in the constants. The same two fields go through an Android Parcel as
 * nested Parcelables, debtor first, and the Parcel constructor reads them back in that order.
 * equals requires the exact same class and compares both fields. hashCode combines the same two,
 * so equal requests hash alike.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.entity.NemIdSignature;

public class WSRegisterRequest extends BaseEntity
{

    /**
     * Android looks up this public static field to rebuild instances. createFromParcel passes the
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<WSRegisterRequest> CREATOR = new Parcelable.Creator<WSRegisterRequest>()
    {
        @Override
        public WSRegisterRequest createFromParcel(Parcel source) {
            return new WSRegisterRequest(source);
        }

        @Override
        public WSRegisterRequest[] newArray(int size) {
            return new WSRegisterRequest[size];
        }
    };

    private static final String GSON_SERIALIZED_NAME_NEM_ID_SIGNATURE = "nemIDSignature";

    private static final String GSON_SERIALIZED_NAME_DEBTOR = "debtor";

    @SerializedName(GSON_SERIALIZED_NAME_DEBTOR)
    private Debtor debtor;

    @SerializedName(GSON_SERIALIZED_NAME_NEM_ID_SIGNATURE)
    private NemIdSignature nemIdSignature;

    /**
     * Constructor.
     *
     */
    public WSRegisterRequest() {
        super();
    }

    /**
     * Constructor.
     *
     * @param debtor of instance variable {@link #debtor}.
     * @param nemIdSignature of instance variable {@link #nemIdSignature}.
     */
    public WSRegisterRequest(final Debtor debtor, final NemIdSignature nemIdSignature) {
        super();
        this.debtor = debtor;
        this.nemIdSignature = nemIdSignature;
    }

    protected WSRegisterRequest(Parcel in) {
        // Each nested object is read with its own class's loader, which readParcelable uses to
        // find that type. A null written by writeToParcel comes back as null.
        debtor = in.readParcelable(Debtor.class.getClassLoader());
        nemIdSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
    }

    @Override
    public boolean equals(final Object another) {

        boolean result;
        if (this == another) {
            result = true;
        } else if (another == null || WSRegisterRequest.class != another.getClass()) {
            result = false;
        } else {
            final WSRegisterRequest anotherObject = (WSRegisterRequest) another;
            result = isEqualObjects(debtor, anotherObject.debtor)
            && isEqualObjects(nemIdSignature, anotherObject.nemIdSignature);
        }
        return result;
    }

    /**
     * @return a value of instance variable <code>debtor</code>.
     */
    public Debtor getDebtor() {
        return debtor;
    }

    /**
     * @return a value of instance variable <code>nemIdSignature</code>.
     */
    public NemIdSignature getNemIdSignature() {
        return nemIdSignature;
    }

    @Override
    public int hashCode() {

        // Example: a debtor hash of 10 and a signature hash of 1 give 10 * 31 + 1 = 311. The int
        // wraps silently on overflow.
        int result = getObjectHashCode(debtor);
        result = 31 * result + getObjectHashCode(nemIdSignature);
        return result;
    }

    /**
     *
     * @param debtor new value of instance variable <code>debtor</code>.
     */
    public void setDebtor(final Debtor debtor) {
        this.debtor = debtor;
    }

    /**
     *
     * @param nemIdSignature new value of instance variable <code>nemIdSignature</code>.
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
        // Order must match the Parcel constructor: debtor, then signature. Both are written with
        // flag 0.
        dest.writeParcelable(debtor, 0);
        dest.writeParcelable(nemIdSignature, 0);
    }
}
