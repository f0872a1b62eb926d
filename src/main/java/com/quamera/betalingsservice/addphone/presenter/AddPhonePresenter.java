package com.quamera.betalingsservice.addphone.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.android.gms.common.internal.Preconditions;
import com.google.inject.Inject;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.model.ws.request.WSPhoneNumberRequest;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.utils.wrapper.PhoneNumberWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the add-phone screen. It checks the typed number, sends it to the server and sends each
 * response event to the callback registered for that event's key.
 */
public class AddPhonePresenter implements AddPhoneContract {

    private static final String KEY_PHONE_NUMBER = "add_phone_number";

    @Inject
    private ErrorHelper errorChecker;
    @Inject
    private EventContextFactory stringResolver;
    @Inject
    private OperationExecutor eventDispatcher;
    @Inject
    private OperationFactory restOperations;
    @Inject
    private DateUtils appSettings;

    /**
     * Both stay null until start builds them.
     */
    private List<EventContext> observerKeys;
    private Map<EventContext, RequestEventListener> listenersByKey;

    private AddPhoneView view;
    /**
     * The last input checked by validatePhoneNumber; it is what saveState keeps.
     */
    private PhoneNumberWrapper currentPhoneNumber;
    /**
     * The number sent by registerPhoneNumber, handed to the code screen when the server accepts it.
     */
    private PhoneNumberWrapper pendingPhoneNumber;

    @AssistedInject
    public AddPhonePresenter(AddPhoneView view) {
        Preconditions.checkNotNull(view, "view cannot be null!");
        this.view = view;
        view.setValue(this);
    }

    @Override
    public String getCountryName(Country country) {
        if (appSettings.getDanishLocale().equals(appSettings.getLocale())) {
            return country.getCountryNameDa();
        }
        return country.getCountryNameEn();
    }

    @Override
    public void restoreState(Bundle savedState) {
        if (savedState != null && savedState.containsKey(KEY_PHONE_NUMBER)) {
            PhoneNumberWrapper saved = savedState.getParcelable(KEY_PHONE_NUMBER);
            view.showPhoneNumber(saved);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        if (currentPhoneNumber != null) {
            outState.putParcelable(KEY_PHONE_NUMBER, currentPhoneNumber);
        }
    }

    @Override
    public void onCancel() {
        pendingPhoneNumber = null;
        view.hideLoading();
    }

    @Override
    public void registerPhoneNumber(String prefix, String phoneNumber) {
        view.showLoading();
        pendingPhoneNumber = new PhoneNumberWrapper(prefix, phoneNumber.trim());
        // The request carries the current locale tag together with the full number.
        WSPhoneNumberRequest request = new WSPhoneNumberRequest(appSettings.getLocaleTag(), pendingPhoneNumber.getFullPhoneNumber());
        eventDispatcher.submit(restOperations.updatePhoneNumber(
                stringResolver.createContextFromResource(R.string.event_key_update_phone_number), request));
    }

    /**
     * An empty number shows the hint style and keeps the button off. A number with no prefix
     * keeps it off as well.
     */
    @Override
    public void validatePhoneNumber(String prefix, String phoneNumber) {
        currentPhoneNumber = new PhoneNumberWrapper(prefix, phoneNumber);
        if (TextUtils.isEmpty(phoneNumber)) {
            view.setRegularPhoneFont();
            view.disableValidateButton();
        } else {
            view.setBoldPhoneFont();
            if (TextUtils.isEmpty(prefix)) {
                view.disableValidateButton();
            } else {
                view.enableValidateButton();
            }
        }
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public void start() {
        listenersByKey = new HashMap<>();
        listenersByKey.put(stringResolver.createContextFromResource(R.string.event_key_update_phone_number), new RegisterPhoneCallback());
        observerKeys = new ArrayList<>(listenersByKey.keySet());
    }

    @Override
    public void onEvent(Event event) {
        RequestEventListener requestEventListener = listenersByKey.get(event.getEventKey());
        if (requestEventListener == null) {
            return;
        }
        if (errorChecker.isErrorEvent(event)) {
            requestEventListener.onError((ErrorEvent) event);
        } else {
            requestEventListener.onEvent2(event);
        }
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventKey) {
        return true;
    }

    /**
     * Success opens the code screen for the number sent. A token-limit error, an invalid number
     * and a deactivated number get their own messages; other errors go to the generic handler.
     */
    private class RegisterPhoneCallback implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {
            view.hideLoading();
            if (pendingPhoneNumber != null) {
                view.openValidatePhone(new Pair<>(pendingPhoneNumber.getPrefix(), pendingPhoneNumber.getPhoneNumber()));
                pendingPhoneNumber = null;
            }
        }

        @Override
        public void onError(ErrorEvent error) {
            view.hideLoading();
            pendingPhoneNumber = null;
            if (errorChecker.isTokenLimitExceeded(error)) {
                view.showExceededSmsDialog();
            } else if (errorChecker.isInvalidPhoneNumberError(error)) {
                view.showInvalidPhoneError();
            } else if (errorChecker.isTokenDeactivated(error)) {
                view.showDeactivatedError();
            } else {
                view.onError(error);
            }
        }
    }
}
