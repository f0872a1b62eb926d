/*
 * Maps a payment activity notification. Its activity modifier opens payment details for the first
 * payment id, using the stored Payment when the DAO has one. Its arguments are all creditor names
 * in title case, followed by the due date when present. AmountDueNotification extends this class,
 * reusing getDateFormatter while replacing the arguments.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class PaymentActivityNotification extends NotificationBuilder {
  @Inject private DateUtils dateFormatter;

  @Inject private StringHelper nameFormatter;

  @Inject public PaymentActivityNotification() {
  }

  @Override protected void addActivity(NotificationItem notificationItem, DetailEntity detailEntity, AppDao dao,
    ActivityLifeModifierFactory activityLifeModifierFactory) {
    List<String> paymentIds = detailEntity.getPaymentIds();

    // A null list or a null first id leaves the item without a modifier. An empty list is not
    // checked, so get(0) throws.
    if (paymentIds != null && paymentIds.get(0) != null) {
      String paymentId = paymentIds.get(0);
      Payment payment = dao.getPayment(paymentId);

      // When the payment is not stored, a Payment holding only the id is passed, so the details
      // modifier still has the id.
      if (payment == null) {
        payment = new Payment();
        payment.setId(paymentId);
      }

      notificationItem.setActivityLifeModifier(
        activityLifeModifierFactory.bsPaymentDetailsModifier(payment));
    }
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();
    List<String> creditors = new ArrayList<>();

    if (detailEntity.getCreditorNames() != null) {
      for (String creditorName : detailEntity.getCreditorNames()) {
        creditors.add(nameFormatter.toTitleCase(creditorName));
      }
    }

    // Example: two creditors and a due date give three arguments, with the names first and the
    // date last. Without a due date, only the two names remain.
    args.addAll(creditors);

    if (detailEntity.getDueDate() != null) {
      args.add(dateFormatter.formatDate(detailEntity.getDueDate(), "dd/MM/yyy"));
    }

    return args;
  }

  /**
   * Exposes the private formatter so that subclasses such as AmountDueNotification can format
   * dates.
   */
  public DateUtils getDateFormatter() {
    return dateFormatter;
  }
}
