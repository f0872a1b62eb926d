/*
 * Base for builders whose notifications open a payment slip's details. It keeps the inherited
 * toNotificationItem and buildArgs contract, and fills addActivity by looking up the first payment
 * id in the database. It also exposes the injected resource and date helpers to subclasses through
 * getters.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.util.List;

/**
 * The builder which is used to map {@link Notification}
 * to {@link NotificationItem} which are can be represented
 * in the NotificationItem view structure.
 */
public abstract class PaymentSlipNotificationBuilder extends NotificationBuilder {

    @Inject
    private ResourceHelper resourceProvider;
    @Inject
    private DateUtils dateFormatter;


    @Inject
    public PaymentSlipNotificationBuilder() {
    }

    @Override
    protected void addActivity(NotificationItem notificationItem, DetailEntity notification, AppDao dao, ActivityLifeModifierFactory modifierFactory) {
        List<String> ids = notification.getPaymentIds();
        // A modifier is set only when the id list is non-null, non-empty and its first entry is
        // non-null; otherwise the item has nothing to open.
        if (ids != null && !ids.isEmpty() && ids.get(0) != null) {
            final String id = ids.get(0);
            PaymentSlip paymentSlip = dao.getPaymentSlip(id);
            // If the slip is not in the database, a slip holding only the id is created.
            if (paymentSlip == null) {
                //slip is not stored in db, create one holding only the id
                paymentSlip = new PaymentSlip();
                paymentSlip.setId(id);
            }
            notificationItem.setActivityLifeModifier(modifierFactory.bsPaymentDetailsModifier(paymentSlip));
        }
    }

    /**
     * Gives subclasses access to the private injected date helper.
     */
    public DateUtils getDateFormatter() {
        return dateFormatter;
    }

    /**
     * Gives subclasses access to the private injected resource helper.
     */
    public ResourceHelper getResourceProvider() {
        return resourceProvider;
    }

}
