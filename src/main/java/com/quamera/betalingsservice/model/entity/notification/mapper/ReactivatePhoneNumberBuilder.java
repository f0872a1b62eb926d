/*
 * Maps the reactivate-phone-number Notification to a NotificationItem and replaces the inherited
 * toNotificationItem. Title and body are fixed string resources with no format arguments, so
 * buildArgs is not used. It does call addActivity with the inherited database and factory. That
 * call links the item to the phone number screen only while the stored debtor's phone number is
 * not validated. The detail entity is not copied onto the item.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.PhoneNumberStatus;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.util.NotificationTextBuilder;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.util.List;

public class ReactivatePhoneNumberBuilder extends NotificationBuilder {

    @Inject
    private ResourceHelper resourceProvider;
    /**
     * Declared apart from the base class's protected infoProvider; icon and status in this
     * override come from this field.
     */
    @Inject
    private NotificationTextBuilder infoProvider;

    @Override
    public NotificationItem toNotificationItem(Notification item) {
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setNotificationId(item.getId());
        notificationItem.setNotificationDate(item.getCreatedAt());
        notificationItem.setNotificationIcon(infoProvider.getType(item));
        notificationItem.setNotificationTitle(resourceProvider.getFormattedString(
                R.string.notification_reactivate_phone_number));
        notificationItem.setNotificationDescription(resourceProvider.getFormattedString(
                R.string.notification_reactivate_phone_number_body));
        notificationItem.setNotificationStatus(infoProvider.getNotificationStatus(item));
        notificationItem.setNotificationType(item.getNotificationType());

        // Runs after the other fields are set and passes the base class's injected database and
        // factory.
        addActivity(notificationItem, item.getDetails(), database, factory);

        return notificationItem;
    }

    @Override
    protected void addActivity(NotificationItem item, DetailEntity notification, AppDao dao, ActivityLifeModifierFactory factory) {
        // Reads the debtor straight from the dao and expects it to be present. Any status other
        // than VALIDATED, including null, attaches the phone number modifier.
        if (dao.getDebtor().getPhoneNumberStatus() != PhoneNumberStatus.VALIDATED) {
            item.setActivityLifeModifier(factory.phoneNumberModifier());
        }
    }

    @Override
    protected List<String> buildArgs(DetailEntity notification) {
        // Returns null because this class's toNotificationItem never calls buildArgs.
        return null;
    }
}
