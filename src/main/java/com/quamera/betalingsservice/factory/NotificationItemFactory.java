/*
 * Builds, once per factory, a table from notification type to the mapper object that turns a
 * stored Notification into a NotificationItem for display. The constructor takes each mapper from
 * the application's RoboGuice injector and registers it under every type it serves.
 * toNotificationItem then only looks up the type and delegates. Several types share one mapper
 * instance, so such a mapper must handle all of its types, and a type with no entry yields no item
 * rather than an error.
 */
package com.quamera.betalingsservice.factory;

import android.app.Application;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.db.Notification.NotificationType;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.model.entity.notification.mapper.AmountDueNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.BankAccountNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.CardDueNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.CardPaymentErrorNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.CollectionRequestCancelledBuilder;
import com.quamera.betalingsservice.model.entity.notification.mapper.CollectionRequestExpiredBuilder;
import com.quamera.betalingsservice.model.entity.notification.mapper.CollectionRequestSlipNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.CrExpiredDebtorOnboardingBuilder;
import com.quamera.betalingsservice.model.entity.notification.mapper.DetailedPaymentNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.DueDateErrorNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.LocalizedNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.MandateActivityNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.MandateRequestCancelledBuilder;
import com.quamera.betalingsservice.model.entity.notification.mapper.MandateRequestExpiredNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.MandateValidityNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.NotificationMapper;
import com.quamera.betalingsservice.model.entity.notification.mapper.OnboardingExpiredNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.PayOnCommandNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.PayOnCommandTimeoutBuilder;
import com.quamera.betalingsservice.model.entity.notification.mapper.PaymentActivityNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.PaymentDueNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.PaymentErrorNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.PaymentFailedNotification;
import com.quamera.betalingsservice.model.entity.notification.mapper.ReactivatePhoneNumberBuilder;
import com.quamera.betalingsservice.model.entity.notification.mapper.AddCardBuilder;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;

/**
 * Maps a Notification to a NotificationItem using the mapper registered for its notification type.
 */
public class NotificationItemFactory{
    /**
     * Filled only in the constructor and only read afterwards; each type appears once as a key,
     * and a second put for the same type would replace the earlier mapper.
     */
    private Map<NotificationType, NotificationMapper> handlersByType = new HashMap<>();

