/*
 * Builds two format arguments for a due-date error slip notification: the formatted due date, then
 * the error reason looked up through the resource provider with the raw reason as the default.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.DetailEntity;

import java.util.ArrayList;
import java.util.List;

public class DueDateErrorNotification extends PaymentSlipNotificationBuilder {

  @Inject public DueDateErrorNotification() {
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();
    args.add(getDateFormatter().formatDate(detailEntity.getDueDate(), "dd/MM/yyy"));
    args.add(getResourceProvider().getStringByNameOrDefault(detailEntity.getErrReason(), detailEntity.getErrReason()));
    return args;
  }
}
