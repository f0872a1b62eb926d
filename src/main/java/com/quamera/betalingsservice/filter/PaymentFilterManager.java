/*
 * Keeps the single payment filter: which payment types and which due-date years are selected.
 * loadPaymentsFilter reads the persisted filter and queries payments, payment slips and collection
 * payments in a date range. It then builds a default filter with both payment types and every year
 * found selected, and merges the persisted filter into it. The loaded flag stops later calls from
 * repeating that work until resetFilter or setLoaded(false). getFilter returns null before the
 * first load and after a reset.
 */
package com.quamera.betalingsservice.filter;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.entity.filter.RequestModel;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.DateRangeFactory;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.PaymentQueryBuilder;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Singleton
public class PaymentFilterManager {

    public static final int RANGE_OF_YEARS = 6;

    @Inject
    AppDao database;

    @Inject
    ResourceHelper resources;

    @Inject
    DateUtils dateFormatter;

    @Inject
    PaymentQueryBuilder paymentTypeProvider;

    private AppPreferences filterStore;

    /**
     * Current filter; null until loadSavedFilter or loadPaymentsFilter runs, and null again after
     * resetFilter.
     */
    private RequestModel filter;
    /**
     * Set once loadPaymentsFilter finishes, so repeated calls return at once; resetFilter clears
     * it.
     */
    private boolean loaded;

    @Inject
    @AssistedInject
    public PaymentFilterManager(AppPreferences preferences) {
        filterStore = preferences;
        resetLoaded();
    }

    @Inject
    private DateRangeFactory dateHelper;


    /**
     * Marks every type option selected; the list must be non-null, since selectAllFilters only
     * checks filter itself.
     */
    private void selectAllPaymentTypes() {
        for (int index = 0; index < this.filter.getPaymentTypesFilter().size(); index++) {
            this.filter.getPaymentTypesFilter().get(index).setSelected(true);
        }
    }

    private void selectAllPaymentYears() {
        for (int index = 0; index < this.filter.getPaymentYearsFilter().size(); index++) {
            this.filter.getPaymentYearsFilter().get(index).setSelected(true);
        }
    }

    private RequestModel.FilterOption<PaymentType> createBsPaymentFilter() {
        return new RequestModel.FilterOption<>(PaymentType.BS_PAYMENT, true);
    }

    private RequestModel.FilterOption<PaymentType> createInvoicePaymentFilter() {
        return new RequestModel.FilterOption<>(PaymentType.INVOICE_PAYMENT, true);
    }

    /**
     * Both payment type options start selected, followed by one selected option per distinct year;
     * an empty payment list gives two type options and no years.
     */
    private RequestModel buildDefaultFilter(List<PaymentView> payments) {
        RequestModel request = new RequestModel();

        RequestModel.FilterOption<PaymentType> bsPayment = createBsPaymentFilter();
        request.getPaymentTypesFilter().add(bsPayment);

        RequestModel.FilterOption<PaymentType> invoicePayment = createInvoicePaymentFilter();
        request.getPaymentTypesFilter().add(invoicePayment);

        request.getPaymentYearsFilter().addAll(createYearFilters(payments));
        return request;
    }

    private List<String> extractYears(List<PaymentView> payments) {
        // there may be repeating years, so we convert the collection
        // into a set, which only allows unique values
        Set<String> uniqueYears = new HashSet<>();
        for (PaymentView item : payments) {
            // Each due date becomes its four-digit year, so payments sharing a year add one entry.
            uniqueYears.add(dateFormatter.formatDate(item.getPaymentDueDate(), "yyyy"));
        }

        // convert set into a list
        List<String> auxList = new ArrayList<>();
        auxList.addAll(uniqueYears);

        // sort the list in ascending order
        Collections.sort(auxList);
        // Strings sort lexically, which for four-digit years matches numeric order: payments due
        // in two different years give those two years, earlier first.
        return auxList;
    }

    private ArrayList<RequestModel.FilterOption<String>> createYearFilters(List<PaymentView> payments) {
        List<String> items = extractYears(payments);

        List<RequestModel.FilterOption<String>> yearFilters = new ArrayList<>();
        for (String item : items) {
            RequestModel.FilterOption<String> filterItem = new RequestModel.FilterOption<>(item, true);
            yearFilters.add(filterItem);
        }

        // The cast holds because yearFilters was created as an ArrayList.
        return (ArrayList<RequestModel.FilterOption<String>>) yearFilters;
    }

    private void resetLoaded() {
        loaded = false;
    }

    public RequestModel getFilter() {
        return filter;
    }

    /**
     * Falls back to an empty RequestModel when nothing is persisted, so filter is non-null after
     * this call.
     */
    public void loadSavedFilter() {
        filter = filterStore.getRequestModel();
        if (filter == null) {
            filter = new RequestModel();
        }
    }

    public boolean isDefaultFilter() {
        return filter.isDefault();
    }

    /**
     * Clearing loaded too makes the next loadPaymentsFilter rebuild from the database instead of
     * returning early.
     */
    public void resetFilter() {
        setFilter(null);
        resetLoaded();
        filterStore.saveRequestModel(null);
    }

    public void selectAllFilters() {
        if (filter != null) {
            selectAllPaymentTypes();
            selectAllPaymentYears();
        }
    }

    public void setFilter(RequestModel filter) {
        this.filter = filter;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void loadPaymentsFilter() {
        if (loaded) {
            return;
        }

        loadSavedFilter();

        // The range comes from the date pattern resource, and the same start and end bound all
        // three queries below.
        DateRange dateRange = dateHelper.createRangeFromYearsPast(resources.getFormattedString(R.string.payments_date_pattern));

        List<PaymentView> filterCollection = new ArrayList<>();
        // Each kind has its own query from the builder, and all results go into one list, so years
        // come from every kind.
        List<? extends PaymentView> payments = database.getPaymentsInRange(dateRange.getStartDate(), dateRange.getEndDate(), paymentTypeProvider.buildPaymentQuery());
        filterCollection.addAll(payments);

        List<? extends PaymentView> paymentSlips = database.getPaymentSlipsInRange(dateRange.getStartDate(), dateRange.getEndDate(), paymentTypeProvider.buildPaymentSlipQuery());
        filterCollection.addAll(paymentSlips);

        List<? extends PaymentView> collectionList = database.getCollectionPaymentsInRange(dateRange.getStartDate(), dateRange.getEndDate(), paymentTypeProvider.buildCollectionRequestPaymentQuery());
        filterCollection.addAll(collectionList);

        // build the default filter instance
        RequestModel defaultFilter = buildDefaultFilter(filterCollection);

        // merge with the persisted filter and keep the result
        defaultFilter.merge(filter);
        // loaded is set only after this succeeds, so an exception in the queries leaves it false
        // and a later call retries.
        filter = defaultFilter;
        loaded = true;
    }

}
