/*
 * Replaces the whole item mapping for a debtor onboarding whose mandate request expired. The title
 * is a fixed string resource, and the description is a resource formatted with the first creditor
 * name in title case. The id, date, type and detail entity are copied from the notification.
 * toNotificationItem does not call addActivity, which is empty anyway, so no activity modifier is
 * set here.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class OnboardingExpiredNotification extends NotificationBuilder {

  @Inject private StringHelper nameFormatter;

  @Inject private ResourceHelper stringResolver;

  @Override
  public NotificationItem toNotificationItem(final Notification notification) {
    NotificationItem notificationItem = new NotificationItem();

    notificationItem.setNotificationId(notification.getId());
    notificationItem.setNotificationDate(notification.getCreatedAt());
    // Icon and status use the inherited infoProvider, while MandateRequestExpiredNotification
    // injects its own provider.
    notificationItem.setNotificationIcon(infoProvider.getType(notification));
    notificationItem.setNotificationTitle(
      stringResolver.getFormattedString(R.string.notification_mr_expired_debtor_onboarding_title));
    notificationItem.setNotificationDescription(
      stringResolver.getFormattedString(R.string.notification_mr_expired_debtor_onboarding_body,
        buildArgs(notification.getDetails()).toArray()));
    notificationItem.setNotificationStatus(infoProvider.getNotificationStatus(notification));
    notificationItem.setNotificationType(notification.getNotificationType());
    // The detail entity is attached, so the item carries the raw details next to the formatted
    // text.
    notificationItem.setNotificationDetails(notification.getDetails());

    return notificationItem;
  }

  @Override protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
    ActivityLifeModifierFactory activityLifeModifierFactory) {
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();
    // Only the first name is used even when several exist, and an empty creditor list makes get(0)
    // throw.
    args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));
    return args;
  }
}
