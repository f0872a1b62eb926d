/*
 * Maps the notification behind the cr_expired_debtor_onboarding strings to a NotificationItem and
 * replaces the inherited toNotificationItem. Title and body come from fixed string resources. The
 * body is filled with the single creditor name from buildArgs, and the detail entity is copied
 * onto the item. addActivity is never called, so no ActivityLifeModifier is set.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class CrExpiredDebtorOnboardingBuilder extends NotificationBuilder {

    @Inject
    private ResourceHelper resourceProvider;
    @Inject
    private StringHelper textFormatter;

    @Override
    public NotificationItem toNotificationItem(Notification item) {
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setNotificationId(item.getId());
        notificationItem.setNotificationDate(item.getCreatedAt());
        // No infoProvider field is declared in this class, so this uses the protected one injected
        // into NotificationBuilder.
        notificationItem.setNotificationIcon(infoProvider.getType(item));
        notificationItem.setNotificationTitle(resourceProvider.getFormattedString(
                R.string.notification_cr_expired_debtor_onboarding_title));
        notificationItem.setNotificationDescription(resourceProvider.getFormattedString(
                R.string.notification_cr_expired_debtor_onboarding_body, buildArgs(item.getDetails()).toArray()));
        notificationItem.setNotificationStatus(infoProvider.getNotificationStatus(item));
        notificationItem.setNotificationType(item.getNotificationType());
        notificationItem.setNotificationDetails(item.getDetails());

        return notificationItem;
    }

    @Override
    protected List<String> buildArgs(DetailEntity notification) {
        List<String> args = new ArrayList<>();
        // Title-cases the first creditor name; an empty creditor list makes get(0) throw
        // IndexOutOfBoundsException.
        args.add(textFormatter.toTitleCase(notification.getCreditorNames().get(0)));
        return args;
    }

    /**
     * Empty, and this class's toNotificationItem never calls it.
     */
    @Override
    protected void addActivity(NotificationItem notificationItem, DetailEntity notification, AppDao dao, ActivityLifeModifierFactory modifierFactory) {

    }
}
