/*
 * Maps a pay-on-command notification to an upcoming-payment item whose title and body come from
 * fixed string resources. It sets the activity modifier inside toNotificationItem itself, using an
 * injected factory rather than the factory passed to addActivity, which is left empty. The icon
 * and status come from the injected NotificationTextBuilder, and the detail entity is attached to
 * the item.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.NotificationTextBuilder;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class PayOnCommandNotification extends NotificationBuilder {

    @Inject
    private ResourceHelper stringResolver;

    @Inject
    private NotificationTextBuilder notificationDisplayProvider;

    /**
     * This injected factory is the only one used in this class. The ActivityLifeModifierFactory
     * that addActivity receives is ignored.
     */
    @Inject
    private ActivityLifeModifierFactory activityModifierFactory;

    @Inject
    protected StringHelper nameFormatter;

    @Inject
    protected DateUtils dateFormatter;

    @Override
    public NotificationItem toNotificationItem(final Notification notification) {
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setNotificationId(notification.getId());
        notificationItem.setNotificationDate(notification.getCreatedAt());
        notificationItem.setNotificationIcon(notificationDisplayProvider.getType(notification));
        // The title comes from the notification title resource, while the description below uses
        // the push-notification body resource.
        notificationItem.setNotificationTitle(stringResolver.getFormattedString(R.string.notification_upcoming_payment_title));
        notificationItem.setNotificationDescription(stringResolver.getFormattedString(R.string.push_notification_upcoming_payment_body, buildArgs(notification.getDetails())));
        notificationItem.setNotificationStatus(notificationDisplayProvider.getNotificationStatus(notification));
        notificationItem.setNotificationType(notification.getNotificationType());
        notificationItem.setNotificationDetails(notification.getDetails());
        // Every item from this class gets the same main-activity modifier, built with the constant
        // 1, whatever the notification's details hold.
        notificationItem.setActivityLifeModifier(activityModifierFactory.mainActivityModifier(1));
        return notificationItem;
    }

    @Override
    protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
                               ActivityLifeModifierFactory activityLifeModifierFactory) {
    }

    @Override
    protected List<String> buildArgs(DetailEntity detailEntity) {
        // No values are taken from the detail entity, so the list is always empty.
        List<String> args = new ArrayList<>();
        return args;
    }
}
