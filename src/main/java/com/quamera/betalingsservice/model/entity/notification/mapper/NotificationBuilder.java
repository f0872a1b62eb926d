package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.util.NotificationTextBuilder;

import java.util.List;

/**
 * The builder which is used to map {@link Notification}
 * to {@link NotificationItem} which are can be represented
 * in the NotificationItem view structure.
 */
public abstract class NotificationBuilder implements NotificationMapper {

    @Inject
    protected ActivityLifeModifierFactory factory;
    @Inject
    protected AppDao database;
    @Inject
    protected NotificationTextBuilder infoProvider;

    /**
     * Default mapping, used by subclasses that don't override it. Title and body come from
     * infoProvider, with the body filled from buildArgs. notificationDetails is not set.
     * Subclasses that override this method skip addActivity unless they call it themselves.
     */
    @Override
    public NotificationItem toNotificationItem(Notification item) {
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setNotificationId(item.getId());
        notificationItem.setNotificationDate(item.getCreatedAt());
        notificationItem.setNotificationIcon(infoProvider.getType(item));
        notificationItem.setNotificationTitle(infoProvider.getTitle(item));
        notificationItem.setNotificationDescription(infoProvider.getBody(
                item, buildArgs(item.getDetails())));
        notificationItem.setNotificationStatus(infoProvider.getNotificationStatus(item));
        notificationItem.setNotificationType(item.getNotificationType());

        // Runs last, so subclasses see an item whose text and status are already filled in.
        addActivity(notificationItem, item.getDetails(), database, factory);

        return notificationItem;
    }

    /**
     * Adds an activity to the notificationItem the user can navigate to.
     *
     * @param notificationItem the notification item to add the activityLifeModifier to.
     * @param notification     the notifications details.
     * @param dao              the dao to query from, to e.g. find a payment slip id.
     * @param modifierFactory  the factory to build the activityLifeModifier with.
     */
    protected abstract void addActivity(final NotificationItem notificationItem,
                                        final DetailEntity notification,
                                        final AppDao dao,
                                        final ActivityLifeModifierFactory modifierFactory);

    /**
     * Returns the format arguments for the body text, in the order the body string expects them.
     */
    protected abstract List<String> buildArgs(DetailEntity notification);
}
