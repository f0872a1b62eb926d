/*
 * Overrides the whole item mapping for an expired mandate request. The title comes from a fixed
 * string resource, and the description comes from a resource formatted with the first creditor
 * name in title case. The icon and status come from the class's own injected
 * NotificationTextBuilder, and the detail entity is attached to the item. toNotificationItem does
 * not call addActivity, which is empty anyway, so no activity modifier is set.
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

public class MandateRequestExpiredNotification extends NotificationBuilder {

  @Inject private ResourceHelper stringResolver;

  @Inject private NotificationTextBuilder notificationDisplayProvider;

  @Inject protected StringHelper nameFormatter;
  @Inject protected DateUtils dateFormatter;

  @Override
  public NotificationItem toNotificationItem(final Notification notification) {
    NotificationItem notificationItem = new NotificationItem();

    notificationItem.setNotificationId(notification.getId());
    notificationItem.setNotificationDate(notification.getCreatedAt());
    notificationItem.setNotificationIcon(notificationDisplayProvider.getType(notification));
    notificationItem.setNotificationTitle(
      stringResolver.getFormattedString(R.string.notification_mandate_request_expired_title));
    notificationItem.setNotificationDescription(
      stringResolver.getFormattedString(R.string.notification_mandate_request_expired_body,
        buildArgs(notification.getDetails()).toArray()));
    notificationItem.setNotificationStatus(notificationDisplayProvider.getNotificationStatus(notification));
    notificationItem.setNotificationType(notification.getNotificationType());
    // The detail entity is attached, so the item carries the raw details alongside the formatted
    // text.
    notificationItem.setNotificationDetails(notification.getDetails());

    return notificationItem;
  }

  @Override protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
    ActivityLifeModifierFactory activityLifeModifierFactory) {
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();
    // The returned list always has exactly one element. An empty creditor list makes get(0) throw.
    args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));
    return args;
  }
}
