/*
 * Maps an add-card notification through the inherited NotificationBuilder.toNotificationItem. That
 * method takes the body arguments from buildArgs and then calls addActivity, which attaches the
 * cards screen opened in the NOTIFICATION flow.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The builder which is used to map {@link Notification}
 * to {@link NotificationItem} which are can be represented
 * in the NotificationItem view structure.
 */
public class AddCardBuilder extends NotificationBuilder {

    @Inject
    public AddCardBuilder() {

    }

    @Override
    protected void addActivity(NotificationItem notificationItem, DetailEntity notification, AppDao dao, ActivityLifeModifierFactory modifierFactory) {
        notificationItem.setActivityLifeModifier(modifierFactory.cardsModifier(AddCardFragment.ParentFlow.NOTIFICATION));
    }

    @Override
    protected List<String> buildArgs(DetailEntity notification) {
        List<String> args = new ArrayList<>();
        // Only the first masked card becomes a body argument; with an empty list, get(0) throws
        // IndexOutOfBoundsException.
        args.add(notification.getMaskedCards().get(0));
        return args;
    }
}
