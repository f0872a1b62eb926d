/*
 * Declares the single contract for turning a stored Notification into a NotificationItem ready for
 * display.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

public interface NotificationMapper {
  NotificationItem toNotificationItem(Notification notification);
}
