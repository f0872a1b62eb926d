/*
 * Builds three format arguments for a payment error slip notification, in the order creditor name
 * in title case, due date, and error reason.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.entity.DetailEntity;

import java.util.ArrayList;
import java.util.List;

public class PaymentErrorNotification extends PaymentSlipNotificationBuilder {

  @Inject private StringHelper nameFormatter;

  @Inject public PaymentErrorNotification() {
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();
    // Only the first creditor name is used, and an empty list makes get(0) throw.
    args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));
    args.add(getDateFormatter().formatDate(detailEntity.getDueDate(), "dd/MM/yyy"));
    // The raw reason is both the resource name looked up and the default value returned when
    // nothing matches.
    args.add(getResourceProvider().getStringByNameOrDefault(detailEntity.getErrReason(), detailEntity.getErrReason()));
    return args;
  }
}
