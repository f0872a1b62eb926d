/*
 * Extends the debtor batch with a bill details call. After a successful batch it looks up a stored
 * mandate for the bill's customer and fetches the mandate status when none is stored. setBillKey
 * must run before submitOperations, since createOperations reads billKey. onEvent handles two
 * kinds of arrival: the synchronized batch, which replaces the event list, and a later single
 * result such as the mandate status, which is appended. Both end in errorOnGetPrerequisites or
 * apiCallsDone, and the query methods then read the combined list.
 */
package com.quamera.betalingsservice.payment.bill;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.card.service.PaymentFlowBase;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.MandateRequestStatus;
import com.quamera.betalingsservice.model.entity.MandateRequestStatusEntity;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.GetBillDetailsOperation;
import com.quamera.betalingsservice.rest.operation.impl.GetMandateStatusOperation;
import com.quamera.betalingsservice.rest.operation.impl.SynchronizedOperationExecutor;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class BillDetailsFlow extends PaymentFlowBase {

    private String billKey;
    @Inject
    protected AppDao mandateDao;

    /**
     * Stays null when no stored mandate matched or loadMandate returned early.
     */
    private Mandate mandate;
    /**
     * Returned by getClassName, so every key of this flow carries this class name rather than
     * PaymentFlowBase's.
     */
    private final String className2 = BillDetailsFlow.class.getSimpleName();

    @Inject
    public BillDetailsFlow() {
    }

    /**
     * True when any stored event is an error, whether from the batch or from a later single
     * result.
     */
    private boolean hasRelevantEvent() {
        for (Event e : events) {
            if (eventChecker.isErrorEvent(e)) {
                return true;
            }
        }
        return false;
    }

    private void notifyFailureIfAny() {
        if (hasRelevantEvent()) {
            view.errorOnGetPrerequisites();
        }
    }

    private void requestMandateStatus(BillDetailsModel data) {
        observerKeys.add(getEventContext(R.string.event_key_mandate_request_status));
        operationDispatcher.submit(operationFactory.getMandateStatus(
                data.getPbsNumber(),
                data.getDebtorGroupNumber(),
                data.getCustomerId(),
                getEventContext(R.string.event_key_mandate_request_status))
        );
    }

    private void loadMandate() {
        BillDetailsModel data = null;
        // Only the first bill details event is considered; a failed one yields no data.
        for (Event event : events) {
            if (!(event instanceof GetBillDetailsOperation)) continue;
            if (!eventChecker.isErrorEvent(event)) {
                data = ((GetBillDetailsOperation) event).getData();
            }
            break;
        }
        // With no bill data or no customer id there is nothing to match a mandate on, so the flow
        // completes at once.
        if (data == null || StringHelper.isNullOrEmpty(data.getCustomerId())) {
            view.apiCallsDone();
            return;
        }
        mandate = mandateDao.getMandateByIds
                (
                        data.getPbsNumber(),
                        data.getDebtorGroupNumber(),
                        data.getCustomerId()
                );
        // A stored mandate finishes the flow now. Otherwise apiCallsDone waits for the status
        // result, which onEvent appends in its second branch.
        if (mandate == null) {
            requestMandateStatus(data);
        } else {
            view.apiCallsDone();
        }
    }

    public Mandate getMandate() {
        return mandate;
    }

    @Override
    protected List<RestOperation> createOperations() {
        List<RestOperation> operations = super.createOperations();
        operations.add(operationFactory.getBillDetails(billKey, getEventContext(R.string.event_key_bill_details)));
        return operations;
    }

    @Override
    protected String getClassName() {
        return className2;
    }

    @Override
    public void onEvent(Event event) {
        // The batch result arrives as the executor event itself, with its data holding the
        // per-operation events.
        if (event instanceof SynchronizedOperationExecutor) {
            if (events != null && events.size() > 0) {
                return;
            }
            events = (List<Event>) event.getData();
            notifyFailureIfAny();
            // notifyFailureIfAny has already reported the error, so returning here skips the
            // mandate lookup.
            if (hasRelevantEvent()) return;
            loadMandate();
        } else {
            // A single result such as the mandate status is added to the stored batch rather than
            // replacing it.
            if (events == null) {
                events = new ArrayList<>();
            }
            events.add(event);
            notifyFailureIfAny();
            if (hasRelevantEvent()) return;
            view.apiCallsDone();
        }
    }

    public BillDetailsModel getBillDetails() throws PaymentFlowBase.MissingDataException {
        for (Event e : events) {
            if (e.getData() instanceof BillDetailsModel) {
                return (BillDetailsModel) e.getData();
            }
        }
        throw new PaymentFlowBase.MissingDataException();
    }

    public String getBillKey() {
        return billKey;
    }

    /**
     * Reads the status from the first result of the first successful mandate status event. An
     * empty result list, a null or a different result type ends in the catch and returns null, and
     * so does the absence of such an event.
     */
    public MandateRequestStatus getMandateStatus() {
        for (Event event : events) {
            if (
                    event instanceof GetMandateStatusOperation && !eventChecker.isErrorEvent(event)
                    ) {
                try {
                    return ((MandateRequestStatusEntity) ((GetMandateStatusOperation) event).getData().getResults().get(0)).getStatus();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Matches events by the bill details key, rebuilt with this class's prefix. Any status other
     * than NOT_PAID_YET counts, including null: PAID or SENT_TO_PAYMENT returns true, while
     * NOT_PAID_YET returns false.
     */
    public boolean hasNonUnpaidStatus() {
        for (Event event : events) {
            if (
                    !eventChecker.isErrorEvent(event)
                            && event.getEventKey().getEventKey()
                            .equals(getEventContext(R.string.event_key_bill_details).getEventKey())
                    ) {
                BillDetailsModel data = ((GetBillDetailsOperation) event).getData();
                if (!BillDetailStatus.NOT_PAID_YET.equals(data.getStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a bill details error that the error helper classes as access forbidden; other
     * bill errors return false.
     */
    public boolean hasBillDetailsError(){
        for (Event event : events) {
            if (eventChecker.isErrorEvent(event)
                    && event.getEventKey().getEventKey()
                    .equals(getEventContext(R.string.event_key_bill_details).getEventKey())) {
                ErrorEvent errorEvent = (ErrorEvent) event;
                if (eventChecker.isAccessForbidden(errorEvent)) return true;
            }
        }
        return false;
    }

    public void setBillKey(String billKey) {
        this.billKey = billKey;
    }
}
