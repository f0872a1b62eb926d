/*
 * Starts a payments fetch for one mandate. It builds a request whose date ranges come from
 * DateUtils using a pattern from resources, then submits an operation tagged with an event context
 * to the executor.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;

public class PaymentsRetriever {

    @Inject
    private DateUtils session;

    @Inject
    private OperationExecutor dispatcher;

    @Inject
    private OperationFactory operationFactory;

    @Inject
    private EventContextFactory eventKeys;

    @Inject
    private ResourceHelper resources;

    @Inject
    public PaymentsRetriever() {
    }

    public void retrievePayments(Mandate mandate) {
        WSPaymentsRetrievingRequest request = new WSPaymentsRetrievingRequest();
        // The second argument, 2, goes to getDateRanges together with the payments date pattern.
        request.setDateRanges(session.getDateRanges(resources.getFormattedString(R.string.payments_date_pattern),
                2));
        // The operation carries the event_key_payments_for_mandates_operation context;
        // retrievePayments returns nothing itself.
        dispatcher.submit(operationFactory.createPaymentsForMandateOperation(mandate, request, eventKeys
                .createContextFromResource(R.string.event_key_payments_for_mandates_operation)));
    }
}
