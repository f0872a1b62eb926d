/*
 * Singleton prerequisite flow for instant collection requests. It uses InstantCollectionExecutor
 * as its data source and builds an InstantPaymentWrapper carrying the collection request model, so
 * finishWithPayment opens InstantPaymentActivity. start stores the host and the request key, then
 * runs Start, which resets and resubmits the executor's operations. processState handles
 * APICallsDone and CheckDebtor itself and passes every other state to the base class.
 */
package com.quamera.betalingsservice.flow.prerequisites.instant;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.flow.prerequisites.BasePrerequisitesFlow;
import com.quamera.betalingsservice.card.service.PaymentFlowBase;
import com.quamera.betalingsservice.modules.AddPayment.InstantPaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesView;

@Singleton
public class InstantPrerequisitesFlow extends BasePrerequisitesFlow {

    @Inject
    protected InstantCollectionExecutor instantCollection;

    @Inject
    public InstantPrerequisitesFlow() {
    }

    @Override
    protected PaymentWrapper createPaymentWrapper() throws PaymentFlowBase.MissingDataException {
        // A new wrapper is built on each call, so the model is looked up once for each of the two
        // calls in finishWithPayment.
        InstantPaymentWrapper wrapper = new InstantPaymentWrapper();
        wrapper.setCollectionRequestModel(instantCollection.getCollectionRequestModel());
        return wrapper;
    }

    @Override
    public PaymentFlowBase getPrerequisites() {
        return instantCollection;
    }

    /**
     * The base class's recursive calls dispatch here first. An exception in this class's own
     * cases, such as a missing debtor in CheckDebtor, ends in host.onDismiss. States passed to
     * super are caught by the base class instead and end in onLoadFailed.
     */
    @Override
    protected void processState(PrerequisiteState state) {
        try {
            switch (state) {
                case APICallsDone: {
                    processState(PrerequisiteState.CheckDebtor);
                    break;
                }

                case CheckDebtor: {
                    if (isDebtorBlocked2()) {
                        host.onRetry();
                        break;
                    }
                    processState(PrerequisiteState.CheckAddress);
                    break;
                }
                default: {
                    super.processState(state);
                    break;
                }
            }
        } catch (Exception e) {
            host.onDismiss();
            e.printStackTrace();
        }

    }

    @Override
    public boolean isResourceNotFound() {
        return getPrerequisites().getFailureReason() == PaymentFlowBase.FailureReason.ResourceNotFound;
    }

    /**
     * Host and key must be set before Start, because Start calls host.onCardsLoaded and resubmits
     * operations that read the key.
     */
    public void start(PrerequisitesView host, String collectionRequestKey) {
        this.host = host;
        instantCollection.setCollectionRequestKey(collectionRequestKey);
        processState(PrerequisiteState.Start);
    }
}
