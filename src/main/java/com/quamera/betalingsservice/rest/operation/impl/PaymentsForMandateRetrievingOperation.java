/*
 * Fetches the payments of one mandate over a list of date ranges from the injected MandateService,
 * merges them into a single response and inserts the merged payments into the local database.
 * executeOperation issues one request per date range and appends each later result to the first
 * response. storeResult then reads that merged response. The mandate, request and response are
 * carried through an Android Parcel so the operation can be rebuilt.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.AgreementStatus;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.model.ws.response.WSGetPaymentsForMandatesResponse;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.DateTextFormatter;

public class PaymentsForMandateRetrievingOperation
        extends BaseRestOperation<WSGetPaymentsForMandatesResponse, WSGetPaymentsForMandatesResponse> {

    public static final Parcelable.Creator<PaymentsForMandateRetrievingOperation> CREATOR = new Parcelable.Creator<PaymentsForMandateRetrievingOperation>() {
        public PaymentsForMandateRetrievingOperation createFromParcel(Parcel source) {
            return new PaymentsForMandateRetrievingOperation(source);
        }

        public PaymentsForMandateRetrievingOperation[] newArray(int size) {
            return new PaymentsForMandateRetrievingOperation[size];
        }
    };

    @Inject
    private MandateService mandatePaymentsManager;
    @Inject
    private DateTextFormatter dateTextFormatter;

    private Mandate mandate;
    private WSPaymentsRetrievingRequest request;
    private WSGetPaymentsForMandatesResponse response;

    public PaymentsForMandateRetrievingOperation(Mandate mandate, WSPaymentsRetrievingRequest request) {
        this.mandate = mandate;
        this.request = request;
    }

    /**
     * True for any status other than PENDING and FAILED; payments are requested only in that case.
     */
    private boolean isMandateStateOutOfHousehold() {
        return (mandate.getDetailedStatus() != AgreementStatus.PENDING)
                && (mandate.getDetailedStatus() != AgreementStatus.FAILED);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentsForMandateRetrievingOperation that = (PaymentsForMandateRetrievingOperation) o;

        return isEqualObjects(request, that.request)
                && isEqualObjects(mandate, that.mandate)
                && isEqualObjects(response, that.response);
    }

    @Override
    protected void executeOperation(String tokenHeader) throws ServiceException {
        // Makes one service call per date range. With ranges A and B returning 3 and 2 payments,
        // response ends up as A's response object holding all 5 results.
        for (DateRange dateRange : request.getDateRanges()) {
            WSGetPaymentsForMandatesResponse wsGetPaymentsForMandatesResponse = null;
            // The mandate status does not change inside the loop, so either every range is
            // requested or none is. With PENDING or FAILED the local stays null, response stays
            // null, and storeResult stores nothing.
            if (isMandateStateOutOfHousehold()) {
                wsGetPaymentsForMandatesResponse = mandatePaymentsManager.getPaymentsForMandates(tokenHeader, mandate.getId(), dateRange.createRequestParamsMap(dateTextFormatter));
            }

            // The first response object is kept and reused as the accumulator, so the merged list
            // lives inside it and no new response is built.
            if (response == null) {
                response = wsGetPaymentsForMandatesResponse;
            } else {
                response.getData().getResults().addAll(wsGetPaymentsForMandatesResponse.getData().getResults());
            }
        }
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();

        // Folds response, mandate and request into the superclass hash in that order, multiplying
        // by 31 at each step.
        hash = hash * 31 + getObjectHashCode(response);
        hash = hash * 31 + getObjectHashCode(mandate);
        hash = hash * 31 + getObjectHashCode(request);

        return hash;
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // The result can be empty
        if (response != null) {
            PaginatedList data = response.getData();

            if (data != null) {
                appDao.insertPayments(data.getResults());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The order response, mandate, request after the superclass state must match the reads in
        // the Parcel constructor.
        dest.writeParcelable(this.response, 0);
        dest.writeParcelable(this.mandate, 0);
        dest.writeParcelable(this.request, 0);
    }

    @Override
    public WSGetPaymentsForMandatesResponse getData() {
        return getOperationResult();
    }

    @Override
    public WSGetPaymentsForMandatesResponse getOperationResult() {
        return response;
    }

    protected PaymentsForMandateRetrievingOperation(Parcel in) {
        super(in);
        this.response = in.readParcelable(WSGetPaymentsForMandatesResponse.class.getClassLoader());
        this.mandate = in.readParcelable(Mandate.class.getClassLoader());
        this.request = in.readParcelable(WSPaymentsRetrievingRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
