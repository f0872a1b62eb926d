package com.quamera.betalingsservice.mandate;

import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.db.AgreementStatus;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.EventContextFactory;

import java.util.List;

/**
 * This class handles notifications by saving them and fetching the affected data
 */

public class NotificationHandler {
    @Inject
    private AppDao database;
    @Inject
    private OperationExecutor dispatcher;
    @Inject
    private OperationFactory restOperationFactory;
    @Inject
    private EventContextFactory keyFactory;

    @Inject
    NotificationHandler() {
    }

    /**
     * Support get mandate id for notification
     * @param notification POJO class
     * @return the first mandate id, or null if there is none
     */
    private String getMandateId(Notification notification) {
        // Requires getDetails() to be non-null.
        List<String> mandateNotificationIds = notification.getDetails().getMandateIds();
        // Only the first mandate id is used; ids [m1, m2] fetch details of m1 only.
        return mandateNotificationIds == null || mandateNotificationIds.isEmpty() ? null : notification.getDetails().getMandateIds().get(0);
    }

    /**
     * This method fetches the mandates
     */
    private void fetchMandates() {
        EventContext operationKey = keyFactory.createContextFromResource(R.string.event_key_mandates_operation);
        RestOperation fetchMandatesOperation = restOperationFactory.getMandates(operationKey);
        // Marked nested, unlike fetchPaymentDetails, which submits its operation without the flag.
        fetchMandatesOperation.setIsNestedOperation(true);
        dispatcher.submit(fetchMandatesOperation);
    }

    /**
     * This method support fetch payment details
     * @param notification POJO class
     */
    private void fetchAllPaymentDetails(Notification notification) {
        // A null list fetches nothing; each id gets its own nested request.
        List<String> paymentIds = getPaymentIds2(notification);
        if (paymentIds != null) {
            for (String paymentId : paymentIds) {
                fetchNestedPaymentDetails(paymentId);
            }
        }
    }

    private void handleFtpNotification(Notification notification) {
        String paymentId = getPaymentId(notification);
        if (paymentId != null) {
            fetchPaymentDetails(paymentId);
        }
    }

    private void handleMandateStatus(Notification notification) {
        String mandateId = getMandateId(notification);
        if (mandateId != null) {
            // Always requests with status ACTIVE, whatever the mandate notification type was.
            fetchMandateDetails(mandateId, AgreementStatus.ACTIVE.name());
        }
    }

    private void handlePaymentCancelled(Notification notification) {
        String paymentId = getPaymentId(notification);
        if (paymentId != null) {
            fetchNestedPaymentDetails(paymentId);
        }
    }

    /**
     * This method support fetch payment details
     * @param paymentId String with unique payment id
     */
    private void fetchPaymentDetails(String paymentId) {
        EventContext operationKey = keyFactory.createContextFromResource(R.string.event_key_payment_details_operation);
        // Uses the slip-details request under the same event key as nested payment details.
        RestOperation fetchPaymentDetailsOperation = restOperationFactory.getPaymentSlipDetails(paymentId, operationKey);
        dispatcher.submit(fetchPaymentDetailsOperation);
    }

    /**
     * This method support fetch nested payment details
     * @param paymentId String with unique payment id
     */
    private void fetchNestedPaymentDetails(String paymentId) {
        EventContext operationKey = keyFactory.createContextFromResource(R.string.event_key_payment_details_operation);
        RestOperation fetchPaymentDetailsOperation = restOperationFactory.getPaymentDetails(paymentId, operationKey);
        fetchPaymentDetailsOperation.setIsNestedOperation(true);
        dispatcher.submit(fetchPaymentDetailsOperation);
    }

    /**
     * Saves the notification and fetches the data affected by its type
     *
     * @param notification POJO object
     */
    protected void handleNotification(Notification notification) {
        // Notifications without a type are neither saved nor acted on.
        if (notification.getNotificationType() != null) {
            // Saved before any fetch, including types the switch ignores.
            database.saveNotification(notification);

            switch (notification.getNotificationType()) {
                case MANDATE_APPROVED_BY_CREDITOR :
                case MANDATE_APPROVED_BY_BANK :
                case MANDATE_REJECTED_BY_BANK :
                case MANDATE_REJECTED_BY_CREDITOR :
                case MANDATE_CANCELED_BY_BANK :
                case MANDATE_EXPIRED : {
                    handleMandateStatus(notification);
                    break;
                }
                case MANDATES_CANCELED_BY_BANK : {
                    fetchMandates();
                    break;
                }
                case PAYMENT_CANCELED_BY_CREDITOR :
                case PAYMENT_REJECTED :
                case PAYMENT_REVERSED_BY_BANK :
                case PAYMENT_REVERSED_BY_CREDITOR : {
                    handlePaymentCancelled(notification);
                    break;
                }
                // Payment first, then its mandate; each uses the first id of its list.
                case PAYMENT_CANCELED_WITH_MANDATE : {
                    handlePaymentCancelled(notification);
                    handleMandateStatus(notification);
                    break;
                }
                case FTP_SUCCEEDED :
                case FTP_FAILED_CAUSE_DIBS_OR_NORDEA :
                case FTP_FAILED_NO_CARD :
                case FTP_FAILED_NO_CREDITOR_OR_DEBTOR : {
                    handleFtpNotification(notification);
                    break;
                }
                // Every payment id is fetched, then the whole mandate list rather than single
                // mandates.
                case PAYMENT_CANCELED_WITH_MANDATES : {
                    fetchAllPaymentDetails(notification);
                    fetchMandates();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Handled in list order; the list and its elements must be non-null.
     */
    public void handleNotifications(List<Notification> notifications) {
        for (Notification notification : notifications) {
            handleNotification(notification);
        }
    }

    /**
     * Returns the first payment id of the notification
     * @param notification POJO class notification
     * @return String with unique payment id, or null if there is none
     */
    protected String getPaymentId(Notification notification) {
        List<String> paymentnotificationIds = notification.getDetails().getPaymentIds();
        // Returns the first id; a null or empty list gives null, so callers skip the request.
        return paymentnotificationIds == null || paymentnotificationIds.isEmpty() ? null : notification.getDetails().getPaymentIds().get(0);
    }

    /**
     * This method support list with payment ids notification
     * @param notification POJO class notification
     * @return List<String> payment notification ids
     */
    protected List<String> getPaymentIds2(Notification notification) {
        // Returns the stored list, possibly null; callers must check before iterating.
        return notification.getDetails() == null ? null : notification.getDetails().getPaymentIds();
    }

    /**
     * This method submits a nested request for the mandate details
     * @param mandateId String unique mandate id
     * @param mandateStatus String mandate status
     */
    public void fetchMandateDetails(String mandateId, String mandateStatus) {
        // Submitted as nested; the status string is an AgreementStatus name, e.g. ACTIVE.
        EventContext operationKey = keyFactory.createContextFromResource(R.string.event_key_mandate_details_operation);
        RestOperation fetchMandateDetailsOperation = restOperationFactory.getMandateDetails(mandateId, mandateStatus, operationKey);
        fetchMandateDetailsOperation.setIsNestedOperation(true);
        dispatcher.submit(fetchMandateDetailsOperation);
    }
}
