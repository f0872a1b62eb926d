/*
 * Unregisters this device from push messaging. It deletes the Firebase instance ID, then reports
 * the stored registration to the debtor service with its push token cleared. Whatever happens, the
 * finally block resets the stored push token to an empty registration and clears the saved device.
 * The debtor context and security token come from the constructor and are not parceled, so a
 * restored instance holds null for both.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.GCMRegistrationId;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.utils.wrapper.FirebaseInstanceProvider;

import java.io.IOException;

public class GCMDeletingOperation extends BaseRestOperation<Void, Void> {

    @Inject
    private DebtorService debtorManager;

    @Inject
    private AppPreferences applicationPreferences;

    @Inject
    private Application application;

    @Inject
    private FirebaseInstanceProvider instanceIDWrapper;

    /**
     * Used for the service call instead of the context argument that executeOperation receives.
     */
    private String activeContext;

    private String securityToken;

    public static final Parcelable.Creator<GCMDeletingOperation> CREATOR = new Parcelable.Creator<GCMDeletingOperation>() {

        public GCMDeletingOperation createFromParcel(Parcel source) {
            return new GCMDeletingOperation(source);
        }

        public GCMDeletingOperation[] newArray(int size) {
            return new GCMDeletingOperation[size];
        }
    };

    public GCMDeletingOperation(String activeDebtor, String securityToken) {

        this.activeContext = activeDebtor;
        this.securityToken = securityToken;
    }

    @Override
    protected void executeOperation(String context) throws ServiceException {

        FirebaseInstanceId instance = instanceIDWrapper.getFirebaseInstance();

        try {
            // If deletion throws IOException, the server call is skipped and the exception is
            // wrapped as a ServiceException; local state is still reset.
            instance.deleteInstanceId();
            GCMRegistrationId gcmRegistrationId = applicationPreferences.getGcmPushToken();
            // Keeps the other fields of the saved registration and sends only the push token as
            // null.
            gcmRegistrationId.setPushToken(null);
            debtorManager.registerGcmId(activeContext, securityToken, gcmRegistrationId);
        } catch (IOException e) {
            throw new ServiceException(e);
        } finally {
            // Runs on success and on any exception, so local push state is cleared even when the
            // server was not told.
            applicationPreferences.saveGcmPushToken(new GCMRegistrationId());
            applicationPreferences.saveDevice(null);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected GCMDeletingOperation(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Void getData() {
        // No data is produced; both accessors return null.
        return null;
    }

    @Override
    public Void getOperationResult() {
        return null;
    }

    @Override
    protected boolean isDebtorContextActive() {
        // Returns true to the base class unconditionally.
        return true;
    }
}
