/*
 * Handles incoming Firebase push messages by reading the "notificationType" data entry and
 * choosing follow-up work. Collection request and mandate request types have their "detail" JSON
 * parsed into a DetailEntity. The instant, pay-on-command and deferred collection types, and the
 * instant mandate type, also post a sticky holder on the default EventBus that is built from that
 * detail. A details fetch for the request ids is then submitted to the injected executor. A phone
 * number reactivation type submits a debtor fetch instead, and a notifications history fetch is
 * submitted last for every message. The injected fields are filled in onCreate, which the service
 * lifecycle runs before any message arrives.
 */
package com.quamera.betalingsservice.gcm.service;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.holder.CollectionRequestHolder;
import com.quamera.betalingsservice.holder.MandateHolder;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.EventContextFactory;

import org.greenrobot.eventbus.EventBus;

import roboguice.RoboGuice;

public class BSGcmListenerService extends FirebaseMessagingService {

    private static final int REQUEST_CODE = 0;
    /**
     * Equal to REQUEST_CODE, which is 0, and used only as a list index, so the mappers below take
     * the first creditor name.
     */
    private static final int FIRST_NOTIFICATION_ID = REQUEST_CODE;
    private static final String NOTIFICATION_DETAIL_KEY = "detail";
    private static final String NOTIFICATION_TYPE_KEY = "notificationType";
    @Inject
    private OperationExecutor executor;
    @Inject
    private OperationFactory operationFactory;
    @Inject
    private EventContextFactory eventKeyResolver;

    private CollectionRequestHolder toCollectionRequestModel(DetailEntity detailEntity) {
        CollectionRequestModel collectionRequest = new CollectionRequestModel();
        collectionRequest.setCreatedDate(detailEntity.getCollectionRequestSentDate());
        collectionRequest.setId(detailEntity.getCollectionRequestIds());
        // Only the first creditor name is kept; an empty name list makes List.get throw
        // IndexOutOfBoundsException.
        collectionRequest.setCreditorName(detailEntity.getCreditorNames().get(FIRST_NOTIFICATION_ID));
        collectionRequest.setExpiryTimeoutSeconds(detailEntity.getCollectionRequestValidityDurationInSeconds());
        return new CollectionRequestHolder(collectionRequest);
    }

    private MandateHolder toMandateModel(DetailEntity detailEntity) {
        Mandate mandate = new Mandate();
        mandate.setMandateRequestIds(detailEntity.getMandateRequestIds());
        Creditor creditor = new Creditor();
        creditor.setName(detailEntity.getCreditorNames().get(FIRST_NOTIFICATION_ID));
        mandate.setCreditor(creditor);
        mandate.setMandateRequestValidityDurationInHours(detailEntity.getMandateRequestValidityDurationInHours());
        // The sent date is stored in its String.valueOf form, because the mandate keeps its
        // creation date as text.
        mandate.setCreationDate(String.valueOf(detailEntity.getMandateRequestSentDate()));
        return new MandateHolder(mandate);
    }

    private DetailEntity parseDetailEntity(RemoteMessage remoteMessage) {
        // Gson maps the JSON string held under "detail"; a message without that entry gives null.
        return new Gson().fromJson(remoteMessage.getData().get(NOTIFICATION_DETAIL_KEY), DetailEntity.class);
    }

    private String getNotificationType(RemoteMessage remoteMessage) {
        return remoteMessage.getData().get(NOTIFICATION_TYPE_KEY);
    }

    /**
     * Matches seven collection request types by comparing each enum's toString with the raw type
     * string. Calling equals on the constant side makes a missing type (null) simply fail to
     * match.
     */
    private boolean isCollectionRequestNotification(RemoteMessage remoteMessage) {
        String type = getNotificationType(remoteMessage);
        return Notification.NotificationType.COLECTION_REQUEST_INSTANT.toString().equals(type) ||
                Notification.NotificationType.COLLECTION_REQUEST_CANCELLED.toString().equals(type) ||
                Notification.NotificationType.COLLECTION_REQUEST_EXPIRED.toString().equals(type) ||
                Notification.NotificationType.CR_PAY_ON_COMMAND.toString().equals(type) ||
                Notification.NotificationType.CR_PAY_ON_COMMAND_TIMEOUT.toString().equals(type) ||
                Notification.NotificationType.CR_PAY_ON_COMMAND_FAILED.toString().equals(type) ||
                Notification.NotificationType.CR_DEFERRED.toString().equals(type);
    }

