/*
 * Fetches payments from the payment service once for each date range in the request and merges
 * them into one response. The first response becomes the container, and the results of each later
 * range are appended to its list. After execution, storeResult replaces the stored payments that
 * fall inside the outer bounds of all the requested ranges, then marks payments as loaded in the
 * preferences. The merged response and the request are written to and read from a Parcel in the
 * same order, and both take part in equals and hashCode.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.DateTextFormatter;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.EntityListUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Retrieves the payments for every date range of the request, merges them into one response
 * and stores the result in the database.
 */
public class PaymentsRetrievingOperation extends BaseRestOperation<WSPaymentsResponse, WSPaymentsResponse> {

    private static final int INDEX = 1;

    /**
     * Both the per-range calls and the combined range used in updatePaymentFromDB read their date
     * ranges from this request, so the two steps always work on the same list.
     */
    private WSPaymentsRetrievingRequest request;

    @Inject
    private PaymentService paymentsManager;

    @Inject
    private EntityListUtils listUtils;

    @Inject
    private DateUtils dateUtils;

    @Inject
    private DateTextFormatter dateTextFormatter;

    @Inject
    private AppPreferences applicationPreferences;

    /**
     * Stays null until the first call returns, and stays null if the request has no date ranges;
     * in that case storeResult does nothing.
     */
    private WSPaymentsResponse wsPaymentsResponse;

    public PaymentsRetrievingOperation(WSPaymentsRetrievingRequest request) {
        super();
        this.request = request;
    }

    /**
     * perform call to webservice to retrieve payments, one call per date range
     */
    @Override
    protected void executeOperation(String authorizationToken) throws ServiceException {

        for (DateRange dateRange : request.getDateRanges()) {
            // Each range builds its own query parameters, using the injected formatter to render
            // its dates.
            Map<String, String> requestParams = dateRange.createRequestParamsMap(dateTextFormatter);
            WSPaymentsResponse result = paymentsManager.getPayments(authorizationToken, requestParams);


            // Example: with three ranges, the first response is kept whole and the results of the
            // second and third are appended to its list. Every field of the merged response other
            // than the result list comes from the first call.
            if (null == wsPaymentsResponse) {
                this.wsPaymentsResponse = result;

            } else {
                PaginatedList<Payment> paginatedList = wsPaymentsResponse.getData();
                // Appends in place to the list held by the first response, so that list must be
                // modifiable and each later response must carry non-null data.
                paginatedList.getResults().addAll(result.getData().getResults());
            }
        }
    }


    /**
     * @param dao reference to the dao
     * if paginated list is supplied adds the payments to storage
     */
    @Override
    protected void storeResult(AppDao dao) {
        // Covers the case where executeOperation stored nothing, so there is no data to write.
        if (null == wsPaymentsResponse) {
            return;
        }

        PaginatedList<Payment> result = wsPaymentsResponse.getData();
        // The database is left untouched, and the loaded flag is not set, when the response
        // carries no data.
        if (null != result) {
            updatePaymentFromDB(dao, result.getResults());
            applicationPreferences.setPaymentsLoaded(true);
        }
    }

    /**
     * Reads the stored payments between the outer start and end of all requested ranges and
     * applies subtractById to them against the fetched list. That result goes to updatePayments,
     * and afterwards all fetched payments are inserted. The update call runs before the insert.
     */
    public void updatePaymentFromDB(AppDao dao, List<Payment> payments) {
        // The pair's first value is the start and its second value is the end of the span that
        // covers every requested range.
        Pair<Date, Date> range = dateUtils.getCombinedRange(request.getDateRanges());
        List<Payment> paymentsToDelete = dao.getPaymentsBetween(range.first, range.second);
        List<Payment> paymentsToInsert = listUtils.subtractById(paymentsToDelete,payments);
        dao.updatePayments(paymentsToInsert);
        dao.insertPayments(payments);
    }

    @Override
    public int hashCode() {
        // Combines the base hash, the merged response and the request, multiplying by 31 before
        // each step so that field order changes the result.
        int result = super.hashCode();
        result *= 31;
        result += getObjectHashCode(wsPaymentsResponse);
        result *= 31;
        result += getObjectHashCode(request);
        return result;
    }

    @Override
    public WSPaymentsResponse getData() {
        return getOperationResult();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || PaymentsRetrievingOperation.class != o.getClass()) {
            return false;
        }

        PaymentsRetrievingOperation that = (PaymentsRetrievingOperation) o;
        // Equality depends only on the merged response and the request; the injected services are
        // not compared.
        return isEqualObjects(this.wsPaymentsResponse, that.wsPaymentsResponse)
                && isEqualObjects(this.request, that.request);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        // The write order (response, then request) must match the reads in the Parcel constructor.
        dest.writeParcelable(wsPaymentsResponse,0);
        dest.writeParcelable(request,0);
    }

    public Creator getCreator() {
        return CREATOR;
    }

    @Override
    public WSPaymentsResponse getOperationResult() {
        return wsPaymentsResponse;
    }

    protected PaymentsRetrievingOperation(Parcel in) {
        super(in);
        // Reads in the same order that writeToParcel writes, using each type's class loader so the
        // nested Parcelables can be rebuilt.
        wsPaymentsResponse = in.readParcelable(WSPaymentsResponse.class.getClassLoader());
        request = in.readParcelable(WSPaymentsRetrievingRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PaymentsRetrievingOperation> CREATOR = new Parcelable.Creator<PaymentsRetrievingOperation>() {
        @Override
        public PaymentsRetrievingOperation createFromParcel(Parcel source) {
            return new PaymentsRetrievingOperation(source);
        }

        @Override
        public PaymentsRetrievingOperation[] newArray(int size) {
            return new PaymentsRetrievingOperation[size];
        }
    };
}
