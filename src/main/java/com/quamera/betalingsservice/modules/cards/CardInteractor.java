/*
 * A singleton state machine that drives the add and edit card flow across two screens.
 * startAddCard and startEditCard reset the stored state, keep the listener, the parent flow and,
 * for edits, the card, and Start requests the debtor address. The address observer's result calls
 * checkAddress or onPrerequisitesFailed. An eligible user with an address gets AddEditCardActivity
 * opened; otherwise the address form or a generic error is shown. That activity attaches as the
 * view, which leads to the add or edit form, and onCardAdded finishes it with RESULT_OK. subscribe
 * must be called for the address response to arrive.
 */
package com.quamera.betalingsservice.modules.cards;

import android.app.Activity;
import android.util.Log;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.Subject;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.util.ResourceHelper;

@Singleton
public class CardInteractor {

    /**
     * Set by attachView from AddEditCardActivity, while listener comes from the screen that
     * started the flow; both can be held at once.
     */
    private CardFlowView view;
    /**
     * Non-null only after startEditCard; CheckCard uses it to choose edit over add.
     */
    private Card card;
    private CardInteractorListener listener;
    private AddCardFragment.ParentFlow parentFlow;
    @Inject
    private AddressRequestObserver debtorAddressObserver;
    @Inject
    private ResourceHelper resources;



    //#region Constructors
    @Inject
    public CardInteractor() {

    }
    //#endregion

    //#region Private Methods
    enum CardState {Start, APICallsDone, CheckAddress, RequestAddressCardForm, RequestAddressCardFormOpened, AddressAdded, CheckCard, RequestAddCard, RequestEditCard, CardAdded, ErrorOnGetPrerequsitesRequest}

