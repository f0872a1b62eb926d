/*
 * Loads payments within the configured start and end dates and converts them to OverviewChartData
 * through PaymentGrouper, which receives the same dates so the grouping matches the queried
 * window.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.util.PaymentGrouper;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.OverviewChartData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OverviewChartLoader extends OrmLiteLoader<Payment, String, OverviewChartData> {

	@Inject
	private AppDao database;

	@Inject
	private PaymentGrouper chartDataBuilder;

	private Date startDate;

	private Date endDate;

	@Inject
	public OverviewChartLoader(Context appContext) {
		super(appContext);
	}

	@Override
	protected List<OverviewChartData> transform(List<Payment> query) {
		return chartDataBuilder.buildChartData(query, startDate, endDate);
	}

	@Override
	protected List<Payment> query() throws SQLException {
		List<Payment> payments = new ArrayList<Payment>();
		// One bound is enough to query; with both null no query runs and an empty list goes to the
		// chart builder.
		if (startDate != null || endDate != null) {
			payments = database.getPaymentsByDate(startDate, endDate);
		}
		return payments;
	}

	/**
	 * Set both dates before the load starts; changes apply on the next load.
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

}
