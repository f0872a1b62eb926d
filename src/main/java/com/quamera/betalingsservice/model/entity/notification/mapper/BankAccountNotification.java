/*
 * Maps a bank-account notification. Its format arguments are the entity's bank account ids, and
 * its activity modifier is the factory's mandates-canceled modifier.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

import java.util.List;

public class BankAccountNotification extends NotificationBuilder {

  @Inject public BankAccountNotification() {
  }

  @Override protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
    ActivityLifeModifierFactory activityLifeModifierFactory) {
    notificationItem.setActivityLifeModifier(activityLifeModifierFactory.mandatesCanceledModifier());
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    // The entity's own list is returned rather than a copy. The ids become the arguments in their
    // stored order, and a null list is passed on unchanged.
    return detailEntity.getBankAccountIds();
  }
}
