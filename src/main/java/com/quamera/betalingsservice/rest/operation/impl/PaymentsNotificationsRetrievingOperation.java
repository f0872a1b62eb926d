/*
 * Fetches payment notifications over a list of date ranges from the injected PaymentService,
 * merges them into one response and reconciles them with the notifications stored locally.
 * executeOperation requests each range separately, tolerates failures of some ranges and records
 * whether the result is partial. storeResult then inserts the merged notifications. Only for a
 * complete result does it also pass the DAO a list derived from the stored and fresh
 * notifications. The request and response are carried through an Android Parcel.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.PaymentsNotificationsResponse;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsNotificationsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.DateTextFormatter;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.EntityListUtils;

import java.util.Date;
import java.util.List;

public class PaymentsNotificationsRetrievingOperation
        extends BaseRestOperation<WSPaymentsNotificationsResponse, WSPaymentsNotificationsResponse> {

    public static final Parcelable.Creator<PaymentsNotificationsRetrievingOperation> CREATOR = new Parcelable.Creator<PaymentsNotificationsRetrievingOperation>() {
        public PaymentsNotificationsRetrievingOperation createFromParcel(Parcel source) {
            return new PaymentsNotificationsRetrievingOperation(source);
        }

        public PaymentsNotificationsRetrievingOperation[] newArray(int size) {
            return new PaymentsNotificationsRetrievingOperation[size];
        }
    };

    @Inject
    private PaymentService paymentsManager;
    @Inject
    private EntityListUtils listUtils;
    @Inject
    private DateUtils dateUtils;
    @Inject
    private DateTextFormatter dateTextFormatter;

    private WSPaymentsRetrievingRequest request;
    private WSPaymentsNotificationsResponse response;
    /**
     * Set by executeOperation when any range failed; storeResult reads it to decide whether to
     * reconcile stored notifications.
     */
    private boolean partialResult;

    public PaymentsNotificationsRetrievingOperation(WSPaymentsRetrievingRequest request) {
        this.request = request;
    }


    /**
     * Loads the stored notifications between the two dates that dateUtils derives from all
     * requested ranges, and passes them with the fresh list to listUtils.subtractById. The
     * resulting list goes to updatePaymentNotifications only for a complete result, while the
     * fresh notifications are inserted in every case.
     */
    private void updatePaymentsNotificationsFromDB(AppDao appDao, List<PaymentNotification> paymentNotifications) {
        Pair<Date, Date> combinedRange = dateUtils.getCombinedRange(request.getDateRanges());

        List<PaymentNotification> oldPaymentNotifications = appDao.getPaymentNotificationsInRange(combinedRange.first, combinedRange.second);
        List<PaymentNotification> paymentsToDelete = listUtils.subtractById(oldPaymentNotifications, paymentNotifications);

        if (!partialResult) {
            appDao.updatePaymentNotifications(paymentsToDelete);
        }
        appDao.insertPaymentNotifications(paymentNotifications);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentsNotificationsRetrievingOperation that = (PaymentsNotificationsRetrievingOperation) o;

        return isEqualObjects(response, that.response)
                && isEqualObjects(request, that.request);
    }

    @Override
    protected void executeOperation(String tokenHeader) throws ServiceException {
        ServiceException lastServiceException = null;
        // Each range is a separate call. A ServiceException from one range is caught so the
        // remaining ranges are still requested, and only the last such exception is kept.
        for (DateRange dateRange : request.getDateRanges()) {
            try {
                WSPaymentsNotificationsResponse wsPaymentsNotificationsResponse = paymentsManager
                        .getPaymentsNotifications(tokenHeader, dateRange.createRequestParamsMap(dateTextFormatter), true);

                // The first successful response becomes the accumulator, and later notification
                // lists are appended to it.
                if (response == null) {
                    response = wsPaymentsNotificationsResponse;
                } else {
                    response.getData().getPaymentNotifications().addAll(wsPaymentsNotificationsResponse.getData().getPaymentNotifications());
                }
            } catch (ServiceException exception) {
                lastServiceException = exception;
            }
        }

        // A failure surfaces only when nothing was collected. When some range failed, stored
        // notifications are not reconciled, since those of the failed range would count as removed.
        // With no ranges, nothing is thrown and response stays null.
        partialResult = lastServiceException != null;
        // Take three ranges where the second fails and the others return 2 and 0 notifications:
        // response holds 2, partialResult is true and nothing is thrown. If the successful ranges
        // returned only empty lists, the last exception is thrown instead.
        if (lastServiceException != null && (response == null || response.getData().getPaymentNotifications().isEmpty())) {
            throw lastServiceException;
        }
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();

        hash = hash * 31 + getObjectHashCode(response);
        // Folds response and then request into the superclass hash, multiplying by 31 at each
        // step.
        hash = hash * 31 + getObjectHashCode(request);

        return hash;
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // The result can be empty
        if (response != null) {
            PaymentsNotificationsResponse data = response.getData();

            if (data != null) {
                updatePaymentsNotificationsFromDB(appDao, data.getPaymentNotifications());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Response and then request follow the superclass state, matching the read order in the
        // Parcel constructor.
        dest.writeParcelable(this.response, 0);
        dest.writeParcelable(this.request, 0);
    }

    @Override
    public WSPaymentsNotificationsResponse getData() {
        return getOperationResult();
    }

    @Override
    public WSPaymentsNotificationsResponse getOperationResult() {
        return response;
    }

    protected PaymentsNotificationsRetrievingOperation(Parcel in) {
        super(in);
        this.response = in.readParcelable(WSPaymentsNotificationsResponse.class.getClassLoader());
        this.request = in.readParcelable(WSPaymentsRetrievingRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
