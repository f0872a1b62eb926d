/*
 * Exercises the push-message service and the token service with a signed-in debtor. Each message
 * test builds BSGcmListenerService through Robolectric and passes it a RemoteMessage whose data
 * bundle holds a notificationType and an optional detail JSON. It then checks the effects: sticky
 * holders on the default EventBus, rows read through AppDao, events reaching an observer on the
 * app's EventDispatcher, and the backend's state read through an admin call. Sticky events stay on
 * the default bus between tests, so some tests clear them first. That way a holder posted earlier
 * cannot decide their checks.
 */
package com.quamera.betalingsservice.gcm;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.gcm.service.BSGcmListenerService;
import com.quamera.betalingsservice.gcm.service.BSInstanceIDListenerService;
import com.quamera.betalingsservice.holder.CollectionRequestHolder;
import com.quamera.betalingsservice.holder.MandateHolder;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.entity.PhoneNumberStatus;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.GCMRegistrationId;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.GCMIdRegisteringOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import roboguice.RoboGuice;

/**
 * J20: push messages reaching BSGcmListenerService (as the Firebase messaging stand-in delivers
 * them) refresh and route (agreement request, payment request, phone reactivation); the push token is registered (BSInstanceIDListenerService) and removed
 * (the GCM deleting operation) at the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private Injector injector;
    private AppDao dao;

    @Before
    public void setUp() throws Exception {
        // The DAO comes from the injector that sign-in returns, so reads go through the same graph
        // the services use.
        injector = SignedInDebtor.signIn();
        dao = injector.getInstance(AppDao.class);
    }

    /**
     * Only the data bundle is filled in. The detail key is left out when detail is null, so such a
     * message carries just its type.
     */
    private static RemoteMessage message(String type, String detail) {
        Bundle data = new Bundle();
        data.putString("notificationType", type);
        if (detail != null) {
            data.putString("detail", detail);
        }
        return new RemoteMessage(data);
    }

    /** Collects the events of that key from the app's EventDispatcher. */
    private List<Event> observe(int keyId) {
        final EventContext key = injector.getInstance(EventContextFactory.class).createContextFromResource(keyId);
        // A copy-on-write list lets the test thread poll it in await while the observer adds
        // events.
        final List<Event> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The observer listens to this one key and claims to be the main observer for any key it
        // is asked about. It is registered before the message is sent, so the refresh cannot come
        // before it is listening.
        injector.getInstance(EventDispatcher.class).getSubject().registerObserver(new Observer() {
            @Override
            public void onEvent(Event event) {
                events.add(event);
            }

            @Override
            public List<EventContext> getObserverKeys() {
                return java.util.Collections.singletonList(key);
            }

            @Override
            public boolean isMainObserverForKey(EventContext eventKey) {
                return true;
            }
        });
        return events;
    }

    /** Anna's device at the stand-in (the one that security token names). */
    private JsonObject device(String token) throws Exception {
        // Scans every device in the admin state for one whose securityToken matches. If none
        // matches, an AssertionError is thrown.
        for (java.util.Map.Entry<String, JsonElement> device
                : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonObject("devices").entrySet()) {
            if (token.equals(device.getValue().getAsJsonObject().get("securityToken").getAsString())) {
                return device.getValue().getAsJsonObject();
            }
        }
        throw new AssertionError("no device for " + token);
    }

    @Test
    public void agreementRequestPushPostsItsHolderAndRefreshesRequestAndNotifications() throws Exception {
        List<Event> refreshed = observe(R.string.event_key_get_notifications_history);
        // create() runs the service's onCreate before the message is delivered.
        BSGcmListenerService service = Robolectric.buildService(BSGcmListenerService.class).create().get();

        service.onMessageReceived(message("instantNotificationMandateRequestCreated",
                "{\"mandateRequestIds\":\"mr1\",\"creditorNames\":[\"Fitness Nord\"],\"mandateRequestValidityDurationInHours\":72}"));

        // The holder is read right after onMessageReceived returns, without waiting, so it must be
        // posted before that call ends. Storage and refresh are awaited instead.
        MandateHolder holder = EventBus.getDefault().getStickyEvent(MandateHolder.class);
        assertNotNull(holder);
        assertEquals("Fitness Nord", holder.getMandate().getCreditor().getName());
        await("agreement request stored", () -> dao.getMandate("mr1") != null);
        await("notifications refreshed", () -> !refreshed.isEmpty());
        // Only the first refresh event is checked. It must be a result, not an ErrorEvent.
        assertFalse(refreshed.get(0) instanceof ErrorEvent);
    }

    @Test
    public void unknownPushOnlyRefreshesNotifications() throws Exception {
        // Sticky events are cleared so that a MandateHolder left by an earlier test cannot break
        // the null check below.
        EventBus.getDefault().removeAllStickyEvents();
        List<Event> refreshed = observe(R.string.event_key_get_notifications_history);
        BSGcmListenerService service = Robolectric.buildService(BSGcmListenerService.class).create().get();

        service.onMessageReceived(message("somethingNew", null));

        await("notifications refreshed", () -> !refreshed.isEmpty());
        assertFalse(refreshed.get(0) instanceof ErrorEvent);
        assertNull(EventBus.getDefault().getStickyEvent(MandateHolder.class));
        // No agreement request is stored, so an unknown type triggers only the notifications
        // refresh.
        assertNull(dao.getMandate("mr1"));
    }

    @Test
    public void paymentRequestPushPostsItsHolderAndStoresTheRequest() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        BSGcmListenerService service = Robolectric.buildService(BSGcmListenerService.class).create().get();

        // The type string comes from the enum's toString, so it is the same text the app's own
        // enum produces.
        service.onMessageReceived(message(Notification.NotificationType.COLECTION_REQUEST_INSTANT.toString(),
                "{\"collectionRequestIds\":\"cr1\",\"creditorNames\":[\"Webshoppen\"],\"validityDurationInSeconds\":86400}"));

        CollectionRequestHolder holder = EventBus.getDefault().getStickyEvent(CollectionRequestHolder.class);
        assertNotNull(holder);
        assertEquals("cr1", holder.getCollectionRequest().getId());
        assertEquals("Webshoppen", holder.getCollectionRequest().getCreditorName());
        await("payment request stored", () -> {
            for (CollectionRequestModel request : dao.getCollectionRequests()) {
                // The push detail carries no amount, so a stored amount of 199.0 shows the request
                // was fetched from the backend and not built from the push alone.
                if ("cr1".equals(request.getId()) && request.getAmount() == 199.0) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void phoneReactivationPushRefreshesTheStoredDebtor() throws Exception {
        // The backend's status is changed before the push, so the stored debtor can only show
        // DEACTIVATED by being fetched again.
        SignedInDebtor.admin("PATCH", "/admin/debtors/1001", "{\"phoneNumberStatus\":\"DEACTIVATED\"}");
        BSGcmListenerService service = Robolectric.buildService(BSGcmListenerService.class).create().get();

        service.onMessageReceived(message(Notification.NotificationType.REACTIVATE_PHONE_NUMBER.toString(), null));

        // The null check comes first because getDebtor is called twice and may return null until
        // the refresh lands.
        await("debtor refreshed", () -> dao.getDebtor() != null
                && dao.getDebtor().getPhoneNumberStatus() == PhoneNumberStatus.DEACTIVATED);
    }

    @Test
    public void pushTokenRegisteredThenRemovedAtTheBackend() throws Exception {
        BSInstanceIDListenerService ids = Robolectric.buildService(BSInstanceIDListenerService.class).create().get();

        // The session's security token is read first. device() uses it to find this session's
        // device record at the backend.
        String token = injector.getInstance(SessionManager.class).getSecurityToken();
        // The service receives the new token directly, the way the messaging library would hand it
        // over.
        ids.onNewToken("push-token-1");

        await("token registered", () -> device(token).has("pushToken"));
        assertEquals("push-token-1", device(token).get("pushToken").getAsString());

        OperationFactory operations = injector.getInstance(OperationFactory.class);
        // SignedInDebtor.run executes the delete operation and returns the event it ends with. The
        // event context is named by the GCM deleting key's string.
        Object event = SignedInDebtor.run(injector, operations.deleteGcmId(
                injector.getInstance(EventContextFactory.class).createContext(service(R.string.event_key_gcm_deleteng))));
        assertFalse(event instanceof ErrorEvent);
        // The backend is read right after run returns, so the removal has already happened by
        // then.
        assertFalse(device(token).has("pushToken"));
    }

    @Test
    public void pushTokenRegistrationKeepsItsSignatureThroughAParcel() throws Exception {
        NemIdSignature signature = new NemIdSignature("challenge-1", "c2lnbmVk");
        RestOperation operation = injector.getInstance(OperationFactory.class).registerGcmId("push-token-2", null, signature,
                injector.getInstance(EventContextFactory.class).createContext(service(R.string.event_key_gcm_id_registering)), null);
        // Round trip: write the operation, rewind to position 0 so reading starts at its first
        // byte, then read it back with the operation class's loader.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(operation, 0);
        parcel.setDataPosition(0);
        RestOperation restored = parcel.readParcelable(GCMIdRegisteringOperation.class.getClassLoader());
        // Injected fields are set again on the rebuilt operation, from the application injector,
        // before it is run.
        restored.injectFields(RoboGuice.getInjector(org.robolectric.RuntimeEnvironment.getApplication()));

        // The backend answers with the registration it took.
        assertEquals(new GCMRegistrationId("push-token-2", null, signature), SignedInDebtor.data(injector, restored));
    }

    /**
     * Turns a string resource id into its text, which createContext takes as the service name.
     */
    private static String service(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
