/*
 * Fetches the collection-request payments from the injected PaymentService and inserts the list of
 * results into the local database. It takes no input: executeOperation stores the service
 * response, and storeResult unwraps that response's paginated list. getData returns the whole
 * response rather than an item inside it. Only the response is carried through an Android Parcel,
 * after the superclass state.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.response.WSCollectionRequestPaymentsResponse;
import com.quamera.betalingsservice.model.ws.response.WSPaymentsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.DateTextFormatter;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.EntityListUtils;

public class PaymentsCollectionRequestRetrievingOperation
        extends BaseRestOperation<WSCollectionRequestPaymentsResponse, WSCollectionRequestPaymentsResponse> {

    public static final Parcelable.Creator<PaymentsCollectionRequestRetrievingOperation> CREATOR = new Parcelable.Creator<PaymentsCollectionRequestRetrievingOperation>() {
        public PaymentsCollectionRequestRetrievingOperation createFromParcel(final Parcel source) {
            return new PaymentsCollectionRequestRetrievingOperation(source);
        }

        public PaymentsCollectionRequestRetrievingOperation[] newArray(final int size) {
            return new PaymentsCollectionRequestRetrievingOperation[size];
        }
    };
    private static final int INDEX = 1;
    @Inject
    private PaymentService mPaymentsManager;
    @Inject
    private AppPreferences mApplicationPreferences;
    @Inject
    private EntityListUtils mListUtils;
    @Inject
    private DateUtils mDateUtils;
    @Inject
    private DateTextFormatter mDateTextFormatter;
    private WSCollectionRequestPaymentsResponse mWsPaymentsResponse;

    /**
     * Needs no arguments because the service call depends only on the token header passed to
     * executeOperation.
     */
    public PaymentsCollectionRequestRetrievingOperation() {

    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PaymentsCollectionRequestRetrievingOperation that = (PaymentsCollectionRequestRetrievingOperation) o;

        return isEqualObjects(mWsPaymentsResponse, that.mWsPaymentsResponse);
    }

    @Override
    protected void executeOperation(final String tokenHeader) throws ServiceException {
        mWsPaymentsResponse = mPaymentsManager.getCollectionRequestPayments(tokenHeader);
    }

    /**
     * Exposes the same CREATOR as the static field, for callers that hold an instance rather than
     * the class.
     */
    public Parcelable.Creator getCreator() {
        return CREATOR;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();

        // Only the response is folded in after the superclass hash, using the multiply-by-31 step.
        hash = hash * 31 + getObjectHashCode(mWsPaymentsResponse);

        return hash;
    }

    @Override
    protected void storeResult(final AppDao appDao) {
        // The response data is cast to PaginatedList, so whatever the response's getData returns
        // must be a PaginatedList; only its results list is inserted.
        appDao.insertCollectionPayments(
                ((PaginatedList) mWsPaymentsResponse.getData()).getResults());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        // The response is the only field of this class written here; the Parcel constructor reads
        // it back right after the superclass state.
        dest.writeParcelable(this.mWsPaymentsResponse, 0);
    }

    protected PaymentsCollectionRequestRetrievingOperation(final Parcel in) {
        super(in);
        this.mWsPaymentsResponse = in.readParcelable(WSPaymentsResponse.class.getClassLoader());
    }

    @Override
    public WSCollectionRequestPaymentsResponse getData() {
        return getOperationResult();
    }

    @Override
    public WSCollectionRequestPaymentsResponse getOperationResult() {
        return mWsPaymentsResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
