/*
 * Shows a collection request from a creditor and sends the debtor's reject or approve decision to
 * the server, either with a NemID signature, with a mandate, or with a biometric token. start
 * registers seven result keys, each mapped to a handler, shows the creditor name, amount and
 * product description, then fetches cards and bank accounts. Each action method shows loading and
 * submits a RestOperation tagged with an EventContext key. The result comes back through onEvent,
 * which looks up the handler for that key and calls onError or onEvent2. refresh runs the local
 * card and default-account loaders and checks expiry. The presenter keeps the chosen account in
 * defaultAccount and the server's card in selectedCard, and start must run before any event is
 * delivered.
 */
package com.quamera.betalingsservice.collectionrequest.presenter;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.amount.CentsParser;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.db.loader.BankAccountLoader;
import com.quamera.betalingsservice.db.loader.CardLoader;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.ws.WSCardWrapper;
import com.quamera.betalingsservice.model.ws.request.WSBiometricApprovalRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithoutMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestWithMandateRequest;
import com.quamera.betalingsservice.model.ws.response.WSBankAccountsResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.modules.AddPayment.InstantPaymentWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.arizona.instant.view.InstantPaymentView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.roboguice.shaded.goole.common.base.Preconditions;

public class CollectionRequestPresenter implements CollectionRequestContract, Observer {

    public static final String REJECTED_BY_DEBTOR = "REJECTED_BY_DEBTOR";
    public static final String ACCEPTED_BY_DEBTOR = "ACCEPTED_BY_DEBTOR";
    /**
     * Channel type put on every nested approval that buildMandateRequest creates.
     */
    public static final String BS_MOBILE_APP = "BS_MOBILE_APP";
    private static final String EMPTY_AMOUNT = "0";

    /**
     * Runs the operations submitted by the action methods; their results come back through
     * onEvent.
     */
    @Inject
    private OperationExecutor executor;
    @Inject
    private OperationFactory operationFactory;
    /**
     * Turns string resources into EventContext keys. The key made when submitting must equal the
     * key stored in start, or onEvent finds no handler for the result.
     */
    @Inject
    private EventContextFactory resourceProvider;
    /**
     * Supplies the locale test behind each DA/EN language field and the expiry test in
     * isCardExpired.
     */
    @Inject
    private DateUtils appHelper;
    /**
     * Read by filterAccounts when defaultAccount is still null.
     */
    @Inject
    private AppDao bankAccountRepository;
    /**
     * Decides in onEvent whether an event is an error, and sorts errors into cases inside the
     * handlers.
     */
    @Inject
    private ErrorHelper errorChecker;
    @Inject
    StringHelper errorMapper;
    @Inject
    private DialogMessageFactory modelFactory;
    @Inject
    private TrackingDataFactory requestFactory;
    @Inject
    private ResourceHelper settingsStore;
    @Inject
    private DialogFactory eventFactory;
    /**
     * Formats the request amount shown in start.
     */
    @Inject
    protected MoneyFormatter navigator;
    @Inject
    private CentsParser biometricHelper;

    /**
     * Holds the collection request model, the chosen bank account and the enroll toggle; every
     * request builder reads from it.
     */
    private InstantPaymentWrapper paymentWrapper;

    /**
     * When true, startBankAccountLoader does nothing.
     */
    private boolean accountLoadDisabled;

    /**
     * Result key to handler; built in start and read in onEvent.
     */
    private Map<EventContext, RequestEventListener> eventHandlers;

    /**
     * The handler map's keys, returned to the observer framework to say which events this
     * presenter receives.
     */
    private List<EventContext> observerKeys;

    private InstantPaymentView view;

    /**
     * Loader ids let the start methods find an existing loader, so refresh reloads it instead of
     * creating another one.
     */
    private static final int LOAD_CARDS_LOADER_ID = 108;
    private static final int LOAD_DEFAULT_BANK_ACCOUNT_LOADER_ID = 109;

    /**
     * Account treated as chosen: set by the loader, by setSelectedAccount or from the repository
     * in filterAccounts, and returned by getSelectedAccount.
     */
    private BankAccount defaultAccount;

