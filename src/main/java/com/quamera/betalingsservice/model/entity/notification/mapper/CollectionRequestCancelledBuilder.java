/*
 * Maps a collection-request-cancelled Notification to a NotificationItem and replaces the
 * inherited toNotificationItem. Title and body come from fixed string resources. The body is
 * filled with amount, currency, creditor name and cancellation time from buildArgs. Unlike the
 * base flow, it copies the detail entity onto the item and never calls addActivity, so the item
 * carries no ActivityLifeModifier.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.NotificationTextBuilder;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectionRequestCancelledBuilder extends NotificationBuilder {

    @Inject
    private ResourceHelper resourceProvider;
    /**
     * Declared apart from NotificationBuilder's protected infoProvider. This override reads only
     * this field, and both fields are injected.
     */
    @Inject
    private NotificationTextBuilder infoProvider;
    @Inject
    protected StringHelper textFormatter;
    @Inject
    protected DateUtils dateFormatter;

    @Override
    public NotificationItem toNotificationItem(Notification item) {
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setNotificationId(item.getId());
        notificationItem.setNotificationDate(item.getCreatedAt());
        notificationItem.setNotificationIcon(infoProvider.getType(item));
        notificationItem.setNotificationTitle(resourceProvider.getFormattedString(
                R.string.notification_collection_request_cancelled_title));
        notificationItem.setNotificationDescription(resourceProvider.getFormattedString(
                R.string.notification_collection_request_cancelled_body, buildArgs(item.getDetails()).toArray()));
        notificationItem.setNotificationStatus(infoProvider.getNotificationStatus(item));
        notificationItem.setNotificationType(item.getNotificationType());
        notificationItem.setNotificationDetails(item.getDetails());

        return notificationItem;
    }

    @Override
    protected List<String> buildArgs(DetailEntity notification) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(notification.getAmount()));
        args.add(notification.getCurrency());
        // Title-cases the first creditor name; with an empty creditor list, get(0) throws
        // IndexOutOfBoundsException.
        args.add(textFormatter.toTitleCase(notification.getCreditorNames().get(0)));
        // The cancellation timestamp is formatted as day/month/four-digit year and 24-hour time,
        // and becomes the fourth format argument.
        args.add(String.valueOf(dateFormatter.formatTimestamp(notification.getCollectionRequestCancellationDate(),
                "dd/MM/yyyy HH:mm")));
        return args;
    }

    /**
     * Left empty, and this class's toNotificationItem does not reach it in any case.
     */
    @Override
    protected void addActivity(NotificationItem item, DetailEntity notification, AppDao dao, ActivityLifeModifierFactory factory) {

    }


}
