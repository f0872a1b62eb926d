/*
 * Keeps DetailedPaymentNotification's push-bill activity but replaces its arguments. The first
 * creditor name and the due date are each added only when present, followed by the sender.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.quamera.betalingsservice.model.entity.DetailEntity;

import java.util.ArrayList;
import java.util.List;

public class PaymentDueNotification extends DetailedPaymentNotification {

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();

    if (detailEntity.getCreditorNames() != null && detailEntity.getCreditorNames().size() > 0) {
      args.add(nameFormatter.toTitleCase(detailEntity.getCreditorNames().get(0)));
    }

    if (detailEntity.getDueDate() != null) {
      args.add(dateFormatter.formatDate(detailEntity.getDueDate(), "dd/MM/yyy"));
    }

    // The sender is always appended, even when null. It moves to an earlier position when the name
    // or date is missing.
    args.add(detailEntity.getSender());

    return args;
  }
}
