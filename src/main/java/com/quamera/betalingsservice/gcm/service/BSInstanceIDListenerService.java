/*
 * Reacts to a new Firebase messaging token by submitting a registerGcmId operation for it to the
 * injected executor, after RoboGuice has injected the fields in onCreate.
 */
package com.quamera.betalingsservice.gcm.service;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.utils.wrapper.DatabaseInitializer;

import roboguice.RoboGuice;

public class BSInstanceIDListenerService extends FirebaseMessagingService {

    private static final String TAG = "InstanceIDListener";
    @Inject
    private OperationExecutor operationExecutor;
    @Inject
    OperationFactory operationFactory;
    @Inject
    EventContextFactory eventKeyResolver;
    @Inject
    private DatabaseInitializer cacheCleaner;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the @Inject fields; onNewToken depends on them being set.
        RoboGuice.getOrCreateBaseApplicationInjector((Application) getApplicationContext()).injectMembers(this);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // A null token is ignored, and no registration is submitted.
        if (token == null) {
            return;
        }
        // Runs before the registration is submitted, on the application context.
        cacheCleaner.loadLibraries(getApplicationContext());
        // Only the token and the event context are supplied; the other three arguments are passed
        // as null.
        operationExecutor.submit(operationFactory.registerGcmId(token, null, null, eventKeyResolver.createContext(getString(R.string.event_key_gcm_id_registering)), null));
    }
}
