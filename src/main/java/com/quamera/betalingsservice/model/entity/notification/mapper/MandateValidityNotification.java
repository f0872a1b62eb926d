/*
 * Supplies the format arguments for a mandate validity notification and sets no activity modifier,
 * because addActivity is empty.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class MandateValidityNotification extends NotificationBuilder {

  @Inject protected StringHelper nameFormatter;

  @Inject protected DateUtils dateFormatter;

  @Override protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
    ActivityLifeModifierFactory activityLifeModifierFactory) {
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();

    args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));
    // The list is always the creditor name followed by the validity duration in hours, turned into
    // text by String.valueOf. For example, a duration of 48 becomes "48".
    args.add(String.valueOf(detailEntity.getMandateRequestValidityDurationInHours()));

    return args;
  }
}
