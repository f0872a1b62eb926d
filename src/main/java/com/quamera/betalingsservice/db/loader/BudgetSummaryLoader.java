/*
 * Builds the budget summary list: query() caches every category and returns all mandates, then
 * transform() fetches each mandate's payments inside the request's date window and groups them by
 * resolved category. Each non-empty group becomes a BudgetData over a fresh Budget holding only
 * that category, is totalled by BudgetCalculator and sorted by the injected comparator. The
 * categories field links the two steps, so query() must run before transform(), as the base
 * loader's loadInBackground does.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.util.BudgetCalculator;
import com.quamera.betalingsservice.util.BudgetCategoryComparator;
import com.quamera.betalingsservice.util.CategoryResolver;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.PaymentQueryBuilder;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.model.entity.BudgetDataLoadRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Dataloader for budget summary
 */
public class BudgetSummaryLoader extends OrmLiteLoader<Mandate, String, BudgetData> {

	@Inject
	private DateUtils settings;

	@Inject
	private BudgetCalculator budgetCalculator;

	@Inject
	private AppDao database;

	@Inject
	private CategoryResolver categoryResolver;

	@Inject
	private PaymentQueryBuilder localeProvider;

	@Inject
	private BudgetCategoryComparator sortComparator;

	/**
	 * Supplies the date window; while unset, getStartDate and getEndDate return null.
	 */
	private BudgetDataLoadRequest request;

	/**
	 * Filled by query() and read by groupByCategory() to match mandate categories by id.
	 */
	private List<Category> categories;


	@Inject
	public BudgetSummaryLoader(Context appContext) {
		super(appContext);
	}

	private List<BudgetData> buildBudgetData(List<Mandate> data) {
		Map<Category, List<Payment>> groupedPayments = groupByCategory(data);
		List<BudgetData> result = new ArrayList<BudgetData>();
		if (groupedPayments.size() > 0) {
			for (Map.Entry<Category, List<Payment>> entry : groupedPayments.entrySet()) {
				Budget budget = new Budget();
				budget.setCategory(entry.getKey());

				List<Payment> payments = entry.getValue();
				BudgetData budgetData = new BudgetData(budget, payments);
				budgetCalculator.calculateTotalSpent(budgetData);
				if (!payments.isEmpty()) {
					// skip categories without payments
					result.add(budgetData);
				}
			}
		}

		// Order comes entirely from sortComparator; an empty result stays empty.
		Collections.sort(result, sortComparator);
		return result;
	}

	/**
	 * A mandate with a category is matched by id against the cached list, the last match winning
	 * and a null id matching nothing; one without a category goes through CategoryResolver; an
	 * unresolved one gets a new default category. Example: mandates A and B in category X with 2
	 * and 3 payments leave X mapped to 5 payments, B's first.
	 */
	private Map<Category, List<Payment>> groupByCategory(List<Mandate> data) {
		Map<Category, List<Payment>> groupedPayments = new LinkedHashMap<Category, List<Payment>>();
		for (Mandate mandate : data) {
			Category category = null;
			if (mandate.getCategory() != null) {
				for (Category iterable_element : categories) {
					if (null != mandate.getCategory().getId()
							&& iterable_element.getId().equals(mandate.getCategory().getId())) {
						category = iterable_element;
					}
				}
			} else {
				category = categoryResolver.getCategoryOrDefault(mandate);
			}
			if (category == null) {
				category = categoryResolver.createDefaultCategory();
			}

			// Runs once per mandate, so the status and query string are recomputed each time; the
			// returned list must be mutable because addAll extends it.
			List<Payment> payments = database.getPaymentsFiltered(mandate.getId(), getStartDate(), getEndDate(),
					getPaymentStatus(), localeProvider.buildPaymentQuery());

			// Merging relies on Category equality; the new list absorbs the earlier one, and
			// LinkedHashMap keeps the category's first-insertion position.
			if (groupedPayments.containsKey(category)) {
				payments.addAll(groupedPayments.get(category));
			}
			groupedPayments.put(category, payments);
		}
		return groupedPayments;
	}

	/**
	 * Receives a null end date when no request is set.
	 */
	private CollectionPaymentState getPaymentStatus() {
		if (settings.isAfterCurrentMonth(getEndDate())) {
			// only pending payments
			return CollectionPaymentState.PENDING;
		}
		return CollectionPaymentState.PAID;
	}

	@Override
	protected List<BudgetData> transform(List<Mandate> query) {
		return buildBudgetData(query);
	}

	@Override
	protected List<Mandate> query() {
		categories = database.getCategories("nameGB");

		return database.getAllMandates();
	}

	protected Date getEndDate() {
		return request == null ? null : request.getEndDate();
	}

	protected Date getStartDate() {
		return request == null ? null : request.getStartDate();
	}

	/**
	 * Set before the load starts; the dates are read in groupByCategory on the background thread.
	 */
	public void setRequest(BudgetDataLoadRequest request) {
		this.request = request;
	}
}