    /**
     * States can chain by recursion, for example AddressAdded goes to CheckCard, then to
     * RequestEditCard when a card is held, then to view.onCardEdited. Any exception in a branch is
     * caught and printed, which ends the chain for that call.
     */
    private void processState(CardState state) {


        Log.e("CardInteractor", state.name());
        try {
            switch (state) {

                case Start:
                    listener.showLoading();
                    // The response arrives later through the observer's onEvent, which calls
                    // checkAddress or onPrerequisitesFailed.
                    debtorAddressObserver.requestDebtorAddress();

                    break;
                case APICallsDone:
                    listener.hideLoading();
                    processState(CardState.RequestAddressCardForm);

                    break;
                case CheckAddress:

                    // Eligibility is checked first; without it a generic error is shown whatever
                    // the address. Eligible with a null address opens the address form.
                    if (isFtpEligible3()) {
                        if (hasAddress()) {
                            openEditCard();
                        } else {
                            showAddressForm();
                        }
                    } else {
                        showAddressError();
                    }
                    break;
                case RequestAddressCardForm:

                    openEditCard();
                    break;
                case RequestAddressCardFormOpened:
                    // Runs when the activity attaches. No stored address means the view falls back
                    // to its address step.
                    if (!hasAddress()) {
                        view.onCancelled();
                    } else {
                        processState(CardState.CheckCard);
                    }
                    break;
                case AddressAdded:

                    processState(CardState.CheckCard);
                    break;
                case CheckCard:

                    if (hasCard()) {
                        processState(CardState.RequestEditCard);
                    } else {
                        processState(CardState.RequestAddCard);
                    }
                    break;
                case RequestAddCard:
                    view.showAddCardForm();

                    break;
                case RequestEditCard:

                    // card is non-null here because CheckCard chose this state only after hasCard.
                    view.onCardEdited(card.getId());
                    break;

                case CardAdded:

                    finishWithResult();
                    break;

                case ErrorOnGetPrerequsitesRequest:

                    // Reached after an error event. A communication failure on the address key
                    // shows the registry-down message; any other error is passed on to the
                    // listener.
                    if(handleEvent(debtorAddressObserver.getEvent())){
                        listener.showErrorMessage(R.string.cpr_registry_down_text);
                    } else{
                        listener.showPrerequisitesError(debtorAddressObserver.getEvent());
                    }
                    break;

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * False when no DebtorAddressResponse is stored or when its address is null.
     */
    private boolean hasAddress() {
        boolean hasAddress = false;

        try {
            hasAddress = debtorAddressObserver.getDebtorAddressResponse().getAddress() != null;

        } catch (AddressRequestObserver.DataMissingException e) {

        }
        return hasAddress;
    }

    private boolean hasCard() {
        return card != null;
    }


    /**
     * Clearing the observer lets it accept the new request's response. parentFlow is not cleared
     * here but is overwritten by both start methods.
     */
    private void reset() {
        debtorAddressObserver.clear();
        card = null;
        view = null;
        listener = null;
    }

    /**
     * The view's activity finishes with RESULT_OK, and the view reference is dropped.
     */
    private void finishWithResult() {
        view.getActivity2().setResult(Activity.RESULT_OK);
        view.getActivity2().finish();
        view = null;
    }

    private void openEditCard() {

        listener.hideLoading();

        // The request code comes from an integer resource, and the activity is started from the
        // listener's host activity, so that host receives the result.
        int requestCodeEditCard = resources.getIntegerValue(R.integer.request_code_edit_card);
        AddEditCardActivity.start(listener.getHostActivity(), parentFlow, requestCodeEditCard);

    }

    private void showAddressForm() {
        listener.showAddressForm();

    }

    private void showAddressError() {
        listener.showGenericError();
    }

    //#endregion

    //#region Public Methods
    public void attachView(CardFlowView view) {
        // Attaching immediately evaluates the stored address through RequestAddressCardFormOpened.
        this.view = view;
        processState(CardState.RequestAddressCardFormOpened);
    }

    public void detachView(CardFlowView view) {
        // Clears only when the same instance detaches, so a view attached in the meantime is kept.
        if (this.view == view) {
            this.view = null;
        }
    }

    public boolean handleEvent(Event event) {
        return debtorAddressObserver.isAddressError(event);
    }


    /**
     * False when no valid response is stored.
     */
    public boolean isFtpEligible3() {
        boolean isFtpEligible = false;

        try {
            isFtpEligible = debtorAddressObserver.getDebtorAddressResponse().isFtpEligible();

        } catch (AddressRequestObserver.DataMissingException e) {

        }
        return isFtpEligible;
    }

    public void requestAddressForm() {

        processState(CardState.RequestAddressCardForm);
    }

    public void onAddressAdded(DebtorAddress address) {
        // Goes straight to the card check, without checking the stored address again.
        processState(CardState.AddressAdded);
    }

    public void onCardAdded(Card card) {
        // Ends the flow by finishing the view's activity with RESULT_OK.
        processState(CardState.CardAdded);
    }

    public void checkAddress() {
        processState(CardState.CheckAddress);
    }

    public void onPrerequisitesFailed() {
        processState(CardState.ErrorOnGetPrerequsitesRequest);
    }

    //#endregion

    public void subscribe(Subject subject) {
        // Must be registered for the address observer to receive the response requested in Start;
        // unsubscribe reverses it.
        subject.registerObserver(debtorAddressObserver);
    }



    public void startAddCard(CardInteractorListener listener, AddCardFragment.ParentFlow parentFlow) {
        // reset nulls the listener, so it must run before the new listener is stored.
        reset();
        this.listener = listener;
        this.parentFlow = parentFlow;
        processState(CardState.Start);
    }


    public void startEditCard(CardInteractorListener listener, Card card, AddCardFragment.ParentFlow parentFlow) {
        reset();
        this.listener = listener;
        this.parentFlow = parentFlow;
        // Storing the card makes CheckCard take the edit branch.
        this.card = card;
        processState(CardState.Start);
    }

    public void unsubscribe(Subject subject) {
        subject.unregisterObservers(debtorAddressObserver);
    }

    public boolean isCardPresent() {
        return hasCard();
    }


    /**
     * Implemented by the screen that starts the flow; it provides loading, error and address-form
     * display and the activity that starts AddEditCardActivity.
     */
    public interface CardInteractorListener {


        void showPrerequisitesError(Event event);

        void showLoading();

        void hideLoading();

        Activity getHostActivity();

        void showGenericError();

        void showAddressForm();

        void showErrorMessage(int errorMessageId);
    }
}