    /**
     * Card from the server's getCards result; ApproveEventHandler passes its id to the view on a
     * card-expired error.
     */
    private Card selectedCard;
    private CardLoader cardLoader;
    private BankAccountLoader bankAccountLoader;
    private LoaderManager loaderManager;

    /**
     * Card from the local card loader, kept apart from selectedCard.
     */
    private Card card;

    /**
     * The view must be non-null and is checked. The presenter registers itself on the view here,
     * but the handler map and observer keys are only created in start. Until then
     * getObserverKeys returns null and isMainObserverForKey and onEvent cannot be used.
     */
    @AssistedInject
    public CollectionRequestPresenter(InstantPaymentWrapper paymentWrapper, InstantPaymentView view,
                                      CardLoader cardLoader, BankAccountLoader bankAccountLoader,
                                      LoaderManager loaderManager) {
        this.paymentWrapper = paymentWrapper;
        // The check runs before the view is stored or used, so a null view fails here.
        Preconditions.checkNotNull(view, "view cannot be null!");
        this.view = view;
        this.cardLoader = cardLoader;
        this.bankAccountLoader = bankAccountLoader;
        this.loaderManager = loaderManager;
        // Passes this presenter to the view so it can call back into it.
        this.view.setValue(this);
    }

    /**
     * Builds the body sent when fetching NemID parameters for biometric approval, so it carries no
     * token. The mandate part is built from the enroll toggle, not from acceptMandate;
     * acceptMandate only decides whether that part is copied in. Example: acceptMandate true,
     * toggle false and a bank account set gives mandateAcceptedByDebtor false with the nested
     * approval attached. With acceptMandate false, neither mandate field is set.
     */
    private WSCollectionRequestApproveWithBiometricTokenRequest buildBiometricTokenRequest(boolean acceptMandate) {
        final WSCollectionRequestApproveWithBiometricTokenRequest requestWithBiometricsToken = new WSCollectionRequestApproveWithBiometricTokenRequest();
        requestWithBiometricsToken.setLanguage(appHelper.isDanishLocale() ? "DA" : "EN");
        final WSCollectionRequestWithMandateRequest mandateRequest = buildMandateRequest(paymentWrapper.isEnrollToggled(), null);
        if( acceptMandate ) {
            requestWithBiometricsToken.setMandateAcceptedByDebtor(mandateRequest.isMandateAcceptedByDebtor());
            // Without a bank account buildMandateRequest leaves the nested approval null, so this
            // field stays unset.
            if( paymentWrapper.getBankAccount() != null) {
                requestWithBiometricsToken.setMandateRequest(mandateRequest.getMandateRequest());
            }
        }
        return requestWithBiometricsToken;
    }

    /**
     * A card counts as expired when isAfterMonthOf returns false for its expiry.
     */
    private boolean isCardExpired(Card card) {
        return !appHelper.isAfterMonthOf(card.getExpiry());
    }

    /**
     * The first call creates the default-account loader with new callbacks. Later calls tell the
     * existing loader that its content changed, so it loads again and reports to the same
     * callbacks. The whole if/else sits under the accountLoadDisabled test, even without braces.
     */
    private void startBankAccountLoader() {
        if (!accountLoadDisabled)
            if (loaderManager.getLoader(LOAD_DEFAULT_BANK_ACCOUNT_LOADER_ID) == null) {
                loaderManager.restartLoader(LOAD_DEFAULT_BANK_ACCOUNT_LOADER_ID, null, new BankAccountLoaderCallbacks());
            } else {
                loaderManager.getLoader(LOAD_DEFAULT_BANK_ACCOUNT_LOADER_ID).onContentChanged();
            }
    }

    private void startCardLoader() {
        if (loaderManager.getLoader(LOAD_CARDS_LOADER_ID) == null) {
            loaderManager.restartLoader(LOAD_CARDS_LOADER_ID, null, new CardLoaderCallbacks());
        } else {
            loaderManager.getLoader(LOAD_CARDS_LOADER_ID).onContentChanged();
        }
    }

