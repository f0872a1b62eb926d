/*
 * Drives the phone validation screen. User actions submit REST operations through the executor,
 * and each operation is tagged with an event context built from a string resource. Responses come
 * back through onEvent. start must run before any response arrives, because it builds the map from
 * those contexts to three inner callbacks and the key list returned by getObserverKeys. onEvent
 * looks up the callback for the event's key and sends error events to onError and all others to
 * onEvent2. The callbacks turn each outcome into view calls and share the view field with the
 * outer methods.
 */
package com.quamera.betalingsservice.phonevalidation.presenter;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.android.gms.common.internal.Preconditions;
import com.google.inject.Inject;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.ws.request.WSPhoneNumberRequest;
import com.quamera.betalingsservice.model.ws.request.WSValidationCodeRequest;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.sms_validation.phone_validation.view.ValidatePhoneView;
import com.quamera.betalingsservice.ui.utils.PhoneValidationMessageEvent;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.RequestEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneValidationPresenterImpl implements PhoneValidationPresenter {

    /**
     * Decides whether an event is an error and which specific token or phone-number case an error
     * event is.
     */
    @Inject
    private ErrorHelper errorChecker;
    @Inject
    private EventContextFactory stringResolver;
    @Inject
    private OperationExecutor eventDispatcher;
    @Inject
    private OperationFactory restOperations;
    @Inject
    DateUtils appSettings;

    /**
     * Both this list and the map below stay null until start builds them, so
     * getObserverKeys returns null before that call.
     */
    private List<EventContext> observerKeys;
    /**
     * Lookup depends on EventContext equality, because start and the submit methods each build
     * their own context from the same resource id.
     */
    private Map<EventContext, RequestEventListener> listenersByKey;

    private ValidatePhoneView phoneValidationView;

    @AssistedInject
    public PhoneValidationPresenterImpl(ValidatePhoneView phoneValidationView) {
        Preconditions.checkNotNull(phoneValidationView, "view cannot be null!");
        this.phoneValidationView = phoneValidationView;
        // Registers this presenter with the view, so the view can forward user actions to it.
        phoneValidationView.setValue(this);

    }

    @Override
    public void submitValidationCode(String phoneNumber, String validationCode) {
        // The loading indicator shown here is hidden again by ValidateCodeCallback on both success
        // and error.
        phoneValidationView.showLoading();
        WSValidationCodeRequest request = new WSValidationCodeRequest(validationCode, phoneNumber);

        // The event key built here must match the one registered in start, or the
        // response finds no callback.
        eventDispatcher.submit(restOperations.validatePhoneNumber(
                stringResolver.createContextFromResource(R.string.event_key_validate_phone_number), request));
    }


    @Override
    public void resendCode(String phoneNumber) {
        phoneValidationView.showLoading();
        // ResendSmsCallback hides the loading indicator again, whatever the outcome.
        phoneValidationView.showNormalState();
        // The resend goes through the updatePhoneNumber operation with the current locale tag. It
        // is tagged with the resend key, so its reply reaches ResendSmsCallback.
        WSPhoneNumberRequest resendTokenRequest = new WSPhoneNumberRequest(appSettings.getLocaleTag(), phoneNumber);
        eventDispatcher.submit(restOperations.updatePhoneNumber(stringResolver.createContextFromResource(R.string.event_key_resend_sms),
                resendTokenRequest));
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public void start() {
        // Rebuilds both collections on each call and replaces any earlier callbacks. onEvent needs
        // this to have run, because the map is null until then.
        listenersByKey = new HashMap<>();
        listenersByKey.put(stringResolver.createContextFromResource(R.string.event_key_validation_message_received), new ValidationMessageCallback());
        listenersByKey.put(stringResolver.createContextFromResource(R.string.event_key_validate_phone_number), new ValidateCodeCallback());
        listenersByKey.put(stringResolver.createContextFromResource(R.string.event_key_resend_sms), new ResendSmsCallback());
        // The key list is a separate copy of the map's keys, and its order follows HashMap
        // iteration, which is unspecified.
        observerKeys = new ArrayList<>(listenersByKey.keySet());
    }

    @Override
    public void onEvent(Event event) {

        // Only the three keys registered in start have a callback. For any other key this lookup
        // yields null, and the calls below would then throw.
        RequestEventListener requestEventListener = listenersByKey.get(event.getEventKey());

        if (errorChecker.isErrorEvent(event)) {
            // The cast relies on isErrorEvent being true only for ErrorEvent instances.
            requestEventListener.onError((ErrorEvent) event);
        } else {
            requestEventListener.onEvent2(event);
        }
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventKey) {
        // Claims to be the main observer for every key, including keys it never registered.
        return true;
    }

    @Override
    public void checkCodeLength(String code) {

        // A null code or one shorter than six characters disables Done, and six or more enable it.
        // For example, "12345" disables Done and "123456" enables it. Any characters count toward
        // the length, not only digits.
        if (code != null) {
            if (code.length() >= 6)
                phoneValidationView.enableDone();
            else
                phoneValidationView.disableDone();
        } else
            phoneValidationView.disableDone();
    }

    /**
     * Handles replies to resendCode. Success only hides loading. A token-limit error opens the
     * exceeded-SMS dialog, and any other error goes to the view's generic error handler.
     */
    private class ResendSmsCallback implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {
            phoneValidationView.hideLoading();
        }

        @Override
        public void onError(ErrorEvent error) {
            phoneValidationView.hideLoading();
            if (errorChecker.isTokenLimitExceeded(error))
                phoneValidationView.showExceededSmsDialog();
            else {
                phoneValidationView.onError(error);
            }
        }
    }

    /**
     * Handles replies to submitValidationCode. Success reports the phone as validated. Errors are
     * tested in the order below, and only the first matching check picks the view message.
     */
    private class ValidateCodeCallback implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {
            phoneValidationView.hideLoading();
            phoneValidationView.onPhoneValidated();
        }

        @Override
        public void onError(ErrorEvent error) {
            phoneValidationView.hideLoading();
            // Each check is paired with the view method shown next to it, whatever the names
            // suggest; for example, an invalid-phone-number error shows the token-mismatch error.
            if (errorChecker.isInvalidPhoneNumberError(error))
                phoneValidationView.showTokenMismatchError();
            else if (errorChecker.isTokenExpired(error))
                phoneValidationView.showExpiredError();
            else if (errorChecker.isTokenMismatch(error))
                phoneValidationView.showInvalidTokenError();
            else if (errorChecker.isTokenDeactivated(error))
                phoneValidationView.showTokenMismatchMessage();
            else if (errorChecker.isTokenResourceNotFound(error))
                phoneValidationView.showInvalidInputError();
            else if (errorChecker.isTokenInvalidFormat(error))
                phoneValidationView.showInvalidFormatError();
            else {
                // Errors that match none of the six checks fall back to the view's generic
                // handler.
                phoneValidationView.onError(error);
            }
        }
    }

    /**
     * Fills the token field from an incoming validation message event. Events of any other type,
     * and all errors, are ignored, and the loading state is not touched.
     */
    private class ValidationMessageCallback implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {
            if (event instanceof PhoneValidationMessageEvent) {
                PhoneValidationMessageEvent smsEvent = (PhoneValidationMessageEvent) event;
                // The event data is cast to String, so its payload must be the token text.
                phoneValidationView.setToken((String) smsEvent.getData());
            }

        }

        @Override
        public void onError(ErrorEvent error) {

        }
    }
}
