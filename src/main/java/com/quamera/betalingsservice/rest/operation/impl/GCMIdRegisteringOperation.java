/*
 * Registers the device's push token with the debtor service, together with the biometric and NemID
 * signatures, retrying on failure. executeOperation builds a registration from the constructor
 * values and sends it only when it differs from the one saved in preferences. trySendGCM then
 * calls the service up to the configured number of times, pausing between attempts, and saves the
 * registration on the first success. A backend error code 1490 makes it cancel signing on the SCA
 * controller if one was given. Failures after the last attempt are printed and swallowed, so
 * callers see no exception.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.inject.Inject;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.ErrorEntity;
import com.quamera.betalingsservice.model.entity.GCMRegistrationId;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.model.ws.response.WSGCMIdRegistrationResponse;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.SessionManager;

import java.util.List;

public class GCMIdRegisteringOperation extends BaseRestOperation<WSGCMIdRegistrationResponse, GCMRegistrationId> {

    public static final String TAG = "GCMIdRegisteringOp";

    @Inject
    private SessionManager securityManager;

    @Inject
    private DebtorService debtorManager;

    @Inject
    private AppPreferences applicationPreferences;

    /**
     * Supplies the attempt count and pause length; DefaultRetryConfig gives 3 attempts and 3000
     * ms.
     */
    @Inject
    private RetryConfig gcmRegistrationConfig;

    /**
     * Set only by a successful registration call or a Parcel; stays null if every attempt fails.
     */
    private WSGCMIdRegistrationResponse response;

    /**
     * Optional; its single use is guarded by a null check.
     */
    private ScaController scaManager;

    private String fcmToken;

    private String bioSignature;

    private NemIdSignature nemIDSignature;

    public static final Parcelable.Creator<GCMIdRegisteringOperation> CREATOR = new Parcelable.Creator<GCMIdRegisteringOperation>() {

        public GCMIdRegisteringOperation createFromParcel(Parcel source) {
            return new GCMIdRegisteringOperation(source);
        }

        public GCMIdRegisteringOperation[] newArray(int size) {
            return new GCMIdRegisteringOperation[size];
        }
    };

    public GCMIdRegisteringOperation(String fcmToken, String bioSignature, NemIdSignature nemIDSignature, ScaController scaManager) {

        this.fcmToken = fcmToken;
        this.bioSignature = bioSignature;
        this.nemIDSignature = nemIDSignature;
        this.scaManager = scaManager;
    }

    /**
     * Returns the code of the first error entity, or null when there is no response or its error
     * list is null or empty.
     */
    private String getErrorEventCode(WSErrorResponse response) {

        ErrorEntity errorEntity = getFirstErrorEntity(response);

        return errorEntity != null ? errorEntity.getCode() : null;
    }

    private ErrorEntity getFirstErrorEntity(WSErrorResponse response) {

        if (response != null) {

            List<ErrorEntity> errors = response.getErrors();

            if (errors != null && !errors.isEmpty()) {
                return errors.get(0);
            }
        }

        return null;
    }

    private boolean isPublicKeyNotValidatedWithBackend(ErrorEvent event) {

        String errorEventCode = getErrorEventCode(event.getData());

        // Matches both the prefixed and the bare form of the code exactly; a null or empty code
        // gives false.
        return !TextUtils.isEmpty(errorEventCode) && (errorEventCode.equals("error1490") ||
                errorEventCode.equals("1490"));
    }

    private boolean shouldSendGCM(final GCMRegistrationId registrationId) {

        GCMRegistrationId savedId = applicationPreferences.getGcmPushToken();

        // Equal registrations are skipped, so repeating the same token and signatures sends
        // nothing; a missing saved value always triggers a send.
        return savedId == null || !savedId.equals(registrationId);
    }

    private void sleep(long millis) {

        try {
            // An interrupt is logged and the flag is restored, so the retry loop stops.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.w(TAG, "Exception catch ", e);
            Thread.currentThread().interrupt();
        }
    }

    private void trySendGCM(String activeContext, GCMRegistrationId registrationId) throws ServiceException {

        int retryNum = 0;
        ServiceException lastException = null;

        // With the defaults, a total failure runs like this: attempt 1 fails, pause 3000 ms;
        // attempt 2 fails, pause; attempt 3 fails, pause; then throw. That adds up to 9000 ms of
        // waiting. A retry count of at least one is needed so lastException is set before the
        // throw.
        while (retryNum < gcmRegistrationConfig.getRetryCount()) {
            try {

                // The security token is read anew on each attempt rather than once before the
                // loop.
                response = debtorManager.registerGcmId(activeContext, securityManager.getSecurityToken(), registrationId);
                // Saving only after the call succeeds lets shouldSendGCM send the same
                // registration again on a later run if this one fails.
                applicationPreferences.saveGcmPushToken(registrationId);
                return;

            } catch (ServiceException e) {
                lastException = e;
                Log.w(TAG, "Exception catch ", e);

                boolean isPublicKeyNotValidated = isPublicKeyNotValidatedWithBackend(new ErrorEvent(e.getErrorResponse(), getEventKey()));
                // Cancelling signing does not stop the loop; the remaining attempts still run.
                if (isPublicKeyNotValidated) {
                    if (scaManager != null) {
                        scaManager.cancelSigning();
                    }
                }
            }

            retryNum++;

            // The pause also follows the final failed attempt, before the loop condition is
            // checked again.
            sleep(gcmRegistrationConfig.getRetryDelay());

            // Breaking here skips any remaining attempts and throws the last failure.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }

        throw lastException;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof GCMIdRegisteringOperation)) {
            return false;
        }

        GCMIdRegisteringOperation that = (GCMIdRegisteringOperation) obj;

        return isEqualObjects(this.response, that.response);
    }

    @Override
    protected void executeOperation(String activeContext) throws ServiceException {

        // Values come from the constructor or a Parcel; the context argument only selects the
        // debtor context for the service call.
        GCMRegistrationId registrationId = new GCMRegistrationId(fcmToken, bioSignature, nemIDSignature);

        if (shouldSendGCM(registrationId)) {
            try {
                trySendGCM(activeContext, registrationId);
            } catch (ServiceException e) {
                // Errors are only printed; executeOperation returns normally and response keeps
                // its previous value.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int hashCode() {

        int result = 0;
        // Starting at 0 makes the result equal the reply's hash, matching equals, which compares
        // only the reply.
        result = result * 31 + getObjectHashCode(response);

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // scaManager is not parceled and is null after restore. Order must match the Parcel
        // constructor.
        dest.writeParcelable(response, 0);
        dest.writeString(fcmToken);
        dest.writeString(bioSignature);
        dest.writeParcelable(nemIDSignature, 0);
    }

    @Override
    public GCMRegistrationId getData() {
        // Needs a stored reply; after a skipped or failed send it may still be null, and this
        // dereference then throws.
        return response.getData();
    }

    @Override
    public WSGCMIdRegistrationResponse getOperationResult() {
        return response;
    }

    protected GCMIdRegisteringOperation(Parcel parcel) {

        super(parcel);

        response = (WSGCMIdRegistrationResponse) parcel.readParcelable(WSGCMIdRegistrationResponse.class.getClassLoader());
        fcmToken = parcel.readString();
        bioSignature = parcel.readString();
        nemIDSignature = parcel.readParcelable(NemIdSignature.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected boolean isDebtorContextActive() {
        // Reports true to the base class unconditionally.
        return true;
    }

    /**
     * Attempt count and pause in milliseconds, used by trySendGCM.
     */
    public interface RetryConfig {

        int getRetryCount();

        long getRetryDelay();
    }

    public static class DefaultRetryConfig implements RetryConfig {

        /**
         * Total number of attempts, not extra retries after the first.
         */
        private static final int REGISTRATION_RETIRES = 3;

        /**
         * Milliseconds, passed straight to Thread.sleep.
         */
        private static final long REGISTRATION_RETRY_DELAY = 3000;

        @Inject
        public DefaultRetryConfig() {
            super();
        }

        @Override
        public int getRetryCount() {
            return REGISTRATION_RETIRES;
        }

        @Override
        public long getRetryDelay() {
            return REGISTRATION_RETRY_DELAY;
        }
    }
}