    private void showCollectionRequest(CollectionRequestModel collectionRequestModel) {
        view.showCollectionRequestDetails(collectionRequestModel);
    }

    /**
     * True if any account is flagged selected. The loop scans the whole list, and an empty list
     * gives false.
     */
    private boolean hasSelectedAccount(List<BankAccount> bankAccounts) {
        boolean result = false;
        for (BankAccount account : bankAccounts) {
            if (account.isAccountSelected()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Example: created at 1000, timeout 300, now 1200 gives 100 seconds left, so showRetryAfter
     * gets 100000 ms. At 1400 the result is -100, so the terms dialog is shown. Exactly 0 counts
     * as not expired and passes 0 ms. Dividing the current millis by 1000 truncates to whole
     * seconds.
     */
    private void startCountdown(long requestCreationTime, long timeout) {
        // creation time and timeout are in seconds
        long remainingSeconds = requestCreationTime + timeout - System.currentTimeMillis() / 1000;
        if (remainingSeconds < 0) {
            view.showTermsDialog();
        } else {
            view.showRetryAfter(remainingSeconds * 1000);
        }
    }

    /**
     * Returns the accounts that have a status other than HIDDEN, in their original order. Null
     * accounts and accounts with a null status are dropped. Any account whose id equals the
     * default account's id is flagged selected in place, hidden or not, so the flag also changes
     * the caller's objects.
     */
    private List<BankAccount> filterAccounts(List<BankAccount> allAccounts) {
        // Adopts the stored account as the default when none was chosen, and keeps it for later
        // calls.
        if (defaultAccount == null) {
            defaultAccount = bankAccountRepository.getBankAccount();
        }
        List<BankAccount> newAccounts = new ArrayList<>();
        for (BankAccount bankAccount : allAccounts) {
            if (bankAccount != null && bankAccount.getStatus() != null) {
                if (!bankAccount.getStatus().equals(CardPreference.HIDDEN)) {
                    newAccounts.add(bankAccount);
                }
                // All three ids must be non-null before they are compared.
                if (defaultAccount != null && defaultAccount.getId() != null && bankAccount.getId() != null) {
                    if (bankAccount.getId().equals(defaultAccount.getId())) {
                        bankAccount.setAccountSelected(true);
                    }
                }
            }
        }
        return newAccounts;

    }

    private String getCollectionRequestId() {
        return paymentWrapper.getCollectionRequestModel().getId();
    }

    /**
     * Builds the approval body with the mandate flag and the language. When a bank account is
     * chosen, it also adds a nested approval that carries the account id, channel, customer
     * number, request id, and the creditor's debtor group and PBS numbers. With no account, the
     * nested approval stays null. nemIdSignature may be null, as the biometric builders pass.
     */
    private WSCollectionRequestWithMandateRequest buildMandateRequest(boolean acceptMandate, NemIdSignature nemIdSignature) {
        WSCollectionRequestWithMandateRequest request = new WSCollectionRequestWithMandateRequest();
        request.setMandateAcceptedByDebtor(acceptMandate);
        if( paymentWrapper.getBankAccount() != null) {
            final BankAccount bankAccount = paymentWrapper.getBankAccount();
            final CollectionRequestModel collectionRequestModel = paymentWrapper.getCollectionRequestModel();
            WSCollectionRequestApproveRequest requestApprove = new WSCollectionRequestApproveRequest();
            requestApprove.setBankAccountId(bankAccount.getId());
            requestApprove.setChannelType(BS_MOBILE_APP);
            requestApprove.setClientNumber(collectionRequestModel.getMandateCustomerNumber());
            requestApprove.setCollectionRequestId(collectionRequestModel.getId());
            requestApprove.setDebtorGroupNumber(collectionRequestModel.getArizCreditor().getDebtorGroupNumber());
            requestApprove.setPbsNumber(collectionRequestModel.getArizCreditor().getPbsNumber());
            request.setMandateRequest(requestApprove);
        }
        request.setNemIDSignature(nemIdSignature);
        request.setLanguage(appHelper.isDanishLocale() ? "DA" : "EN");
        return request;
    }

    /**
     * Body for approval without a mandate: only the signature and the language.
     */
    private WSCollectionRequestApproveWithoutMandateRequest buildApproveWithoutMandateRequest(NemIdSignature nemIdSignature) {
        WSCollectionRequestApproveWithoutMandateRequest request = new WSCollectionRequestApproveWithoutMandateRequest();
        request.setNemIdSignature(nemIdSignature);
        request.setLanguage(appHelper.isDanishLocale() ? "DA" : "EN");
        return request;
    }

    /**
     * Wraps the biometric token and parameters. The mandate fields follow the same rule as in
     * buildBiometricTokenRequest: the enroll toggle sets the flag's value, and acceptMandate
     * decides whether the mandate fields are copied in.
     */
    private WSCollectionRequestApproveWithBiometricTokenRequest buildBiometricApprovalRequest
            (String token, String parameters, boolean acceptMandate) {
        final WSCollectionRequestApproveWithBiometricTokenRequest biometricTokenRequest = new WSCollectionRequestApproveWithBiometricTokenRequest();
        final WSBiometricApprovalRequest biometricApprovalRequest = new WSBiometricApprovalRequest();
        biometricApprovalRequest.setToken(token);
        biometricApprovalRequest.setParameters(parameters);
        biometricTokenRequest.setWSBiometricApprovalRequest(biometricApprovalRequest);
        final WSCollectionRequestWithMandateRequest mandateRequest = buildMandateRequest(paymentWrapper.isEnrollToggled(), null);
        if( acceptMandate ) {
            if (paymentWrapper.getBankAccount() != null) {
                biometricTokenRequest.setMandateRequest(mandateRequest.getMandateRequest());
            }
            biometricTokenRequest.setMandateAcceptedByDebtor(mandateRequest.isMandateAcceptedByDebtor());
        }
        biometricTokenRequest.setLanguage(appHelper.isDanishLocale() ? "DA" : "EN");
        return biometricTokenRequest;
    }

    @Override
    public BankAccount getSelectedAccount() {
        return defaultAccount;
    }

    @Override
    public CollectionRequestModel getCollectionRequestModel() {
        return paymentWrapper.getCollectionRequestModel();
    }

    /**
     * The result arrives under the reject key and goes to RejectEventHandler.
     */
    public void rejectCollectionRequest() {
        view.showLoading();
        executor.submit(operationFactory.rejectCollectionRequest(getCollectionRequestId(),
                resourceProvider.createContextFromResource(R.string.event_key_arizona_collection_request_reject)));
    }

    /**
     * The result goes to NemIdEventHandler, which passes the NemID parameters to the view.
     */
    @Override
    public void requestNemIdBiometricParameters(boolean accepptMandate) {
        view.showLoading();
        executor.submit(operationFactory.getCollectionRequestBiometricsParameters(resourceProvider
                        .createContextFromResource(R.string.event_key_nemid_parameters_for_collection_request_with_biometrics),
                getCollectionRequestId(), buildBiometricTokenRequest(accepptMandate)));
    }

    public void setSelectedCard(Card card) {
        this.selectedCard = card;
    }

    /**
     * Called by the reject and approve handlers when a success carries no model. The result goes
     * to PaymentDetailsEventHandler. Unlike the other actions, it does not show loading.
     */
    public void loadCollectionRequestDetails(String id) {
        final RestOperation operation = operationFactory.getCollectionRequestDetails(id, false, resourceProvider.createContextFromResource(R.string.event_key_arizona_collection_request_details));
        executor.submit(operation);
    }

    /**
     * Shares the approve key with approveWithMandate, so both results go to ApproveEventHandler.
     */
    @Override
    public void approveWithNemId(NemIdSignature nemIdSignature) {
        view.showLoading();
        executor.submit(operationFactory.approveCollectionRequest(getCollectionRequestId(),
                buildApproveWithoutMandateRequest(nemIdSignature), resourceProvider.createContextFromResource(R.string.event_key_arizona_collection_request_approve)));
    }

    @Override
    public InstantPaymentWrapper getPaymentWrapper() {
        return paymentWrapper;
    }

    @Override
    public void approveWithMandate(boolean accepted, NemIdSignature nemIdSignature) {
        view.showLoading();
        executor.submit(operationFactory.approveCollectionRequestWithMandate(getCollectionRequestId(),
                buildMandateRequest(accepted, nemIdSignature), resourceProvider.createContextFromResource(R.string.event_key_arizona_collection_request_approve)));
    }

    /**
     * Null until start has run.
     */
    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    /**
     * Matching relies on EventContext equality, since the keys are fresh objects made from
     * resources.
     */
    @Override
    public boolean isMainObserverForKey(EventContext eventKey) {
        return observerKeys.contains(eventKey);
    }

    /**
     * Must run before any event is delivered, because onEvent reads the map built here. The plain
     * approve key and the biometric approve key each get their own ApproveEventHandler, and both
     * act the same. Calling start again rebuilds the map and sends new card and account fetches.
     */
    @Override
    public void start() {
        eventHandlers = new HashMap<EventContext, RequestEventListener>();
        eventHandlers.put(resourceProvider.createContextFromResource(R.string.event_key_arizona_collection_request_reject), new RejectEventHandler());
        eventHandlers.put(resourceProvider.createContextFromResource(R.string.event_key_arizona_collection_request_approve), new ApproveEventHandler());
        eventHandlers.put(resourceProvider.createContextFromResource(R.string.event_key_arizona_collection_request_details), new PaymentDetailsEventHandler());
        eventHandlers.put(resourceProvider.createContextFromResource(R.string.event_key_nemid_parameters_for_collection_request_with_biometrics), new NemIdEventHandler());
        eventHandlers.put(resourceProvider.createContextFromResource(R.string.event_key_arizona_collection_request_approve_with_biometrics), new ApproveEventHandler());
        eventHandlers.put(resourceProvider.createContextFromResource(R.string.event_key_get_cards), new CardEventHandler());
        eventHandlers.put(resourceProvider.createContextFromResource(R.string.event_key_bank_accounts_operation), new BankAccountsEventHandler());
        observerKeys = new ArrayList<EventContext>(eventHandlers.keySet());
        view.showBankName(paymentWrapper.getCollectionRequestModel().getArizCreditor().getName());
        view.showAmount(String.valueOf(navigator.formatMoney(paymentWrapper.getCollectionRequestModel().getAmount())));
        view.showProductDescription(paymentWrapper.getCollectionRequestModel().getProductDescription());
        // The card and account results are handled by key, each by its own handler, so their order
        // of arrival does not matter to the code.
        fetchCards();
        fetchBankAccounts();
        view.showRequestSummary(paymentWrapper.getCollectionRequestModel());
    }

    @Override
    public Card getSelectedCard() {
        return selectedCard;
    }

    @Override
    public void setSelectedAccount(BankAccount bankAccount) {
        defaultAccount = bankAccount;
    }

    /**
     * Reloads both local loaders and fetches the accounts from the server again, but not the
     * cards. Then it checks expiry through startCountdown and shows the details. NemIdEventHandler
     * also calls this after a NemID error.
     */
    @Override
    public void refresh() {
        startCardLoader();
        startBankAccountLoader();
        fetchBankAccounts();
        startCountdown(paymentWrapper.getCollectionRequestModel().getCreatedDate(), paymentWrapper.getCollectionRequestModel().getExpiryTimeoutSeconds());
        showCollectionRequest(paymentWrapper.getCollectionRequestModel());
    }

    /**
     * clearFields runs first for every event, before its handler. The error test comes from
     * errorChecker rather than the event's type; when it returns true, the event is cast to
     * ErrorEvent, so it must be one.
     */
    @Override
    public void onEvent(Event event) {
        view.clearFields();
        // dispatch to the handler registered for the event's key
        RequestEventListener handler = eventHandlers.get(event.getEventKey());
        if (errorChecker.isErrorEvent(event)) {
            handler.onError((ErrorEvent) event);
        } else {
            handler.onEvent2(event);
        }
    }

    /**
     * A model in a successful reject is shown directly. Any other payload triggers a details
     * fetch, so PaymentDetailsEventHandler shows the final state. An invalid-state error shows the
     * duplicate warning.
     */
    private class RejectEventHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            if (event.getData() instanceof CollectionRequestModel) {
                view.showCollectionRequest((CollectionRequestModel) event.getData());
            } else {
                loadCollectionRequestDetails(getCollectionRequestId());
            }
        }

        @Override
        public void onError(ErrorEvent event) {
            if (errorChecker.isCollectionRequestInvalidState(event)) {
                view.showDuplicateWarning();
            } else {
                view.onError(event);
            }
        }
    }

    /**
     * Serves both approve keys. On success, a model in the payload goes to the preview, and any
     * other payload triggers a details fetch.
     */
    private class ApproveEventHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            if (event.getData() instanceof CollectionRequestModel) {
                view.showRequestPreview((CollectionRequestModel) event.getData());
            } else {
                loadCollectionRequestDetails(getCollectionRequestId());
            }
        }

