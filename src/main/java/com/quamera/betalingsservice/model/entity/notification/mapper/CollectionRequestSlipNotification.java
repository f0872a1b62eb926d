/*
 * Maps a collection-request slip notification. Its activity modifier is the factory's
 * instant-payment modifier, fed with a slip wrapper that carries the entity's collection request
 * ids. Its two format arguments are the first creditor name in title case and an output channel
 * label, chosen between the Danish and English values of the entity's output channel mapping.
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

public class CollectionRequestSlipNotification extends NotificationBuilder {

  @Inject protected StringHelper nameFormatter;

  @Inject protected DateUtils dateFormatter;

  @Override protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
    ActivityLifeModifierFactory activityLifeModifierFactory) {
    SlipPaymentWrapper slipPaymentWrapper = new SlipPaymentWrapper();
    // Only the collection request ids are set on the wrapper, so all its other fields stay at
    // their defaults.
    slipPaymentWrapper.setCollectionRequestId(detailEntity.getCollectionRequestIds());
    notificationItem.setActivityLifeModifier(
      activityLifeModifierFactory.instantPaymentModifier(slipPaymentWrapper));
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();

    // Only the first creditor is used, and an empty creditor list makes get(0) throw.
    args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));
    args.add(outputChannelValue(detailEntity));

    return args;
  }

  // Picks the Danish output channel label when the two locales match, otherwise the English one.
  private String outputChannelValue(DetailEntity detailEntity) {
    Locale currentLocale = dateFormatter.getDanishLocale();
    String usValue = detailEntity.getOutputChannelMapping().getEnGbValue();

    // Example: when getLocale returns a Locale equal to getDanishLocale, the daDk value is
    // returned. Any other locale, such as an English one, yields the enGb value.
    return currentLocale.equals(dateFormatter.getLocale()) ?
      detailEntity.getOutputChannelMapping().getDaDkValue() :
      usValue;
  }
}
