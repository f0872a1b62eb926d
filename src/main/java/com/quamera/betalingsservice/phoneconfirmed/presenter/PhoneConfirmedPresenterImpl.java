/*
 * Registers itself with the view on construction and otherwise does nothing: it reports no
 * observer keys, is never the main observer for any key, and ignores events and start.
 */
package com.quamera.betalingsservice.phoneconfirmed.presenter;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.android.gms.common.internal.Preconditions;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.ui.sms_validation.phone_confirmed.view.PhoneConfirmedView;

import java.util.List;

public class PhoneConfirmedPresenterImpl implements PhoneConfirmedPresenter {

    @AssistedInject
    public PhoneConfirmedPresenterImpl(PhoneConfirmedView phoneConfirmedView) {
        Preconditions.checkNotNull(phoneConfirmedView, "view cannot be null!");
        // Hands this presenter to the view right after the null check, so the view can call back
        // into it.
        phoneConfirmedView.setValue(this);
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventKey) {
        return false;
    }

    @Override
    public List<EventContext> getObserverKeys() {
        // Callers of getObserverKeys get null here, not an empty list, and must handle that.
        return null;
    }

    @Override
    public void onEvent(Event event) {

    }

    @Override
    public void start() {

    }
}
