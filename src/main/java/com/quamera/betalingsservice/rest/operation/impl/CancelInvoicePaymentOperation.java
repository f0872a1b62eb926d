/*
 * Cancels a payment slip through the payment service and records an HTTP status code as the
 * result. executeOperation sends the slip's id and keeps the status of a successful response. On a
 * ServiceException it takes the status from the first reported error and then rethrows.
 * storeResult removes the slip locally on 204 and then, in every case, marks the related bill as
 * cancelled and runs a nested operation to reload its details. getContextSuffix uses the stored
 * code to build error text, inserting the number only for 400.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.ErrorEntity;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.modules.AddPayment.presenter.PaymentOperationFactory;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class CancelInvoicePaymentOperation extends BaseRestOperation<Integer, Integer> {
    /**
     * 204 is the only status that deletes the slip locally in storeResult.
     */
    public static final int STATUS_CODE_NO_CONTENT = 204;
    /**
     * The only status whose number is placed into the error context text.
     */
    private static final int STATUS_CODE_RESOURCE_NOT_UPDATED = 400;

    private PaymentSlip payment;

    /**
     * A primitive int, so it is 0 until a status is recorded; getData, equality and the parcel all
     * see that 0 before execution.
     */
    private int responseCode;

    @Inject
    private PaymentService paymentsManager;

    @Inject
    private PaymentOperationFactory operationCreator;


    /**
     * Constructs Operation with paymentSlip to be cancelled
     */
    public CancelInvoicePaymentOperation(PaymentSlip payment) {
        super();
        this.payment = payment;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if((obj == null) || (obj.getClass() != CancelInvoicePaymentOperation.class))
            return false;

        // object must be CancelInvoicePaymentOperation at this point
        CancelInvoicePaymentOperation temp = (CancelInvoicePaymentOperation) obj;
        // Unlike the other operations, equality also requires super.equals, so base state takes
        // part. The int code is boxed for Objects.equal.
        return Objects.equal(responseCode, temp.responseCode) && Objects.equal(payment, temp.payment)
                && super.equals(obj);
    }

    @Override
    protected void executeOperation(String regToken)
            throws ServiceException {
        Response wsDefaultResponse = null;

        try {
            // Only the slip's id is sent, so the payment must be non-null.
            wsDefaultResponse = paymentsManager
                    .getPaymentAttachment(regToken, payment.getId());
        } catch (ServiceException e) {
            WSErrorResponse errorResponse = e.getErrorResponse();
            if (errorResponse != null) {
                List<ErrorEntity> errors = errorResponse.getErrors();
                if (!errors.isEmpty()) {
                    ErrorEntity error = errors.get(0);
                    if (error != null) {
                        // Replaces the error's arguments with a one-element list holding its own
                        // code. The double-brace form builds an anonymous ArrayList subclass, and
                        // error is captured from the enclosing scope.
                        error.setArguments(new ArrayList<String>() {{
                            add(error.getCode());
                        }});
                        // The error status becomes the int responseCode before the rethrow. For
                        // example, an error with status 400 makes getContextSuffix include 400.
                        responseCode = Integer.valueOf(error.getStatus());
                    }
                }
            }
            // Always rethrown, so callers still see the failure. The code recorded above stays
            // available to getContextSuffix.
            throw e;
        }
        if (wsDefaultResponse != null) {
            // Skipped for a null response, which leaves responseCode at its earlier value.
            responseCode = wsDefaultResponse.getStatus();
        }

    }

    @Override
    protected String getContextSuffix(ResourceHelper resourceHelper) {
        // For a code of 400 the number fills the format argument. Any other code, for example 404
        // or the initial 0, fills it with an empty string.
        if (STATUS_CODE_RESOURCE_NOT_UPDATED == responseCode) {
            return resourceHelper
                    .getFormattedString(R.string.error_context_payment, responseCode);
        }
        return resourceHelper.getFormattedString(R.string.error_context_payment, "");
    }

    @Override
    public int hashCode() {
        // Guava's Objects.hashCode combines its arguments the way Arrays.hashCode does, using the
        // same three parts that equals compares.
        return Objects.hashCode(super.hashCode(), payment, responseCode);
    }

    @Override
    protected void storeResult(AppDao dao) {
        if (STATUS_CODE_NO_CONTENT == responseCode) {
            dao.deletePaymentSlip(payment);
        }
        // Runs whether or not the slip was deleted.
        tryToRefreshBill(dao);
    }

    void tryToRefreshBill(AppDao dao) {
        // The bill is looked up by the payment's id; without a match nothing further happens.
        BillDetailsModel billDetailsModel = dao.getBillDetailsByRef(payment.getId());
        if (null != billDetailsModel) {
            billDetailsModel.setStatus(BillDetailStatus.CANCELLED);
            // The cancelled status is saved before the nested fetch, so the local bill reads as
            // cancelled even if that fetch fails.
            dao.saveBillDetails(billDetailsModel);
            try {
                BaseRestOperation paymentOperation = operationCreator
                        .createGetBillDetails(billDetailsModel.getId());
                // The nested flag is set before execute runs.
                paymentOperation.setIsNestedOperation(true);
                paymentOperation.execute();
            } catch (ServiceException e) {
                // The failure is printed and swallowed, so the store step still completes.
                e.printStackTrace();
            }
        }
    }

    /* Parcelable implementation */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The payment is written with the caller's flags, not 0 as in the other operations. The
        // constructor below reads the payment first and then the int, in the same order.
        dest.writeParcelable(payment, flags);
        dest.writeInt(responseCode);
    }

    protected CancelInvoicePaymentOperation(Parcel in) {
        super(in);
        payment = in.readParcelable(PaymentSlip.class.getClassLoader());
        responseCode = in.readInt();
    }

    public static final Parcelable.Creator<CancelInvoicePaymentOperation> CREATOR = new Parcelable.Creator<CancelInvoicePaymentOperation>() {
        public CancelInvoicePaymentOperation createFromParcel(Parcel in) {
            return new CancelInvoicePaymentOperation(in);
        }

        public CancelInvoicePaymentOperation[] newArray(int size) {
            return new CancelInvoicePaymentOperation[size];
        }
    };

    @Override
    public Integer getData() {
        return responseCode;
    }

    @Override
    public Integer getOperationResult() {
        return responseCode;
    }
}
