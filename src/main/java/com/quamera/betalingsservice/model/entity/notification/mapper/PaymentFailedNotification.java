/*
 * Maps a failed pay-on-command notification. It chooses between two fixed pairs of title and body
 * resources by comparing the detail entity's error reason with a resolved string resource. Both
 * branches format the body with the same one-element argument list, the first creditor name in
 * title case. The id, date, type, status, icon and detail entity are copied onto the item, and
 * addActivity is empty, so no activity modifier is set here.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.util.NotificationTextBuilder;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class PaymentFailedNotification extends NotificationBuilder {
    @Inject
    private ResourceHelper stringResolver;

    @Inject
    private NotificationTextBuilder notificationDisplayProvider;

    @Inject
    private StringHelper nameFormatter;

    @Override
    public NotificationItem toNotificationItem(final Notification notification) {
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setNotificationId(notification.getId());
        notificationItem.setNotificationDate(notification.getCreatedAt());
        notificationItem.setNotificationIcon(notificationDisplayProvider.getType(notification));

        // The comparison is against the resource's resolved text, not a key, so it matches only
        // when the stored reason equals that text exactly, including case.
        if (notification.getDetails().getErrReason().equals(stringResolver.getFormattedString(R.string.notification_pay_on_command_err_reason))) {
            // A matching reason selects the failed-card title and body resources.
            notificationItem.setNotificationTitle(stringResolver.getFormattedString(R.string.notification_pay_on_command_failed_card_title));
            notificationItem.setNotificationDescription(stringResolver.getFormattedString(R.string.notification_pay_on_command_failed_card_body, buildArgs(notification.getDetails()).toArray()));
        } else {
            // Any other reason, including one that differs only in case, selects the generic
            // failed title and body resources.
            notificationItem.setNotificationTitle(stringResolver.getFormattedString(R.string.notification_pay_on_command_failed_others_title));
            notificationItem.setNotificationDescription(stringResolver.getFormattedString(R.string.notification_pay_on_command_failed_others_body, buildArgs(notification.getDetails()).toArray()));
        }

        notificationItem.setNotificationStatus(notificationDisplayProvider.getNotificationStatus(notification));
        notificationItem.setNotificationType(notification.getNotificationType());
        notificationItem.setNotificationDetails(notification.getDetails());
        return notificationItem;
    }

    @Override
    protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
                               ActivityLifeModifierFactory activityLifeModifierFactory) {
    }

    @Override
    protected List<String> buildArgs(DetailEntity detailEntity) {
        List<String> args = new ArrayList<>();
        // Only the first creditor name is used, and an empty creditor list makes get(0) throw.
        args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));

        return args;
    }
}
