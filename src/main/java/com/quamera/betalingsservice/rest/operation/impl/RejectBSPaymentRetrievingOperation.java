/*
 * Requests a payment's document by id from the payment service and records the HTTP status. On 200
 * or 204 it looks up the stored payment and runs a nested payments-retrieving operation for that
 * payment's due date alone. From the returned list it takes the payment with the same id as this
 * operation's data. It then posts sticky flag events on the default EventBus: true when a result
 * list came back and false when it was null. Only the payment id and the status code are
 * parcelled.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.holder.DefaultFlagHolder;
import com.quamera.betalingsservice.holder.FlagHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.client.Response;

/**
 * Rejects a payment and then fetches the updated payment from the payments of its due date.
 */
public class RejectBSPaymentRetrievingOperation extends BaseRestOperation<Integer, Payment> {

    @Inject
    private PaymentService paymentsManager;

    @Inject
    EventContextFactory eventContextUtils;

    @Inject
    private DateUtils dateUtils;

    @Inject
    ResourceHelper resourceUtils;

    @Inject
    private OperationFactory restOperationFactory;

    @Inject
    private AppDao dbClient;

    private String paymentId;
    private Payment updatedPayment;

    /**
     * Status of the document call, returned by getOperationResult; null before execution.
     */
    private Integer responseCode;

    /**
     * Together with STATUS_SUCCESS, these are the only statuses that lead to the refresh steps.
     */
    private static final int STATUS_CODE_WITHOUT_RESPONSE_BODY = 204;
    private static final int STATUS_SUCCESS = 200;

    public RejectBSPaymentRetrievingOperation(String paymentId) {
        super();
        this.paymentId = paymentId;
    }

    /**
     * Sets the date pattern from a string resource on the given range and returns that same
     * instance, so the call can be used inline.
     */
    private DateRange addPatternToDateRange(DateRange dateRange) {
        String pattern = resourceUtils.getFormattedString(R.string.payments_date_pattern);
        dateRange.setDatePattern(pattern);
        return dateRange;
    }

    /**
     * Both holders are posted sticky, so subscribers that register later still receive the latest
     * flag value.
     */
    private void sendUpdatePaymentRefresh(boolean isRefresh) {
        EventBus.getDefault().postSticky(new FlagHolder(isRefresh));
        EventBus.getDefault().postSticky(new DefaultFlagHolder(isRefresh));
    }

    @Override
    protected void executeOperation(String authorizationToken) throws ServiceException {
        Response response = paymentsManager.getPaymentDocument(authorizationToken, paymentId);
        responseCode = getStatusCode(response);
        // For any other status, the method returns with updatedPayment left null and no event
        // posted.
        if (response == null || (response.getStatus() != STATUS_SUCCESS &&
                response.getStatus() != STATUS_CODE_WITHOUT_RESPONSE_BODY)) {
            return;
        }
        // The stored copy is read only to obtain its due date for the nested fetch.
        Payment oldPayment = dbClient.getPayment(paymentId);
        List<Payment> updatedPayments = fetchPaymentsForDueDate(oldPayment.getDueDate());
        if (updatedPayments != null) {
            for (Payment payment : updatedPayments) {
                // Matches by id and stops at the first hit. If no payment matches, updatedPayment
                // stays null but the refresh flag true is still posted.
                if (payment.getId().equals(paymentId)) {
                    updatedPayment = payment;
                    break;
                }
            }
            sendUpdatePaymentRefresh(true);
        } else {
            sendUpdatePaymentRefresh(false);
        }
    }

    /**
     * Builds a request with a single range that starts and ends on the due date (for due date D
     * the range is D to D), formatted with the resource pattern. It obtains a payments operation
     * from the factory, marks it as nested, runs it, and returns the result list of its response.
     */
    public List<Payment> fetchPaymentsForDueDate(Date dueDate) throws ServiceException {
        List<DateRange> dateRanges = new ArrayList<>();
        DateRange dateRange = new DateRange(dueDate, dueDate);
        dateRanges.add(addPatternToDateRange(dateRange));
        WSPaymentsRetrievingRequest wsPaymentsRetrievingRequest = new WSPaymentsRetrievingRequest();
        wsPaymentsRetrievingRequest.setDateRanges(dateRanges);
        RestOperation operation = restOperationFactory.getPayments(wsPaymentsRetrievingRequest,
                eventContextUtils.createContextFromResource(R.string.event_key_payments_for_due_date_operation));
        operation.setIsNestedOperation(true);
        operation.execute();
        // The cast relies on the factory's operation returning a WSPaymentsResponse from getData.
        WSPaymentsResponse response = (WSPaymentsResponse) operation.getData();
        PaginatedList<Payment> list = response.getData();
        return list.getResults();
    }

    public Integer getStatusCode(Response response) {
        return response.getStatus();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        // Writes the id, then the status; writeValue also accepts a null Integer.
        dest.writeString(paymentId);
        dest.writeValue(responseCode);
    }

    @Override
    public Payment getData() {
        return updatedPayment;
    }

    @Override
    public Integer getOperationResult() {
        return responseCode;
    }

    protected RejectBSPaymentRetrievingOperation(Parcel in) {
        super(in);
        paymentId = in.readString();
        // Reads in the order writeToParcel writes: id first, then the possibly null status.
        responseCode = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RejectBSPaymentRetrievingOperation> CREATOR = new Parcelable.Creator<RejectBSPaymentRetrievingOperation>() {
        @Override
        public RejectBSPaymentRetrievingOperation createFromParcel(Parcel source) {
            return new RejectBSPaymentRetrievingOperation(source);
        }

        @Override
        public RejectBSPaymentRetrievingOperation[] newArray(int size) {
            return new RejectBSPaymentRetrievingOperation[size];
        }
    };
}