    /**
     * Takes the Application only to reach the application-wide injector; whether a mapper object
     * is also shared with other callers depends on how that mapper is scoped.
     */
    @Inject
    public NotificationItemFactory(Application application){
        // Every mapper below comes from this injector, so each one has its own dependencies
        // injected before it is registered.
        Injector injector = RoboGuice.getInjector(application);
        MandateActivityNotification mandateActivityNotification = injector.getInstance(MandateActivityNotification.class);
        BankAccountNotification bankAccountNotification = injector.getInstance(BankAccountNotification.class);
        PaymentActivityNotification paymentActivityNotification = injector.getInstance(PaymentActivityNotification.class);
        AmountDueNotification amountDueNotification = injector.getInstance(AmountDueNotification.class);
        DueDateErrorNotification dueDateErrorNotification = injector.getInstance(DueDateErrorNotification.class);
        CardPaymentErrorNotification cardPaymentErrorNotification = injector.getInstance(CardPaymentErrorNotification.class);
        PaymentErrorNotification paymentErrorNotification = injector.getInstance(PaymentErrorNotification.class);
        CardDueNotification cardDueNotification = injector.getInstance(CardDueNotification.class);
        AddCardBuilder addCardBuilder = injector.getInstance(AddCardBuilder.class);
        DetailedPaymentNotification detailedPaymentNotification = injector.getInstance(DetailedPaymentNotification.class);
        PaymentDueNotification paymentDueNotification = injector.getInstance(PaymentDueNotification.class);
        LocalizedNotification localizedNotification = injector.getInstance(LocalizedNotification.class);
        ReactivatePhoneNumberBuilder reactivatePhoneNumberBuilder = injector.getInstance(ReactivatePhoneNumberBuilder.class);
        CollectionRequestSlipNotification collectionRequestSlipNotification = injector.getInstance(CollectionRequestSlipNotification.class);
        CollectionRequestCancelledBuilder collectionRequestCancelledBuilder = injector.getInstance(CollectionRequestCancelledBuilder.class);
        CollectionRequestExpiredBuilder collectionRequestExpiredBuilder = injector.getInstance(CollectionRequestExpiredBuilder.class);
        PayOnCommandTimeoutBuilder payOnCommandTimeoutBuilder = injector.getInstance(PayOnCommandTimeoutBuilder.class);
        PaymentFailedNotification paymentFailedNotification = injector.getInstance(PaymentFailedNotification.class);
        MandateValidityNotification mandateValidityNotification = injector.getInstance(MandateValidityNotification.class);
        MandateRequestCancelledBuilder mandateRequestCancelledBuilder = injector.getInstance(MandateRequestCancelledBuilder.class);
        MandateRequestExpiredNotification mandateRequestExpiredNotification = injector.getInstance(MandateRequestExpiredNotification.class);
        CrExpiredDebtorOnboardingBuilder crExpiredDebtorOnboardingBuilder = injector.getInstance(CrExpiredDebtorOnboardingBuilder.class);
        OnboardingExpiredNotification onboardingExpiredNotification = injector.getInstance(OnboardingExpiredNotification.class);
        PayOnCommandNotification payOnCommandNotification = injector.getInstance(PayOnCommandNotification.class);

        // Each local mapper is put under one or more types; mandateActivityNotification serves six
        // mandate status types here and below, so a change to its output changes all six.
        handlersByType.put(NotificationType.MANDATE_CANCELED_BY_BANK, mandateActivityNotification);
        // The plural MANDATES_CANCELED_BY_BANK goes to the bank account mapper, not to the mandate
        // mapper used for the singular type above.
        handlersByType.put(NotificationType.MANDATES_CANCELED_BY_BANK, bankAccountNotification);
        handlersByType.put(NotificationType.MANDATE_EXPIRED, mandateActivityNotification);
        handlersByType.put(NotificationType.MANDATE_REJECTED_BY_BANK, mandateActivityNotification);
        handlersByType.put(NotificationType.MANDATE_REJECTED_BY_CREDITOR, mandateActivityNotification);
        handlersByType.put(NotificationType.MANDATE_APPROVED_BY_CREDITOR, mandateActivityNotification);
        handlersByType.put(NotificationType.MANDATE_APPROVED_BY_BANK, mandateActivityNotification);
        // PAYMENT_CANCELED_BY_CREDITOR uses the amount-due mapper, while the five cancel, reject
        // and reverse payment types that follow share paymentActivityNotification.
        handlersByType.put(NotificationType.PAYMENT_CANCELED_BY_CREDITOR, amountDueNotification);
        handlersByType.put(NotificationType.PAYMENT_CANCELED_WITH_MANDATE, paymentActivityNotification);
        handlersByType.put(NotificationType.PAYMENT_CANCELED_WITH_MANDATES, paymentActivityNotification);
        handlersByType.put(NotificationType.PAYMENT_REJECTED, paymentActivityNotification);
        handlersByType.put(NotificationType.PAYMENT_REVERSED_BY_BANK, paymentActivityNotification);
        handlersByType.put(NotificationType.PAYMENT_REVERSED_BY_CREDITOR, paymentActivityNotification);
        // Each FTP_ outcome type gets its own mapper, and none of these four mappers is used for
        // any other type.
        handlersByType.put(NotificationType.FTP_FAILED_NO_CREDITOR_OR_DEBTOR, dueDateErrorNotification);
        handlersByType.put(NotificationType.FTP_FAILED_CAUSE_DIBS_OR_NORDEA, cardPaymentErrorNotification);
        handlersByType.put(NotificationType.FTP_FAILED_NO_CARD, paymentErrorNotification);
        handlersByType.put(NotificationType.FTP_SUCCEEDED, cardDueNotification);
        handlersByType.put(NotificationType.CARD_DUE_TO_EXPIRE, addCardBuilder);
        // detailedPaymentNotification serves three types: this one and the two bill expiry types
        // further down. EBOOK_FI_PAYMENT_SLIP_PENDING on the next line uses paymentDueNotification
        // instead.
        handlersByType.put(NotificationType.FI_PAYMENT_SLIP_PENDING, detailedPaymentNotification);
        handlersByType.put(NotificationType.EBOOK_FI_PAYMENT_SLIP_PENDING, paymentDueNotification);
        handlersByType.put(NotificationType.GENERIC_NOTIFICATION, localizedNotification);
        handlersByType.put(NotificationType.AFTER_BILL_EXPIRED, detailedPaymentNotification);
        handlersByType.put(NotificationType.BEFORE_BILL_EXPIRES, detailedPaymentNotification);
        // collectionRequestSlipNotification is shared by this type, CR_PAY_ON_COMMAND and
        // CR_DEFERRED, so all three render through one mapper.
        handlersByType.put(NotificationType.COLECTION_REQUEST_INSTANT, collectionRequestSlipNotification);
        handlersByType.put(NotificationType.COLLECTION_REQUEST_CANCELLED, collectionRequestCancelledBuilder);
        handlersByType.put(NotificationType.COLLECTION_REQUEST_EXPIRED, collectionRequestExpiredBuilder);
        handlersByType.put(NotificationType.REACTIVATE_PHONE_NUMBER, reactivatePhoneNumberBuilder);
        handlersByType.put(NotificationType.CR_PAY_ON_COMMAND, collectionRequestSlipNotification);
        // CR_PAY_ON_COMMAND_TIMEOUT and CR_PAY_ON_COMMAND_FAILED each get a dedicated mapper,
        // unlike CR_PAY_ON_COMMAND itself, which uses the shared slip mapper.
        handlersByType.put(NotificationType.CR_PAY_ON_COMMAND_TIMEOUT, payOnCommandTimeoutBuilder);
        handlersByType.put(NotificationType.CR_PAY_ON_COMMAND_FAILED, paymentFailedNotification);
        handlersByType.put(NotificationType.CR_DEFERRED, collectionRequestSlipNotification);
        // The three mandate request types are split across three mappers: validity for the instant
        // request, and one each for cancellation and expiry.
        handlersByType.put(NotificationType.MANDATE_REQUEST_INSTANT, mandateValidityNotification);
        handlersByType.put(NotificationType.MANDATE_REQUEST_CANCELLED, mandateRequestCancelledBuilder);
        handlersByType.put(NotificationType.MANDATE_REQUEST_EXPIRED, mandateRequestExpiredNotification);
        // CR_EXPIRED_DEBTOR_ONBOARDING and MR_EXPIRED_DEBTOR_ONBOARDING use different mappers,
        // even though both are onboarding expiry types.
        handlersByType.put(NotificationType.CR_EXPIRED_DEBTOR_ONBOARDING, crExpiredDebtorOnboardingBuilder);
        handlersByType.put(NotificationType.MR_EXPIRED_DEBTOR_ONBOARDING, onboardingExpiredNotification);
        // This is the last registration; a NotificationType that is not put here maps to no item
        // in toNotificationItem.
        handlersByType.put(NotificationType.PAYMENT_TAB_NOTIFICATION_TYPE, payOnCommandNotification);
    }

    /**
     * Returns null when the notification is null, when its type has no registered mapper, or when
     * the mapper itself returns null, so callers must check the result. A null type also finds no
     * mapper, because no null key is ever put. For example, a GENERIC_NOTIFICATION is handed to
     * localizedNotification, and that mapper's item is returned unchanged.
     */
    public NotificationItem toNotificationItem(Notification notification){
        NotificationItem result = null;
        NotificationMapper mapper;
        // The null check comes first so that getNotificationType is never called on null; the
        // assignment inside the condition lets the lookup and its null test share one expression.
        if(notification != null && (mapper = handlersByType.get(notification.getNotificationType())) != null){
            result = mapper.toNotificationItem(notification);

        }
        return result;
    }

}
