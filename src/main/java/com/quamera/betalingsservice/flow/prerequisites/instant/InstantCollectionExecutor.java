/*
 * Data source for the instant-collection flow. It adds a collection-request-details call, keyed by
 * collectionRequestKey, to the base operations and keeps the events that come back. onEvent
 * accepts either one batched SynchronizedOperationExecutor event carrying a list of events, or
 * single events appended one at a time. Any retrieved card is saved through AppDao on the batched
 * path. Each accepted event then ends with the view being told errorOnGetPrerequisites or
 * apiCallsDone. getCollectionRequestModel later pulls the model out of the stored events to build
 * the payment wrapper.
 */
package com.quamera.betalingsservice.flow.prerequisites.instant;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.card.service.PaymentFlowBase;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.CardsRetrievingOperation;
import com.quamera.betalingsservice.rest.operation.impl.SynchronizedOperationExecutor;

import java.util.ArrayList;
import java.util.List;

public class InstantCollectionExecutor extends PaymentFlowBase {

    /**
     * Set by InstantPrerequisitesFlow.start before Start submits operations; read only in
     * createOperations.
     */
    private String collectionRequestKey;

    @Inject
    protected AppDao cardDao;

    @Inject
    public InstantCollectionExecutor() {

    }

    /**
     * True as soon as any stored event is an error per eventChecker; for events [ok, error] it
     * returns true at the second item.
     */
    private boolean hasCollectionRequest() {
        for (Event item : events) {
            if (eventChecker.isErrorEvent(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the error outcome is reported here; callers report success themselves.
     */
    private void updateState() {
        if (hasCollectionRequest()) {
            view.errorOnGetPrerequisites();
        }
    }

    @Override
    protected List<RestOperation> createOperations() {
        List<RestOperation> operations = super.createOperations();

        // Added after whatever the base class creates, using the key from setCollectionRequestKey.
        operations.add(operationFactory.getCollectionRequestDetails(collectionRequestKey, true, getEventContext(R.string.event_key_arizona_collection_request_details)));

        return operations;
    }

    @Override
    public void onEvent(Event arg) {
        if (arg instanceof SynchronizedOperationExecutor) {
            // Only the first non-empty batch is taken; while events holds items, later batches
            // return without any callback.
            if (events != null && events.size() > 0) return;

            // The batch's data is cast to a list of events, and that same list object is kept.
            this.events = (List<Event>) arg.getData();

            for (Event item : events) {
                if (item instanceof CardsRetrievingOperation) {
                    CardsRetrievingOperation cardsRetrievingOperation = (CardsRetrievingOperation) item;

                    // A card is saved only when the result, its data and its card are all
                    // non-null.
                    if (cardsRetrievingOperation.getOperationResult() != null
                            && cardsRetrievingOperation.getOperationResult().getData() != null
                            && cardsRetrievingOperation.getOperationResult().getData().getCard() != null) {

                        cardDao.saveCard(cardsRetrievingOperation.getOperationResult().getData().getCard());
                    }
                }
            }

            // Each event ends in exactly one callback: errorOnGetPrerequisites from updateState when
            // an error is present, otherwise apiCallsDone.
            updateState();

            if (hasCollectionRequest()) return;

            view.apiCallsDone();

        } else {
            // Single events are appended and the whole list is re-checked, so one earlier error
            // repeats: after [error], a later success event still triggers
            // errorOnGetPrerequisites.
            if (events == null) {
                events = new ArrayList<>();
            }

            events.add(arg);

            updateState();

            if (hasCollectionRequest()) {
                return;
            }

            view.apiCallsDone();
        }
    }

    public CollectionRequestModel getCollectionRequestModel() throws PaymentFlowBase.MissingDataException {
        // The first event whose data is a CollectionRequestModel wins; with none, the exception
        // reaches the flow's catch during AllPassed and is reported as a load failure.
        for (Event item : events) {
            if (item.getData() instanceof CollectionRequestModel) {
                return (CollectionRequestModel) item.getData();
            }
        }
        throw new PaymentFlowBase.MissingDataException();
    }

    public void setCollectionRequestKey(String collectionRequestKey) {
        this.collectionRequestKey = collectionRequestKey;
    }

    @Override
    protected String getClassName() {
        return "InstantCollectionExecutor";
    }
}
