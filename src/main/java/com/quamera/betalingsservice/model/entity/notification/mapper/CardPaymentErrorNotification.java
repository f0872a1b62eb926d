/*
 * Builds four format arguments for a card payment error slip notification, in the order masked
 * card, creditor name, due date and error reason.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.entity.DetailEntity;

import java.util.ArrayList;
import java.util.List;

public class CardPaymentErrorNotification extends PaymentSlipNotificationBuilder {

  @Inject private StringHelper nameFormatter;

  @Inject public CardPaymentErrorNotification() {
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();
    args.add(detailEntity.getMaskedCards().get(0));
    args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));
    args.add(getDateFormatter().formatDate(detailEntity.getDueDate(), "dd/MM/yyy"));
    // The raw error reason is passed both as the resource name to look up and as the default
    // value, so a reason with no matching resource is shown as given.
    args.add(getResourceProvider().getStringByNameOrDefault(detailEntity.getErrReason(), detailEntity.getErrReason()));
    return args;
  }
}
