/*
 * Starts a request for the latest terms and conditions when a connectivity broadcast arrives and
 * the app is ready for one. Each broadcast first injects the receiver's fields and loads
 * libraries, then checks several conditions. The app's state must not be set, neither the
 * terms-version request flag nor the terms-started flag may be set, the network must be connected
 * and a security token must be stored. When all of these hold, it sets the request flag and
 * submits the operation through OperationExecutor.
 */
package com.quamera.betalingsservice.broadcast;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.NetworkChecker;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.utils.wrapper.DatabaseInitializer;

import roboguice.RoboGuice;
import roboguice.receiver.RoboBroadcastReceiver;

@SuppressWarnings("unused")
public class ConnectivityReceiver extends RoboBroadcastReceiver {

    @Inject
    private OperationExecutor operationExecutor;
    @Inject
    private OperationFactory operationFactory;
    @Inject
    private EventContextFactory stringProvider;
    @Inject
    private SessionManager dateProvider;
    @Inject
    private StringHelper termsChecker;
    @Inject
    private NetworkChecker networkStatus;
    @Inject
    private AppPreferences userPreferences;
    @Inject
    private DatabaseInitializer contextInitializer;

    /**
     * Both the network check and the token check must pass. This is evaluated last in
     * handleReceive, so the network is only queried once the preference checks have passed.
     */
    private boolean canFetchTerms() {
        return networkStatus.isConnected() && isTermsDue();
    }

    /**
     * Either stored flag blocks a new request, so a fetch that is already requested or a terms
     * flow already under way is not started again.
     */
    private boolean hasNoPendingRequest() {
        return !userPreferences.getTermsVersionRequest() && !userPreferences.isTermsAndConditionsStarted();
    }

    /**
     * Terms count as due when a security token is stored, that is, once a debtor has signed in.
     */
    private boolean isTermsDue() {
        return termsChecker.isNotEmpty(dateProvider.getSecurityToken());
    }

    /**
     * Builds the operation with an event context from the latest-terms event key and hands it to
     * the executor rather than running it here.
     */
    private void fetchLatestTerms() {
        final RestOperation operation = operationFactory
                .getLatestTermsAndCondition(stringProvider.createContextFromResource(R.string.event_key_get_latest_terms_and_conditions));
        operationExecutor.submit(operation);
    }


    @Override
    protected void handleReceive(final Context context, final Intent intent) {
        // Fields are filled here, before any of them is read; until this runs they are null.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        contextInitializer.loadLibraries(context);

        if (!userPreferences.isApplicationStateSet() && hasNoPendingRequest() && canFetchTerms()) {
            // The flag is set before the operation is submitted, so a broadcast arriving while the
            // request runs fails hasNoPendingRequest and submits nothing further.
            userPreferences.setGetTermsVersionRequest(true);
            fetchLatestTerms();
        }

    }
}
