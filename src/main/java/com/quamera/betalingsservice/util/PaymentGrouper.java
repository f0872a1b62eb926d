/*
 * Groups payment views and notifications for display, either into month buckets for a chart or
 * into maps keyed by PaymentHeader that carry paid and pending totals. buildChartData first
 * creates one empty bucket per month between two dates, fills them through groupByDueDate and sums
 * each bucket into a chart point. groupByYearAndMonth sorts by due month, groups by year text, and
 * for each year reuses groupPayments to group by month text and sum paid amounts into a year
 * header. LinkedHashMap is used throughout, so output keeps the order in which keys are first met.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.model.entity.OverviewChartData;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.model.ui.PaymentView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaymentGrouper {

	public static final String YEAR_DATE_PATTERN  = "yyyy";
	private static final String MONTH_DATE_PATTERN = "MMMM yyyy";
	@Inject
	private DateUtils dateUtils;

	@Inject
	public PaymentGrouper() {
	}

	/**
	 * Adds each payment to the list for the first instant of its due month, but only if its status
	 * is paid or pending. A month missing from monthBuckets gets a new entry appended after the
	 * prebuilt ones even when the payment itself is skipped, so a due date outside the range can
	 * add an empty bucket.
	 */
	private Map<Date, List<PaymentView>> groupByDueDate(Map<Date, List<PaymentView>> monthBuckets, List<? extends PaymentView> payments) {
		Calendar calendar = dateUtils.newCalendar();
		for (PaymentView payment : payments) {
			CollectionPaymentState status = payment.getPaymentStatus();
			calendar.setTime(payment.getPaymentDueDate());
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
			// The Date key must equal the one built by createMonthlyBuckets exactly, which is why
			// every field down to milliseconds is reset above.
			List<PaymentView> paymentList = monthBuckets.get(calendar.getTime());
			if (paymentList == null) {
				paymentList = new ArrayList<>();
			}
			if (CollectionPaymentState.isPaidOrPending(status)) {
				paymentList.add(payment);
			}
			monthBuckets.put(calendar.getTime(), paymentList);
		}
		return monthBuckets;
	}

	/**
	 * Keys are due dates formatted with the given pattern, so with "yyyy" every payment of one
	 * year shares a list; lists keep input order and no status filter is applied.
	 */
	private Map<String, List<PaymentView>> groupByPattern(String dateFormat, List<? extends PaymentView> payments) {
		Map<String, List<PaymentView>> paymentsByYear = new LinkedHashMap<>();
		for (PaymentView p : payments) {
			String dueDate = dateUtils.formatDate(p.getPaymentDueDate(), dateFormat);
			List<PaymentView> list;
			if (paymentsByYear.containsKey(dueDate)) {
				list = paymentsByYear.get(dueDate);
			} else {
				list = new ArrayList<>();
				paymentsByYear.put(dueDate, list);
			}
			list.add(p);
		}
		return paymentsByYear;
	}

	/**
	 * Same grouping for notifications, keyed by their date instead of a due date.
	 */
	private Map<String, List<PaymentNotification>> groupNotificationsByPattern(String dateFormat, List<PaymentNotification> payments) {
		Map<String, List<PaymentNotification>> paymentsByYear = new LinkedHashMap<>();
		for (PaymentNotification p : payments) {
			String dueDate = dateUtils.formatDate(p.getDate(), dateFormat);
			List<PaymentNotification> list;
			if (paymentsByYear.containsKey(dueDate)) {
				list = paymentsByYear.get(dueDate);
			} else {
				list = new ArrayList<>();
			}
			list.add(p);
			paymentsByYear.put(dueDate, list);
		}
		return paymentsByYear;
	}

	/**
	 * Each header is named by its group key; PAID amounts sum into amountPaid and PENDING into
	 * amountPending, while other states count toward neither but stay in the list. For example
	 * paid 100 and 50 plus pending 20 give paid 150 and pending 20.
	 */
	private Map<PaymentHeader, List<PaymentView>> toHeaderMap(Map<String, List<PaymentView>> paymentsMap) {
		Map<PaymentHeader, List<PaymentView>> headerMap = new LinkedHashMap<>();
		for (Map.Entry<String, List<PaymentView>> entry : paymentsMap.entrySet()) {
			List<PaymentView> paymentList = entry.getValue();
			PaymentHeader paymentHeader = new PaymentHeader();
			double totalPaidAmount = 0;
			double pendingAmount = 0;

			for (PaymentView payment : paymentList) {
				CollectionPaymentState paymentState = payment.getPaymentStatus();
				if (CollectionPaymentState.PAID == paymentState) {
					totalPaidAmount += payment.getPaymentAmount();
				} else if (CollectionPaymentState.PENDING == paymentState) {
					pendingAmount += payment.getPaymentAmount();
				}
			}

			paymentHeader.setAmountPaid(totalPaidAmount);
			paymentHeader.setHeaderName(entry.getKey());
			paymentHeader.setAmountPending(pendingAmount);
			headerMap.put(paymentHeader, paymentList);
		}
		return headerMap;
	}

	/**
	 * Produces one empty list per month, keyed by each month's first instant, from the month of
	 * from through the month of to. toCal is moved to the last day of to's month, so from 15 March
	 * and to 10 May give keys 1 March, 1 April and 1 May, and the loop stops at 1 June. If either
	 * date is null the map is empty.
	 */
	private Map<Date, List<PaymentView>> createMonthlyBuckets(Date from, Date to) {
		Map<Date, List<PaymentView>> monthBuckets = new LinkedHashMap<>();
		if (from != null && to != null) {
			Calendar calendar = dateUtils.newCalendar();
			calendar.setTime(from);
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
			Calendar toCal = dateUtils.newCalendar();
			toCal.setTime(to);
			toCal.set(Calendar.DATE, toCal.getActualMaximum(Calendar.DAY_OF_MONTH));
			while (calendar.getTime().before(toCal.getTime())) {
				monthBuckets.put(calendar.getTime(), new ArrayList<PaymentView>());
				calendar.add(Calendar.MONTH, 1);
			}
		}
		return monthBuckets;
	}

	public List<OverviewChartData> buildChartData(List<? extends PaymentView> payments, Date from, Date to) {
		Map<Date, List<PaymentView>> monthBuckets = createMonthlyBuckets(from, to);
		groupByDueDate(monthBuckets, payments);
		List<OverviewChartData> data = new ArrayList<>();
		// size and step single out the last entry in the map, which after groupByDueDate may be a
		// month appended after the requested range.
		int size = monthBuckets.size();
		int step = 0;
		for (Map.Entry<Date, List<PaymentView>> entry : monthBuckets.entrySet()) {
			step++;
			double paidAmount = 0.0d;
			List<PaymentView> paymentList = entry.getValue();
			for (PaymentView paymentView : paymentList) {
				CollectionPaymentState status = paymentView.getPaymentStatus();
				// The last month also counts payments that are not yet paid
				if (CollectionPaymentState.PAID == status || ((size == step))) {
						paidAmount += paymentView.getPaymentAmount();
				}

			}
			data.add(new OverviewChartData(entry.getKey(), paidAmount));
		}
		return data;
	}

	/**
	 * When asked, sorts the caller's list in place, latest month first, before grouping by the
	 * pattern and wrapping each group in a header with totals; false is for lists already sorted,
	 * as groupByYearAndMonth passes.
	 */
	public Map<PaymentHeader, List<PaymentView>> groupPayments(String pattern, List<? extends PaymentView> payments, boolean sortingNeeded) {
		if (sortingNeeded) {
			Collections.sort(payments , new PaymentDueDateComparator());
		}
		return toHeaderMap(groupByPattern(pattern, payments));
	}

	/**
	 * The input list is sorted in place, so each year's sublist arrives in month order and the
	 * monthly call can skip sorting. A year header's amountPaid is the sum of its month headers'
	 * paid amounts, and no pending amount is set on it. A null or empty list gives an empty map.
	 */
	public Map<PaymentHeader, Map<PaymentHeader, List<PaymentView>>> groupByYearAndMonth(List<PaymentView> payments) {
		Map<PaymentHeader, Map<PaymentHeader, List<PaymentView>>> yearGroupedMonthly = new LinkedHashMap<>();
		if(payments != null && !payments.isEmpty()) {
            Collections.sort(payments , new PaymentDueDateComparator());
            Map<String, List<PaymentView>> yearGrouping = groupByPattern(YEAR_DATE_PATTERN, payments);
            for (Map.Entry<String, List<PaymentView>> entry : yearGrouping.entrySet()) {
                Map<PaymentHeader, List<PaymentView>> monthlyGroup = groupPayments(MONTH_DATE_PATTERN, entry.getValue(), false);
                double totalPaidAmount = 0;
                for (Map.Entry<PaymentHeader, List<PaymentView>> monthEntry : monthlyGroup.entrySet()) {
                    totalPaidAmount += monthEntry.getKey().getAmountPaid();
                }
                PaymentHeader paymentHeader = new PaymentHeader();
                paymentHeader.setHeaderName(entry.getKey());
                paymentHeader.setAmountPaid(totalPaidAmount);
                yearGroupedMonthly.put(paymentHeader, monthlyGroup);
            }
        }
		return yearGroupedMonthly;
	}

	/**
	 * Notifications are grouped by year in input order without sorting, and each year header takes
	 * the sum of getTotalAmount over all its notifications.
	 */
	public Map<PaymentHeader, List<PaymentNotification>> groupNotificationsByYear(List<PaymentNotification> payments) {
		Map<PaymentHeader, List<PaymentNotification>> yearGroupedNotificationss = new LinkedHashMap<>();
		if(payments != null && !payments.isEmpty()) {
			Map<String, List<PaymentNotification>> yearGrouping = groupNotificationsByPattern(YEAR_DATE_PATTERN, payments);
			for (Map.Entry<String, List<PaymentNotification>> entry : yearGrouping.entrySet()) {
				double totalPaidAmount = 0;
				List<PaymentNotification> notifications = entry.getValue();
				for (PaymentNotification notification : notifications) {
					totalPaidAmount += notification.getTotalAmount();
				}
				PaymentHeader paymentHeader = new PaymentHeader();
				paymentHeader.setHeaderName(entry.getKey());
				paymentHeader.setAmountPaid(totalPaidAmount);
				yearGroupedNotificationss.put(paymentHeader, entry.getValue());
			}
		}
		return yearGroupedNotificationss;
	}

	/**
	 * Orders by due month, latest first, with null due dates after all others. Setting
	 * DAY_OF_MONTH to 0 moves a date to the last day of the previous month at midnight, so 3 and
	 * 28 March both become the last day of February and compare equal.
	 */
	private class PaymentDueDateComparator implements Comparator<PaymentView> {
		@Override
		public int compare(PaymentView lhs, PaymentView rhs) {
			Calendar lhsDate = Calendar.getInstance();
			Calendar rhsDate = Calendar.getInstance();
			if (lhs.getPaymentDueDate() == null && rhs.getPaymentDueDate() != null) {
				return 1;
			} else if (lhs.getPaymentDueDate() != null && rhs.getPaymentDueDate() == null) {
				return -1;
			}
			if (lhs.getPaymentDueDate() == null) {
				return 0;
			}
			lhsDate.setTime(lhs.getPaymentDueDate());
			lhsDate.set(Calendar.MILLISECOND, 0);
			lhsDate.set(Calendar.SECOND, 0);
			lhsDate.set(Calendar.MINUTE, 0);
			lhsDate.set(Calendar.HOUR_OF_DAY, 0);
			lhsDate.set(Calendar.DAY_OF_MONTH, 0);

			rhsDate.setTime(rhs.getPaymentDueDate());
			rhsDate.set(Calendar.MILLISECOND, 0);
			rhsDate.set(Calendar.SECOND, 0);
			rhsDate.set(Calendar.MINUTE, 0);
			rhsDate.set(Calendar.HOUR_OF_DAY, 0);
			rhsDate.set(Calendar.DAY_OF_MONTH, 0);
			// Arguments are reversed so later months sort first.
			return rhsDate.compareTo(lhsDate);
		}
	}
}
