/*
 * Builds three format arguments for a card-due payment-slip notification: the first creditor name
 * in title case, the formatted due date, and the first masked card.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.entity.DetailEntity;

import java.util.ArrayList;
import java.util.List;

public class CardDueNotification extends PaymentSlipNotificationBuilder {
  @Inject private StringHelper nameFormatter;

  @Inject public CardDueNotification() {

  }
  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();
    // Only the first creditor and the first card are used. An empty list makes get(0) throw
    // IndexOutOfBoundsException.
    args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));
    args.add(getDateFormatter().formatDate(detailEntity.getDueDate(), "dd/MM/yyy"));
    args.add(detailEntity.getMaskedCards().get(0));
    return args;
  }
}