        @Override
        public void onError(ErrorEvent event) {
            // Progress is hidden before the checks, which run in a fixed order; only the first
            // match acts. The address-missing branch shows progress again. A card-expired error
            // with no selectedCard falls through to the later checks.
            view.hideProgress();
            if (errorChecker.isDebtorEligible(event)) {
                view.resetForm();
            } else if (errorChecker.isDebtorBlocked(event)) {
                view.navigateBack();
            } else if (errorChecker.isDebtorAddressMissing(event)) {
                view.showProgress();
            } else if (errorChecker.isDebtorCardMissing(event)) {
                view.showConfirmationScreen();
            } else if (errorChecker.isDebtorCardExpired(event) && selectedCard != null) {
                view.showMessage(selectedCard.getId());
            } else if (errorChecker.isCollectionRequestInvalidState(event)) {
                view.showDuplicateWarning();
            } else {
                view.onError(event);
            }
        }
    }

    /**
     * The payload is cast to the biometric parameters response without a check, so this key must
     * carry that type.
     */
    private class NemIdEventHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            final WSNemIDParametersBiometricsResponse biometricsResponse = (WSNemIDParametersBiometricsResponse) event.getData();
            final String nemIdParameters = biometricsResponse.getData().getNemIdParameters();
            view.showTitle(nemIdParameters);
        }

        @Override
        public void onError(ErrorEvent event) {
            // If the view deals with the error itself, it refreshes and the rest is skipped.
            if (view.handleError(event)) {
                view.refresh();
                return;
            }
            // Reads the code of the first error, so the error list must hold at least one entry.
            view.showDebtorName(event.getData().getErrors().get(0).getCode());
            refresh();
            view.hideProgress();
        }
    }

    /**
     * A REJECTED state shows the request, and any other state shows the preview. The model and its
     * payment state must be non-null, since equals is called on the state.
     */
    private class PaymentDetailsEventHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            if (((CollectionRequestModel) event.getData()).getPaymentState().equals(CollectionPaymentState.REJECTED)) {
                view.showCollectionRequest((CollectionRequestModel) event.getData());
            } else {
                view.showRequestPreview((CollectionRequestModel) event.getData());
            }
        }

        @Override
        public void onError(ErrorEvent event) {
            view.onError(event);
        }
    }

    /**
     * selectedCard changes only when the result holds a card, so a result with no card keeps the
     * earlier one. An expired card shows its details, a valid one is shown as selected, and no
     * card calls showSuccess. showNoAccounts runs in every case.
     */
    private class CardEventHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            view.clearFields();
            WSCardWrapper wsCardWrapper = (WSCardWrapper) event.getData();
            if (wsCardWrapper.getCard() != null) {
                setSelectedCard(wsCardWrapper.getCard());
                if (isCardExpired(wsCardWrapper.getCard())) {
                    view.showCardDetails(wsCardWrapper.getCard());
                } else {
                    view.showSelectedCard(wsCardWrapper.getCard());
                }
            } else {
                view.showSuccess();
            }
            view.showNoAccounts();
        }

        /**
         * Errors only hide the progress.
         */
        @Override
        public void onError(ErrorEvent event) {
            view.hideProgress();
        }
    }

    private class BankAccountsEventHandler implements RequestEventListener {

        /**
         * The list is first filtered, which also flags the default account. If nothing ends up
         * selected, every PREFERRED account is flagged, so more than one can be selected. The
         * second filterAccounts call gets a list with no hidden, null or null-status entries, so
         * it returns the same accounts in a new list. Nothing is shown when the response or its
         * results are null.
         */
        @Override
        public void onEvent2(Event event) {
            view.clearFields();
            WSBankAccountsResponse response = (WSBankAccountsResponse) event.getData();
            if (response != null) {
                if (response.getData().getResults() != null) {
                    List<BankAccount> bankAccountList = filterAccounts(response.getData().getResults());
                    if (!hasSelectedAccount(bankAccountList))
                        for (BankAccount account: bankAccountList) {
                            if (account.getStatus() == CardPreference.PREFERRED ) {
                                account.setAccountSelected(true);
                            }
                        }
                    view.showBankAccounts(filterAccounts(bankAccountList));
                    view.showNetworkError();
                }
            }
        }

        @Override
        public void onError(ErrorEvent event) {
            view.onError(event);
        }
    }

    /**
     * Uses the biometric approve key, which start maps to an ApproveEventHandler.
     */
    public void approveWithBiometrics(String token, String parameters, boolean acceptMandate) {
        view.showLoading();
        executor.submit(operationFactory.approveCollectionRequestWithBiometrics(getCollectionRequestId(),
                buildBiometricApprovalRequest(token, parameters, acceptMandate),
                resourceProvider.createContextFromResource(R.string.event_key_arizona_collection_request_approve_with_biometrics)));
    }

    /**
     * Loading is shown here, and the result goes by key to BankAccountsEventHandler.
     */
    public void fetchBankAccounts() {
        view.showLoading();
        executor.submit(operationFactory.getBankAccounts(resourceProvider.createContextFromResource(R.string.event_key_bank_accounts_operation)));
    }

    /**
     * The result goes by key to CardEventHandler, which sets selectedCard.
     */
    public void fetchCards() {
        view.showLoading();
        executor.submit(operationFactory.getCards(resourceProvider.createContextFromResource(R.string.event_key_get_cards)));
    }

    /**
     * Returns the injected loader for any id.
     */
    class BankAccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<BankAccount> {

        @Override
        public Loader<BankAccount> onCreateLoader(int id, Bundle args) {
            return bankAccountLoader;
        }

        /**
         * Null data shows the empty state. A loaded account is adopted only when none is chosen
         * yet, so a choice made by setSelectedAccount or by filterAccounts is kept.
         */
        @Override
        public void onLoadFinished(Loader<BankAccount> loader, BankAccount data) {
            if (data == null) {
                view.showEmptyState();
            } else {
                if( defaultAccount == null ) {
                    defaultAccount = data;
                    view.showBankAccount(data);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<BankAccount> loader) {

        }
    }

    /**
     * Shows the stored card. selectedCard, which ApproveEventHandler reads, is only set from the
     * getCards result.
     */
    class CardLoaderCallbacks implements LoaderManager.LoaderCallbacks<Card> {

        @Override
        public Loader<Card> onCreateLoader(int id, Bundle args) {
            return cardLoader;
        }

        /**
         * Follows the same display rules as CardEventHandler: expired shows details, valid shows
         * the card, and no card calls showSuccess.
         */
        @Override
        public void onLoadFinished(Loader<Card> loader, Card data) {
            if (data != null) {
                card = data;
                if (isCardExpired(card)) {
                    view.showCardDetails(card);
                } else {
                    view.showSelectedCard(card);
                }
            } else {
                view.showSuccess();
            }
            view.showNoAccounts();
        }

        @Override
        public void onLoaderReset(Loader<Card> loader) {

        }
    }

}
