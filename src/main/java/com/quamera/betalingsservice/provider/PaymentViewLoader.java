/*
 * Builds the payment list shown to the user from the filter held by PaymentFilterManager. For each
 * selected year it takes that year's date range from DateUtils. It then queries AppDao for the
 * payment kinds whose PaymentType option is selected, merges the results as PaymentView entries
 * and sorts them by due date, newest first. With no filter, or no year or type options, the result
 * is empty.
 */
package com.quamera.betalingsservice.provider;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.entity.filter.RequestModel;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.PaymentQueryBuilder;
import com.quamera.betalingsservice.filter.PaymentFilterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/***
 * Utility class to provide up to date payment data.
 */
public class PaymentViewLoader {

    /**
     * The comparator multiplies each ascending comparison by this value, which turns the order
     * into descending.
     */
    public static final int INVERT_VALUE_INDEX = -1;

    @Inject
    PaymentFilterManager requestHolder;

    @Inject
    AppDao appDao;


    @Inject
    private PaymentQueryBuilder configProvider;

    @Inject
    private DateUtils periodProvider;

    @Inject
    public PaymentViewLoader() {
    }

    /**
     * Returns an empty list when the filter or its type options are absent, so callers can loop
     * without null checks. Otherwise it returns the filter's own list.
     */
    private ArrayList<RequestModel.FilterOption<PaymentType>> getPaymentTypeFilters() {
        ArrayList<RequestModel.FilterOption<PaymentType>> paymentTypes = new ArrayList<>();
        if (requestHolder.getFilter() != null && requestHolder.getFilter().getPaymentTypesFilter() != null) {
            paymentTypes = requestHolder.getFilter().getPaymentTypesFilter();
        }
        return paymentTypes;
    }

    private ArrayList<RequestModel.FilterOption<String>> getPaymentYearFilters() {
        ArrayList<RequestModel.FilterOption<String>> paymentYears = new ArrayList<>();
        if (requestHolder.getFilter() != null && requestHolder.getFilter().getPaymentYearsFilter() != null) {
            paymentYears = requestHolder.getFilter().getPaymentYearsFilter();
        }
        return paymentYears;
    }

    /**
     * The first option whose value is the same instance as paymentType decides the result. A type
     * with no option counts as unselected.
     */
    private boolean isPaymentTypeSelected(final PaymentType paymentType) {
        boolean result = false;
        for (RequestModel.FilterOption<PaymentType> filter : getPaymentTypeFilters()) {
            if (filter.getValue() == paymentType) {
                result = filter.isSelected();
                break;
            }
        }
        return result;
    }

    public List<PaymentView> loadPaymentViews() {
        List<PaymentView> entries = new ArrayList<>();
        final ArrayList<RequestModel.FilterOption<String>> paymentYears = getPaymentYearFilters();
        // Each selected year option adds its own results, so a year that is selected twice is
        // loaded twice.
        for (RequestModel.FilterOption<String> year : paymentYears) {
            if (year.isSelected()) {
                // The year's value is parsed as an int, so a non-numeric value throws
                // NumberFormatException. getYearRange is called separately for the start and for
                // the end.
                final Date startDate = periodProvider.getYearRange(Integer.parseInt(year.getValue())).getStartDate();
                final Date endDate = periodProvider.getYearRange(Integer.parseInt(year.getValue())).getEndDate();
                if (isPaymentTypeSelected(PaymentType.BS_PAYMENT)) {
                    List<Payment> paymentList = appDao.getPaymentsInRange(startDate, endDate, configProvider.buildPaymentQuery());
                    entries.addAll(paymentList);
                }
                // The invoice payment type covers two sources: payment slips and collection
                // request payments. Both are loaded whenever it is selected.
                if (isPaymentTypeSelected(PaymentType.INVOICE_PAYMENT)) {
                    List<PaymentSlip> paymentSlipList = appDao.getPaymentSlipsInRange(startDate, endDate,
                            configProvider.buildPaymentSlipQuery());
                    entries.addAll(paymentSlipList);
                    List<CollectionRequestPayment> collectionPayments =  appDao.getCollectionPaymentsInRange(startDate, endDate,
                            configProvider.buildCollectionRequestPaymentQuery());
                    entries.addAll(collectionPayments);

                }

            }
        }
        // Sorts the list in place, which is why the returned reference is ignored here.
        sortByDueDateDesc(entries);
        return entries;
    }

    public List<PaymentView> sortByDueDateDesc(List<PaymentView> entries) {
        // Collections.sort is stable, so entries with equal due dates keep their insertion order.
        // For one year that order is payments, then slips, then collection payments.
        Collections.sort(entries, (lhs, rhs) -> lhs.getPaymentDueDate().compareTo(rhs.getPaymentDueDate()) * INVERT_VALUE_INDEX);
        return entries;
    }

}
