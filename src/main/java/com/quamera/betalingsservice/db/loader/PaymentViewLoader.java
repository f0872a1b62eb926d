/*
 * Produces payment views: query() first has PaymentFilterManager load its filter, then asks the
 * provider-package PaymentViewLoader, a different class sharing this simple name and hence fully
 * qualified, for the views, which pass through unchanged.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.filter.PaymentFilterManager;

import java.util.List;

public class PaymentViewLoader extends OrmLiteLoader<PaymentView, String, PaymentView> {

	@Inject
	PaymentFilterManager paymentCache;

	@Inject
	com.quamera.betalingsservice.provider.PaymentViewLoader paymentViewSource;

	@Inject
	public PaymentViewLoader(Context appContext) {
		super(appContext);
	}

	@Override
	protected List<PaymentView> query() {
		paymentCache.loadPaymentsFilter();
		return paymentViewSource.loadPaymentViews();
	}

	@Override
	protected List<PaymentView> transform(List<PaymentView> query) {
		return query;
	}

}
