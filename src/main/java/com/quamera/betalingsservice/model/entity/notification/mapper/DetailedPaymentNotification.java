/*
 * Maps a detailed payment notification. Its activity modifier is the factory's push-bill modifier,
 * built from a slip wrapper that holds only the entity's bill id. Its format arguments are the
 * first creditor name in title case, the due date when present, and the Danish or English output
 * channel label.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.utils.wrapper.SlipPaymentWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DetailedPaymentNotification extends NotificationBuilder {

  /**
   * These fields are protected so that PaymentDueNotification can use the name and date helpers in
   * its own buildArgs.
   */
  @Inject protected StringHelper nameFormatter;

  @Inject protected DateUtils dateFormatter;

  @Override protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
    ActivityLifeModifierFactory activityLifeModifierFactory) {
    SlipPaymentWrapper slipPaymentWrapper = new SlipPaymentWrapper();
    // Only the bill id is set on the wrapper, so the push-bill modifier receives no other
    // identifiers.
    slipPaymentWrapper.setBillId(detailEntity.getBillId());
    notificationItem.setActivityLifeModifier(
      activityLifeModifierFactory.pushBillModifier(slipPaymentWrapper));
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();

    args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));

    // When the date is missing it is skipped, so the list holds two arguments instead of three and
    // the channel label moves up one position.
    if (detailEntity.getDueDate() != null) {
      args.add(dateFormatter.formatDate(detailEntity.getDueDate(), "dd/MM/yyy"));
    }

    args.add(outputChannelValue(detailEntity));

    return args;
  }

  // Picks the Danish output channel label when the two locales match, otherwise the English one.
  private String outputChannelValue(DetailEntity detailEntity) {
    Locale currentLocale = dateFormatter.getDanishLocale();
    String usValue = detailEntity.getOutputChannelMapping().getEnGbValue();

    // Example: when the formatter's locale equals the Danish locale, the daDk label is returned.
    // Otherwise the enGb label stored in usValue is returned.
    return currentLocale.equals(dateFormatter.getLocale()) ?
      detailEntity.getOutputChannelMapping().getDaDkValue() :
      usValue;
  }
}
