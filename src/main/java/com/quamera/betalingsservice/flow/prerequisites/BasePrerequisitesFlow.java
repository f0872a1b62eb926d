/*
 * Runs a payment's prerequisite checks as a state machine over PrerequisiteState. A subclass
 * supplies the PaymentFlowBase that holds fetched data and failure reasons, and it builds the
 * PaymentWrapper. Outside callbacks re-enter processState with a state: API results, address and
 * card screens, and the container opening. Each case either stops at a host callback or recurses
 * into the next check. The fields host, container, card and debtorAddress hold what this run
 * knows. Start clears container, card and debtorAddress before resubmitting the data operations.
 * At AllPassed the flow closes the front screen and opens the instant or regular payment activity,
 * depending on the wrapper type.
 */
package com.quamera.betalingsservice.flow.prerequisites;

import android.content.Intent;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.card.service.PaymentFlowBase;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.modules.AddPayment.InstantPaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.ActivityHost;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.FtpAddressView;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesActivity;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesView;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.arizona.instant.view.InstantPaymentActivity;
import com.quamera.betalingsservice.util.DateUtils;

/**
 * Object that stores intermediate state at each step of prerequisites flow.
 */

public abstract class BasePrerequisitesFlow {

    @Inject
    private DateUtils settings;

    /**
     * Only some states have a case in processState; CheckClosedBill, CheckExpireCollectionRequest
     * and CheckPushBill fall to the default branch and do nothing here.
     */
    public enum PrerequisiteState {
        Start,
        APICallsDone,
        CheckClosedBill,
        CheckExpireCollectionRequest,
        CheckPushBill,
        CheckDebtor,
        PrerequisitesContainerOpened,
        CheckAddress,
        RequestAddressForm,
        AddressAdded,
        CheckCard,
        RequestAddCardForm,
        RequestEditCardForm,
        CardAdded,
        AllPassed,
        ErrorOnGetPrerequsitesRequest
    }

    /**
     * Receives every result and error; subclasses set it before driving states, since Start
     * already calls it through clearPrerequisites.
     */
    protected PrerequisitesView host;

    /**
     * Secondary screen for adding data; while non-null it wins in getActiveContainer and is the
     * activity finished at AllPassed.
     */
    protected FtpAddressView container;


    /**
     * Card and address added during this run; hasCard and hasAddress count them even when the
     * fetched data has none.
     */
    protected Card card;
    protected DebtorAddress debtorAddress;


    /**
     * Setting the container immediately runs PrerequisitesContainerOpened. That step reads the
     * container, so passing null makes the step fail and a load failure is reported to the host.
     */
    public void setContainer(FtpAddressView container) {
        this.container = container;
        processState(PrerequisiteState.PrerequisitesContainerOpened);
    }

    /**
     * The payment screen is launched from whichever screen is in front: the open container, else
     * the host.
     */
    protected ActivityHost getActiveContainer() {
        return container != null ? container : host;
    }


