/*
 * Builds the format arguments for an amount-due notification. It inherits the payment-details
 * activity from PaymentActivityNotification and replaces only the argument list.
 */
package com.quamera.betalingsservice.model.entity.notification.mapper;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.entity.DetailEntity;

import java.util.ArrayList;
import java.util.List;

public class AmountDueNotification extends PaymentActivityNotification {

  @Inject private MoneyFormatter amountFormatter;

  @Inject private ResourceHelper stringResolver;

  @Inject public AmountDueNotification() {
  }

  @Override protected List<String> buildArgs(DetailEntity detailEntity) {
    List<String> args = new ArrayList<>();

    // The argument order is fixed: the amount formatted as krone, then the due date, then every
    // creditor name. The template's placeholders must follow this order.
    args.add(stringResolver.getFormattedString(R.string.label_currency_amount_holder_krone,
     amountFormatter.formatMoney(detailEntity.getAmount())));
    args.add(getDateFormatter().formatDate(detailEntity.getDueDate(), "dd/MM/yyy"));
    // Every creditor name is appended as given, without title casing, so two creditors give four
    // arguments in all.
    args.addAll(detailEntity.getCreditorNames());

    return args;
  }
}
