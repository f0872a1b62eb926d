/*
 * Maps a stored notification directly to a display item without formatting any text. The id,
 * creation date and type are copied. The icon and status come from the injected text builder. The
 * title and description are filled with the notification's localization keys as they are.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.util.NotificationTextBuilder;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

public class LocalizedNotification implements NotificationMapper {
  @Inject private NotificationTextBuilder notificationDisplayProvider;

  @Override public NotificationItem toNotificationItem(Notification notification) {
    NotificationItem notificationItem = new NotificationItem();

    notificationItem.setNotificationId(notification.getId());
    notificationItem.setNotificationDate(notification.getCreatedAt());
    notificationItem.setNotificationIcon(notificationDisplayProvider.getType(notification));
    // The raw title and body keys are stored without any resource lookup or argument substitution.
    // No details or activity modifier are set on the item.
    notificationItem.setNotificationTitle(notification.getTitleLocKey());
    notificationItem.setNotificationDescription(notification.getBodyLocKey());
    notificationItem.setNotificationStatus(notificationDisplayProvider.getNotificationStatus(notification));
    notificationItem.setNotificationType(notification.getNotificationType());

    return notificationItem;
  }
}