    private boolean isReactivatePhoneNumberNotification(RemoteMessage remoteMessage) {
        // Same lookup as getNotificationType, done inline.
        String type = remoteMessage.getData().get(NOTIFICATION_TYPE_KEY);
        return Notification.NotificationType.REACTIVATE_PHONE_NUMBER.toString().equals(type);
    }

    private boolean isMandateRequestNotification(RemoteMessage remoteMessage) {
        String type = getNotificationType(remoteMessage);
        // Matches the three mandate request types: instant, expired and cancelled.
        return Notification.NotificationType.MANDATE_REQUEST_INSTANT.toString().equals(type) ||
                Notification.NotificationType.MANDATE_REQUEST_EXPIRED.toString().equals(type) ||
                Notification.NotificationType.MANDATE_REQUEST_CANCELLED.toString().equals(type);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injects the @Inject fields after super.onCreate; until this runs, executor,
        // operationFactory and eventKeyResolver are null.
        RoboGuice.getOrCreateBaseApplicationInjector((Application) getApplicationContext()).injectMembers(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The three type groups are disjoint, so at most one branch runs and the order of the
        // checks does not change the outcome.
        if (isCollectionRequestNotification(remoteMessage)) {
            DetailEntity detailEntity = parseDetailEntity(remoteMessage);
            // Only instant, pay-on-command and deferred collection types post a sticky holder;
            // cancelled, expired, timeout and failed go straight to the details fetch. A sticky
            // post is kept by EventBus for subscribers that register later.
            if (Notification.NotificationType.COLECTION_REQUEST_INSTANT.toString().equals(getNotificationType(remoteMessage)) || Notification.NotificationType.CR_PAY_ON_COMMAND.toString().equals(getNotificationType(remoteMessage)) || Notification.NotificationType.CR_DEFERRED.toString().equals(getNotificationType(remoteMessage))) {
                CollectionRequestHolder holder = toCollectionRequestModel(detailEntity);
                EventBus.getDefault().postSticky(holder);
            }
            // Submitted for every collection type, after the sticky post when there is one, with a
            // context built from the collection request details event key.
            executor.submit(operationFactory.getCollectionRequestDetails(detailEntity.getCollectionRequestIds(), false
                    , eventKeyResolver.createContext(getString(R.string.event_key_arizona_collection_request_details))));
        } else if (isMandateRequestNotification(remoteMessage)) {
            DetailEntity detailEntity = parseDetailEntity(remoteMessage);
            // Only the instant mandate type posts a sticky MandateHolder; expired and cancelled
            // mandates only trigger the details fetch.
            if (Notification.NotificationType.MANDATE_REQUEST_INSTANT.toString().equals(getNotificationType(remoteMessage))) {
                MandateHolder holder = toMandateModel(detailEntity);
                EventBus.getDefault().postSticky(holder);
            }
            executor.submit(operationFactory.getMandateRequestDetails(detailEntity.getMandateRequestIds(), false
                    , eventKeyResolver.createContext(getString(R.string.event_key_mandate_request_details))));
        } else if (isReactivatePhoneNumberNotification(remoteMessage)) {
            RestOperation operation = operationFactory.getDebtor(eventKeyResolver.createContextFromResource(R.string.event_key_debtor_retrieving_operation));
            // The nested flag is set before submission so the executor receives the operation
            // already marked.
            operation.setIsNestedOperation(true);
            executor.submit(operation);
        }
        // Runs after whichever branch matched and also for unmatched types, so every message
        // refreshes the notification history.
        executor.submit(operationFactory.getNotifications(eventKeyResolver.createContextFromResource(R.string.event_key_get_notifications_history)));
    }
}
