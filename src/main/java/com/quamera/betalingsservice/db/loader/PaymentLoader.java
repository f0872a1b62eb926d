/*
 * Loads the payments of the mandate given to setMandate: a terminated mandate yields all its
 * payments, any other one only those inside the optional date range, and without a range the list
 * stays empty.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.util.PaymentQueryBuilder;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.MandateChangeType;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.DateRange;

import java.util.ArrayList;
import java.util.List;

public class PaymentLoader extends OrmLiteLoader<Payment, String, Payment> {

	@Inject
	private AppDao database;

	/**
	 * Required: query() reads it without a null check, so setMandate must precede the load.
	 */
	private Mandate mandate;

	private DateRange dateRange;

	@Inject
	private PaymentQueryBuilder localeProvider;

	@Inject
	public PaymentLoader(Context appContext) {
		super(appContext);
	}

	@Override
	protected List<Payment> query() {
		final List<Payment> payments = new ArrayList<Payment>();
		final String locale = localeProvider.buildPaymentQuery();
		if (mandate.getStatus() == MandateChangeType.TERMINATED) {
			payments.addAll(database.getPaymentsByMandate(mandate, locale));
		} else if (dateRange != null) {
			// The range applies only to mandates that are not terminated; null goes in the status
			// argument, whereas the budget summary passes PENDING or PAID.
			payments.addAll(database.getPaymentsFiltered(mandate.getId(), dateRange.getStartDate(),
					dateRange.getEndDate(), null, locale));
		}

		return payments;
	}

	public void setDateRange(DateRange dateRange) {
		this.dateRange = dateRange;
	}

	public void setMandate(Mandate mandate) {
		this.mandate = mandate;
	}

	@Override
	protected List<Payment> transform(List<Payment> query) {
		return query;
	}
}
