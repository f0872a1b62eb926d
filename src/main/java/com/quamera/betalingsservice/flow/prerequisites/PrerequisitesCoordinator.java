/*
 * Singleton that picks one of three prerequisite flows, starts it for a host view and remembers it
 * as current. Later events are forwarded to that flow as states: API results, form requests and
 * the address check. The forwarding methods dereference current, so one of the start methods must
 * have run first. attachObservers and detachObservers register or unregister all three handlers'
 * data sources on a Subject, whichever flow is current.
 */
package com.quamera.betalingsservice.flow.prerequisites;

import com.croitorivan.cacheableobserver.util.Subject;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.payment.bill.PushBillPaymentFlow;
import com.quamera.betalingsservice.card.service.ScanPaymentFlow;
import com.quamera.betalingsservice.flow.prerequisites.instant.InstantPrerequisitesFlow;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesView;

@Singleton
public class PrerequisitesCoordinator {

    /**
     * Driven by startAddressFlow and restartAddressFlow.
     */
    @Inject
    ScanPaymentFlow addressHandler;

    /**
     * Driven by startCardFlow and startCardFlowForEdit.
     */
    @Inject
    PushBillPaymentFlow cardHandler;

    /**
     * Driven by startInstantCollection.
     */
    @Inject
    InstantPrerequisitesFlow collectionHandler;

    /**
     * Active prerequisites flow.
     */
    private BasePrerequisitesFlow current;

    @Inject
    public PrerequisitesCoordinator() {
    }

    public BasePrerequisitesFlow getCurrent() {
        return current;
    }

    public void requestAddressForm() {
        current.processState(BasePrerequisitesFlow.PrerequisiteState.RequestAddressForm);
    }

    public void requestAddCardForm() {
        current.processState(BasePrerequisitesFlow.PrerequisiteState.RequestAddCardForm);
    }

    public void checkAddress() {
        current.processState(BasePrerequisitesFlow.PrerequisiteState.CheckAddress);
    }

    /**
     * Entry points for fetched results; they reach whichever flow was started last.
     */
    public void apiCallsDone() {
        getCurrent().processState(BasePrerequisitesFlow.PrerequisiteState.APICallsDone);
    }

    public void errorOnGetPrerequisites() {
        getCurrent().processState(BasePrerequisitesFlow.PrerequisiteState.ErrorOnGetPrerequsitesRequest);
    }

    public void attachObservers(Subject subject) {
        subject.registerObserver(addressHandler.getPrerequisites());
        subject.registerObserver(cardHandler.getPrerequisites());
        subject.registerObserver(collectionHandler.getPrerequisites());
    }


    /**
     * The handler starts before current is assigned, so the states it runs while starting go
     * through its own processState, not through this coordinator.
     */
    public void startAddressFlow(PrerequisitesView host) {
        addressHandler.startWithoutScan(host);
        current = addressHandler;
    }

    public void restartAddressFlow(PrerequisitesView host) {
        addressHandler.startWithScan(host);
        current = addressHandler;
    }

    /**
     * The key is handed to the instant flow, which passes it to its executor before the operations
     * are submitted.
     */
    public void startInstantCollection(PrerequisitesView host, String collectionRequestKey) {
        collectionHandler.start(host, collectionRequestKey);
        current = collectionHandler;
    }

    public void startCardFlow(PrerequisitesView host, String paymentNumber) {
        cardHandler.startWithNumber(host, paymentNumber);
        current = cardHandler;
    }

    /**
     * The autopay flag is forwarded unchanged to the card handler.
     */
    public void startCardFlowForEdit(PrerequisitesView host, String paymentNumber, boolean autopay) {
        cardHandler.startWithNumberAndAutoPay(host, paymentNumber, autopay);
        current = cardHandler;
    }

    /**
     * Mirrors attachObservers for the same three data sources.
     */
    public void detachObservers(Subject broadcaster) {
        broadcaster.unregisterObservers(addressHandler.getPrerequisites());
        broadcaster.unregisterObservers(cardHandler.getPrerequisites());
        broadcaster.unregisterObservers(collectionHandler.getPrerequisites());
    }

    public static class PrerequisitesException extends RuntimeException {

    }

    public interface PrerequisitesListener {
        void onSuccess(String phone);

        void onFailure(String message);
    }

}
