/*
 * Maps a mandate activity notification. Its activity modifier opens mandate details for the first
 * mandate id, using the Mandate from the DAO when one is stored. Its format arguments are every
 * creditor name in title case.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class MandateActivityNotification extends NotificationBuilder {

  @Inject private StringHelper nameFormatter;

  @Inject public MandateActivityNotification() {
  }

  @Override protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
    ActivityLifeModifierFactory activityLifeModifierFactory) {
    List<String> mandateIds = detailEntity.getMandateIds();

    // Only the first id counts. A null list or a null first id leaves the item without a modifier,
    // while an empty list is not checked here, so get(0) throws.
    if (mandateIds != null && mandateIds.get(0) != null) {
      String mandateId = mandateIds.get(0);
      Mandate mandate = dao.getMandate(mandateId);

      // When the DAO has no stored mandate, a bare Mandate carrying only the id is passed on, so
      // the details modifier still receives the id.
      if (mandate == null) {
        mandate = new Mandate();
        mandate.setId(mandateId);
      }

      notificationItem.setActivityLifeModifier(
        activityLifeModifierFactory.mandateDetailsModifier(mandate));
    }
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();

    // A null creditor list gives an empty argument list. Otherwise the names keep their original
    // order.
    if (detailEntity.getCreditorNames() != null) {
      for (String creditorName : detailEntity.getCreditorNames()) {
        args.add(nameFormatter.toTitleCase(creditorName));
      }
    }

    return args;
  }
}
