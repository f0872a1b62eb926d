/*
 * Maps a pay-on-command timeout Notification to a NotificationItem and replaces the inherited
 * toNotificationItem. Title and body come from fixed string resources, and the body is filled from
 * buildArgs. The detail entity is copied onto the item. Because addActivity is not called, no
 * ActivityLifeModifier is set.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.util.NotificationTextBuilder;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class PayOnCommandTimeoutBuilder extends NotificationBuilder {

    @Inject
    private ResourceHelper resourceProvider;
    /**
     * A separate field from NotificationBuilder's protected infoProvider; icon and status here
     * come from this one.
     */
    @Inject
    private NotificationTextBuilder infoProvider;
    @Inject
    protected StringHelper textFormatter;

    @Override
    public NotificationItem toNotificationItem(Notification item) {
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setNotificationId(item.getId());
        notificationItem.setNotificationDate(item.getCreatedAt());
        notificationItem.setNotificationIcon(infoProvider.getType(item));
        notificationItem.setNotificationTitle(resourceProvider.getFormattedString(
                R.string.notification_pay_on_command_timeout_title));
        notificationItem.setNotificationDescription(resourceProvider.getFormattedString(
                R.string.notification_pay_on_command_timeout_body, buildArgs(item.getDetails()).toArray()));
        notificationItem.setNotificationStatus(infoProvider.getNotificationStatus(item));
        notificationItem.setNotificationType(item.getNotificationType());
        notificationItem.setNotificationDetails(item.getDetails());

        return notificationItem;
    }

    @Override
    protected List<String> buildArgs(DetailEntity notification) {
        List<String> args = new ArrayList<>();
        // The title-cased first creditor name is added twice, so it fills both the first and the
        // second placeholder of the body text. With an empty creditor list, get(0) throws
        // IndexOutOfBoundsException.
        args.add(textFormatter.toTitleCase(notification.getCreditorNames().get(0)));
        args.add(textFormatter.toTitleCase(notification.getCreditorNames().get(0)));
        return args;
    }

    /**
     * Empty, and never reached from this class's toNotificationItem.
     */
    @Override
    protected void addActivity(NotificationItem item, DetailEntity notification, AppDao dao, ActivityLifeModifierFactory factory) {

    }
}
