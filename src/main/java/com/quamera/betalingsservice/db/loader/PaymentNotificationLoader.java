/*
 * Loads every payment notification from AppDao on the loader's background thread and delivers the
 * list unchanged; query() is public here, widening the base class's protected method.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.PaymentNotification;

import java.util.List;

public class PaymentNotificationLoader extends OrmLiteLoader<PaymentNotification, String, PaymentNotification> {

	@Inject
	private AppDao database;

	@Inject
	public PaymentNotificationLoader(Context appContext) {
		super(appContext);
	}

	@Override
	public List<PaymentNotification> query() {
		return database.getPaymentNotifications();
	}

	@Override
	protected List<PaymentNotification> transform(List<PaymentNotification> query) {
		return query;
	}

}