    /**
     * States chain by recursion, e.g. APICallsDone -> CheckDebtor -> CheckAddress -> CheckCard ->
     * AllPassed. Any exception, including MissingDataException or a null host or container, ends
     * the chain at the catch below, which reports a load failure to the host when one is set.
     */
    protected void processState(PrerequisiteState state) {
        try {
            switch (state) {
                // Start clears local state and resubmits operations; the results come back later
                // as APICallsDone or ErrorOnGetPrerequsitesRequest.
                case Start: {
                    reset();
                    clearPrerequisites();
                    break;
                }
                case APICallsDone: {
                    processState(PrerequisiteState.CheckDebtor);
                    break;
                }

                // A blocked debtor stops the chain with host.onRetry; a MissingDataException from
                // the debtor lookup ends in the catch below.
                case CheckDebtor: {
                    if (isDebtorBlocked2()) {
                        host.onRetry();
                        break;
                    }
                    processState(PrerequisiteState.CheckAddress);
                    break;
                }

                // Order matters: eligibility is checked before the address, so an ineligible
                // debtor gets a load failure even with an address. A missing address stops the
                // chain until onAddressAdded sends AddressAdded.
                case CheckAddress: {
                    if (!isFtpEligible2()) {
                        showDefaultError();
                        break;
                    }

                    if (!hasAddress()) {
                        showAddressForm();
                        break;
                    }

                    processState(PrerequisiteState.CheckCard);
                    break;
                }

                case RequestAddressForm: {
                    openAddressContainer();
                    break;
                }

                case AddressAdded: {
                    processState(PrerequisiteState.CheckCard);
                    break;
                }

                // CheckCard continues straight to AllPassed, as CardAdded does.
                case CheckCard: {
                    processState(PrerequisiteState.AllPassed);
                    break;
                }

                case RequestAddCardForm: {
                    openCardContainer();
                    break;
                }

                case RequestEditCardForm: {
                    openCardEditContainer();
                    break;
                }

                case PrerequisitesContainerOpened: {
                    if (!hasAddress()) {
                        container.showAddAddressView();
                    }
                    break;
                }

                case CardAdded: {
                    processState(PrerequisiteState.AllPassed);
                    break;
                }

                case AllPassed: {
                    finishWithPayment();
                    break;
                }
                // Failure reasons are tried in order: CprRegistryDown shows its own message;
                // ResourceNotFound becomes onRetry for a blocked debtor, else onLoadFailed; any
                // other reason passes the stored error event to the host.
                case ErrorOnGetPrerequsitesRequest: {
                    if (isCprRegistryDown()) {
                        host.showErrorCode(R.string.cpr_registry_down_text);
                        break;
                    }

                    if (isResourceNotFound()) {
                        if (isDebtorBlocked2()) {
                            host.onRetry();
                        } else {
                            host.onLoadFailed();
                        }
                    } else {
                        showEventError(getPrerequisites().getErrorEvent());
                    }

                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            // Failures while processing a state are reported to the host as a load failure
            if (host != null) {
                host.onLoadFailed();
            }
        }
    }

    /**
     * Resets flow state.
     */
    protected void reset() {
        // Clearing container first makes getActiveContainer fall back to host for the new run.
        container = null;
        getPrerequisites().clear();
        card = null;
        debtorAddress = null;
    }

    /**
     * @return Returns true if the prerequisites failed with ResourceNotFound.
     */
    public boolean isResourceNotFound() {
        return getPrerequisites().getFailureReason() == PaymentFlowBase.FailureReason.ResourceNotFound;
    }

    /**
     * @return Returns true if Debtor is blocked.
     */
    protected boolean isDebtorBlocked2() throws PaymentFlowBase.MissingDataException {
        return getPrerequisites().getDebtor().isDebtorBlocked();
    }

    /**
     * @return Returns true if Debtor is FTP eligible, false if eligibility data is missing.
     */
    public boolean isFtpEligible2() {
        // Missing eligibility data counts as not eligible, so CheckAddress reports a load failure
        // instead of throwing.
        try {
            return getPrerequisites().getDebtorAddressResponse().isFtpEligible();
        } catch (PaymentFlowBase.MissingDataException e) {
            return false;
        }
    }


    /**
     * Stores added address to flow and continues the flow.
     *
     * @param address Added address.
     */
    public void onAddressAdded(DebtorAddress address) {
        // The address is stored before the state runs, so the later hasAddress checks see it;
        // AddressAdded skips the address check and goes to CheckCard.
        this.debtorAddress = address;
        processState(PrerequisiteState.AddressAdded);

    }

    public void onCardAdded(Card card) {
        this.card = card;
        processState(PrerequisiteState.CardAdded);
    }

    /**
     * finishWithPayment calls this twice per run: the first result picks the activity, and the
     * second is what gets passed to it.
     */
    protected abstract PaymentWrapper createPaymentWrapper() throws PaymentFlowBase.MissingDataException;

    /**
     * Every check reads its data and failure reason from the object returned here.
     */
    public abstract PaymentFlowBase getPrerequisites();

    /**
     * @return Returns true if the debtor has an address or an address was added in this flow.
     * @throws PaymentFlowBase.MissingDataException
     */
    private boolean hasAddress() throws PaymentFlowBase.MissingDataException {
        // True when either the fetched response or this run has an address; a missing response
        // throws instead of returning false.
        return getPrerequisites().getDebtorAddressResponse().getAddress() != null || debtorAddress != null;
    }


    /**
     * @return Returns true if a card is known or a card was added in this flow.
     * @throws PaymentFlowBase.MissingDataException
     */
    private boolean hasCard() throws PaymentFlowBase.MissingDataException {
        return getPrerequisites().getCard2() != null || card != null;
    }

    /*
    * Service exception checks
    *
    */
    private boolean isCprRegistryDown() {
        return getPrerequisites().getFailureReason() == PaymentFlowBase.FailureReason.CprRegistryDown;
    }

    /**
     * The host is notified before the operations are resubmitted.
     */
    private void clearPrerequisites() {
        host.onCardsLoaded();
        getPrerequisites().submitOperations();
    }

    // Cases
    private void openAddressContainer() {
        // Always starts PrerequisitesActivity from the host's activity, whether or not a container
        // is open.
        PrerequisitesActivity.start(host.getHostActivity());
    }

    /**
     * With no container, a new PrerequisitesActivity is started; with one already open,
     * PrerequisitesContainerOpened is re-run on it instead.
     */
    private void openCardContainer() {
        if (container == null) {
            PrerequisitesActivity.start(host.getHostActivity());
        } else {
            processState(PrerequisiteState.PrerequisitesContainerOpened);
        }
    }

    private void openCardEditContainer() {
        if (container == null) {
            PrerequisitesActivity.start(host.getHostActivity());
        } else {
            processState(PrerequisiteState.PrerequisitesContainerOpened);
        }
    }

    /**
     * A missing address is reported to the host through onCancel.
     */
    private void showAddressForm() {
        host.onCancel();
    }

    private void showEventError(Event arg) {
        host.onRequestError(arg);
    }

    private void showDefaultError() {
        host.onLoadFailed();
    }

    /**
     * With a container open, its activity is finished and the next activity is still started from
     * it through getActiveContainer; otherwise the host gets onSaveSuccess first.
     */
    protected void finishWithPayment() throws PaymentFlowBase.MissingDataException {
        if (container != null) {
            container.getHostActivity().finish();
        } else {
            host.onSaveSuccess();
        }

        if (createPaymentWrapper() instanceof InstantPaymentWrapper) {
            // Instant wrappers go to InstantPaymentActivity under the extra key "paymentWrapper";
            // every other wrapper goes to AddPaymentActivity.
            Intent instantPaymentIntent = new Intent(getActiveContainer().getHostActivity(), InstantPaymentActivity.class);
            instantPaymentIntent.putExtra("paymentWrapper", createPaymentWrapper());
            getActiveContainer().getHostActivity().startActivity(instantPaymentIntent);
        } else {
            AddPaymentActivity.startWithWrapper(
                    getActiveContainer().getHostActivity(),
                    createPaymentWrapper()
            );
        }
    }

    // public methods

    public boolean isCardPresent() {
        // Missing data is printed and reported as no card.
        try {
            return hasCard();
        } catch (PaymentFlowBase.MissingDataException e) {
            e.printStackTrace();
            return false;
        }
    }

}
