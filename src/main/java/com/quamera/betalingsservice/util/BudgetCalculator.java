/*
 * Adds up the amount of every payment in a BudgetData's list and writes the total back onto the
 * same object; an empty list gives 0.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetData;

public class BudgetCalculator {

    @Inject
    public BudgetCalculator() {

    }

    public void calculateTotalSpent(BudgetData budgetData) {
        double total = 0;
        for (Payment payment : budgetData.getPaymentList()) {
            total += payment.getAmount();
        }
        budgetData.setTotalSpent(total);
    }
}
