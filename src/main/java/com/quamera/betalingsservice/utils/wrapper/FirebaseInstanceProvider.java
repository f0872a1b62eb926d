package com.quamera.betalingsservice.utils.wrapper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.inject.Inject;

/**
 * A class intended to wrap static calls for getting FirebaseInstance.
 */
public class FirebaseInstanceProvider {
    @Inject
    public FirebaseInstanceProvider() {
    }

    /**
     * Uses the default Firebase app, which must already be initialized.
     */
    public FirebaseInstanceId getFirebaseInstance() {
        return FirebaseInstanceId.getInstance();
    }
}
