/*
 * The presenter drives a mandate-request screen: it submits REST operations through the injected
 * executor, each tagged with an EventContext built from a string resource, and receives the
 * results in onEvent. onEvent picks one of the inner handler classes by that same key and calls
 * its onError or onEvent2, depending on the error classifier. Handlers update the shared mandate
 * and selectedBankAccount fields and call back into the view. The default bank account is also
 * loaded through a LoaderManager loader whose callbacks fill selectedBankAccount only while
 * nothing is chosen.
 */
package com.quamera.betalingsservice.mandaterequest.presenter;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.db.loader.BankAccountLoader;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.model.db.AgreementStatus;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.ws.request.WSBiometricApprovalRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateRequestApprove;
import com.quamera.betalingsservice.model.ws.response.WSBankAccountsResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.arizona.mandate_request.view.MandateRequestView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.roboguice.shaded.goole.common.base.Preconditions;

/**
 * Sends mandate-request REST calls and routes their results to handlers keyed by EventContext.
 * start must run before any event arrives, because handlersByKey and observerKeys stay
 * null until then.
 */
public class MandateRequestPresenter implements MandateRequestPresenterContract, Observer
{

    public static final String ACCEPTED_BY_DEBTOR = "ACCEPTED_BY_DEBTOR";
    public static final String REJECTED_BY_DEBTOR = "REJECTED_BY_DEBTOR";
    public static final String BS_MOBILE_APP = "BS_MOBILE_APP";
    private static final int LOAD_CARDS_LOADER_ID = 108;
    /**
     * Id under which reloadDefaultBankAccount finds or restarts the default-account loader; it
     * must not clash with other loader ids used in the same LoaderManager.
     */
    private static final int LOAD_DEFAULT_BANK_ACCOUNT_LOADER_ID = 109;
    private MandateRequestView view;
    /**
     * Maps each key created in start to the handler for that response; the collection-request
     * reject key and the mandate-request reject key each get their own RejectResponseHandler
     * instance.
     */
    private Map<EventContext, RequestEventListener> handlersByKey;
    /**
     * Snapshot of the handler keys, returned by getObserverKeys and checked by
     * isMainObserverForKey.
     */
    private List<EventContext> observerKeys;
    /**
     * Account sent as bankAccountId in both approve requests and in the biometrics-parameters
     * request; set by setSelectedBankAccount, by the default-account loader while still null, or
     * from the DAO in filterVisibleAccounts.
     */
    private BankAccount selectedBankAccount;
    /**
     * reloadDefaultBankAccount only touches the loader while this is false.
     */
    private boolean accountsLoaded;
    /**
     * Handed out by onCreateLoader, so the LoaderManager works with this one instance instead of
     * building a new loader.
     */
    private BankAccountLoader bankAccountLoader;

    @Inject
    private OperationExecutor restOperationRunner;

    @Inject
    private OperationFactory restOperationFactory;

    /**
     * Builds the EventContext keys from string resources; requests and handlers create their keys
     * separately, so the same resource must yield equal keys for the HashMap lookup in onEvent to
     * find a handler.
     */
    @Inject
    private EventContextFactory resourceResolver;

    /**
     * Only used to pick the "DA" or "EN" language code for the biometrics-parameters request.
     */
    @Inject
    private DateUtils localeProvider;

    @Inject
    private AppDao bankAccountDao;

    /**
     * isErrorEvent decides the handler path in onEvent; its other checks choose which view call
     * each onError makes.
     */
    @Inject
    private ErrorHelper errorClassifier;

    @Inject
    StringHelper sessionManager;

    @Inject
    private DialogMessageFactory eventFactory;

    @Inject
    private TrackingDataFactory mandateOperationFactory;

    @Inject
    private ResourceHelper eventHelper;

    @Inject
    private DialogFactory eventContextFactory;

    private LoaderManager loaderManager;

    /**
     * Handles the biometrics-parameters response: on success the NemID parameter string goes to
     * view.showMandateId; on error it chooses between retry, the duplicate warning, or showing the
     * first error code and refreshing.
     */
    private class NemIdParametersHandler implements RequestEventListener
    {

        @Override
        public void onEvent2(Event event)
        {
            // Any other data type arriving under this key throws ClassCastException here.
            String mandateRequestParameters = ((WSNemIDParametersBiometricsResponse) event.getData()).getData().getNemIdParameters();
            view.showMandateId(mandateRequestParameters);
        }

        @Override
        public void onError(ErrorEvent wsErrorEvent) {

            // When the view handles the error itself and returns true, only a retry option is
            // shown and no further classification happens.
            if(view.handleError(wsErrorEvent))
            {
                view.showRetry();
            }
            else
            {
                if (errorClassifier.isCollectionRequestInvalidState(wsErrorEvent))
                {
                    view.showDuplicateWarning();
                }
                else
                {
                    // Only the first error's code is passed on, so the errors list must hold at
                    // least one entry; refresh then reloads the default account, redraws details
                    // and refetches accounts before progress is hidden.
                    view.showDebtorName(wsErrorEvent.getData().getErrors().get(0).getCode());
                    refresh();
                    view.hideProgress();
                }
            }
        }
    }

    /**
     * Returns the accounts whose status is not HIDDEN and, as a side effect, flags as selected
     * every input account, hidden ones included, whose id equals selectedBankAccount's id. With no
     * account chosen yet it first falls back to the DAO's stored account. Null accounts and null
     * statuses are dropped and never flagged. Example: statuses PREFERRED, HIDDEN and null, with
     * the HIDDEN one matching the selected id, return only the first account while the HIDDEN one
     * is still flagged.
     */
    private List<BankAccount> filterVisibleAccounts(List<BankAccount> bankAccounts)
    {
        if (selectedBankAccount == null)
        {
            selectedBankAccount = bankAccountDao.getBankAccount();
        }

        List<BankAccount> accountsToShow = new ArrayList<>();

        for (BankAccount bankAccount : bankAccounts)
        {
            if (bankAccount != null && bankAccount.getStatus() != null)
            {
                if (!bankAccount.getStatus().equals(CardPreference.HIDDEN))
                {
                    accountsToShow.add(bankAccount);
                }

                if(selectedBankAccount != null && selectedBankAccount.getId() != null && bankAccount.getId() != null)
                {
                    if (bankAccount.getId().equals(selectedBankAccount.getId()))
                        bankAccount.setAccountSelected(true);
                }

            }
        }

        return accountsToShow;
    }

    /**
     * Returns true at the first flagged account and false for an empty list; filterVisibleAccounts
     * never puts a null element in the list it passes here.
     */
    private boolean hasSelectedAccount(List<BankAccount> bankAccounts)
    {
        for (BankAccount cp : bankAccounts)
        {
            if (cp.isAccountSelected())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the biometric approve body: the selected account id plus token and parameters nested
     * in a WSBiometricApprovalRequest; selectedBankAccount must be non-null or this throws
     * NullPointerException.
     */
    private WSMandateRequestApprove buildBiometricApproveRequest(String nemIdSignature, String parameters)
    {
        WSMandateRequestApprove wsApproveRequest = new WSMandateRequestApprove();


        wsApproveRequest.setBankAccountId(selectedBankAccount.getId());

        WSBiometricApprovalRequest wsNemIdRequest = new WSBiometricApprovalRequest();
        wsNemIdRequest.setToken(nemIdSignature);
        wsNemIdRequest.setParameters(parameters);
        wsApproveRequest.setWsBiometricApprovalRequest(wsNemIdRequest);

        return wsApproveRequest;
    }

    /**
     * A null result shows the empty state; a non-null one is adopted and shown only when no
     * account is selected yet, so a user's choice or an earlier result is not overwritten.
     */
    class BankAccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<BankAccount>
    {

        @Override
        public Loader<BankAccount> onCreateLoader(int id, Bundle args)
        {
            // The id argument is ignored, so every loader created with these callbacks is the
            // injected instance.
            return bankAccountLoader;
        }

        @Override
        public void onLoadFinished(Loader<BankAccount> loader, BankAccount data)
        {
            if (data == null)
            {
                view.showEmptyState();
            }
            else
            {
                if(selectedBankAccount == null)
                {
                    selectedBankAccount = data;
                    view.showBankAccount(data);
                }
            }
        }

        /**
         * Nothing to release; selectedBankAccount keeps its reference after a reset.
         */
        @Override
        public void onLoaderReset(Loader<BankAccount> loader){}
    }

    /**
     * Builds the NemID approve body from the signature and the selected account id; as in the
     * biometric variant, selectedBankAccount must be non-null.
     */
    private WSMandateRequestApprove buildNemIdApproveRequest(NemIdSignature nemIdSignature){
        WSMandateRequestApprove wsApproveRequest = new WSMandateRequestApprove();

        wsApproveRequest.setNemIdSignature(nemIdSignature);
        wsApproveRequest.setBankAccountId(selectedBankAccount.getId());
        return wsApproveRequest;
    }

    /**
     * Starts the default-account loader the first time, and afterwards asks the existing loader to
     * reload; its result goes through onLoadFinished again.
     */
    private void reloadDefaultBankAccount()
    {
        if (!accountsLoaded)
        {
            Loader<?> preferredLoader = loaderManager.getLoader(LOAD_DEFAULT_BANK_ACCOUNT_LOADER_ID);

            if (preferredLoader == null)
            {
                // With no existing loader restartLoader creates one through onCreateLoader, which
                // returns bankAccountLoader.
                loaderManager.restartLoader(LOAD_DEFAULT_BANK_ACCOUNT_LOADER_ID, null, new BankAccountLoaderCallbacks());
            }
            else
            {
                loaderManager.getLoader(LOAD_DEFAULT_BANK_ACCOUNT_LOADER_ID).onContentChanged();
            }
        }
    }


    /**
     * Shows product description, creditor name and expiry countdown only once the mandate has an
     * id; start fetches the details when the id is missing.
     */
    private void showMandateDetails()
    {
        if(mandate.getId() != null)
        {
            view.showProductDescription(mandate.getProductDescription());
            view.showAmount(mandate.getCreditor().getName());
            // Both strings are parsed as decimal longs, so a non-numeric value throws
            // NumberFormatException.
            if (mandate.getCreationTime() != null && mandate.getExpirlyTimeInSeconds() != null)
            {
                this.showExpiryCountdown(Long.parseLong(mandate.getCreationTime()), Long.parseLong(mandate.getExpirlyTimeInSeconds()));
            }
        }
    }

    /**
     * Works in epoch seconds: creation time plus lifetime minus now. Example: created at 1000,
     * lifetime 600, now 1300 gives 300 seconds, passed to the view as 300000 ms; at now 1700 the
     * result is -100 and showSuccessMessage is called instead. Exactly zero counts as not expired.
     */
    private void showExpiryCountdown(long mandateIdCreationTime, long mandateIdExpirationTime)
    {
        // Integer division drops the milliseconds of the current time before subtracting.
        long secondsToExpire = mandateIdCreationTime + mandateIdExpirationTime - System.currentTimeMillis() / 1000;

        if (secondsToExpire < 0)
        {
            view.showSuccessMessage();
        }
        else
        {
            view.showRetryAfter(secondsToExpire * 1000);
        }
    }



    /**
     * Replaced wholesale by MandateDetailsHandler when fresh details arrive, so getMandate and
     * later requests see the new object.
     */
    private Mandate mandate;

    @AssistedInject
    public MandateRequestPresenter(Mandate mandate, MandateRequestView view, BankAccountLoader bankAccountLoader, LoaderManager loaderManager)
    {
        this.mandate = mandate;

        Preconditions.checkNotNull(view, "view cannot be null!");
        this.view = (MandateRequestView) view;

        this.bankAccountLoader = bankAccountLoader;
        this.loaderManager = loaderManager;

        view.setValue(this);
    }

    @Override
    public BankAccount getSelectedBankAccount()
    {
        return selectedBankAccount;
    }

    @Override
    public Mandate getMandate()
    {
        return mandate;
    }

    @Override
    public List<EventContext> getObserverKeys()
    {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key)
    {
        return observerKeys.contains(key);
    }

    @Override
    public void start()
    {
        handlersByKey = new HashMap < EventContext, RequestEventListener > ();
        handlersByKey.put(resourceResolver.createContextFromResource(R.string.event_key_arizona_collection_request_reject), new RejectResponseHandler());
        handlersByKey.put(resourceResolver.createContextFromResource(R.string.event_key_mandate_request_details), new MandateDetailsHandler());
        handlersByKey.put(resourceResolver.createContextFromResource(R.string.event_key_arizona_mandate_request_approve), new ApproveResponseHandler());
        handlersByKey.put(resourceResolver.createContextFromResource(R.string.event_key_arizona_mandate_request_reject), new RejectResponseHandler());
        handlersByKey.put(resourceResolver.createContextFromResource(R.string.event_key_mandate_request_parameters_for_biometrics), new NemIdParametersHandler());
        handlersByKey.put(resourceResolver.createContextFromResource(R.string.event_key_bank_accounts_operation), new BankAccountsResponseHandler());


        // Copied after all puts, so keys added to handlersByKey later would not appear in
        // observerKeys.
        observerKeys = new ArrayList<>(handlersByKey.keySet());

        // Without an id the details are fetched by request ids and drawn later by
        // MandateDetailsHandler.
        if(mandate.getId() == null)
        {
            loadMandateDetails(mandate.getMandateRequestIds());
        }
        else
        {
            showMandateDetails();
        }

        loadBankAccounts();
    }

    @Override
    public void setSelectedBankAccount(BankAccount selectedBankAccount)
    {
        this.selectedBankAccount = selectedBankAccount;
    }

    @Override
    public void refresh()
    {
        // Default account first, so filterVisibleAccounts can match against it when the account
        // list returns.
        reloadDefaultBankAccount();
        showMandateDetails();
        loadBankAccounts();
    }

    @Override
    public void requestNemIdParameters()
    {
        view.dismissDialog();
        // Sends request ids, the selected account id and a two-letter language code; the answer
        // comes back to NemIdParametersHandler, and a selected account is required.
        restOperationRunner.submit(restOperationFactory.getMandateRequestBiometricsParameters(resourceResolver.createContextFromResource(R.string.event_key_mandate_request_parameters_for_biometrics), mandate.getMandateRequestIds(), selectedBankAccount.getId(), localeProvider.isDanishLocale() ? "DA" : "EN"));
    }

    /**
     * The approve response arrives under the same key as approveWithBiometrics and is handled by
     * ApproveResponseHandler.
     */
    public void approveWithNemId(NemIdSignature nemIdSignature)
    {
        view.dismissDialog();
        restOperationRunner.submit(restOperationFactory.approveMandateRequest(mandate.getMandateRequestIds(), buildNemIdApproveRequest(nemIdSignature), resourceResolver.createContextFromResource(R.string.event_key_arizona_mandate_request_approve)));
    }


    @Override
    public void onEvent(Event event)
    {
        // Runs for every event before dispatch, including errors.
        view.resetForm();
        // The key must be one registered in start; otherwise the lookup yields null.
        RequestEventListener eventListener = handlersByKey.get((event.getEventKey()));
        if (errorClassifier.isErrorEvent(event))
        {
            eventListener.onError((ErrorEvent) event);
        }
        else
        {
            eventListener.onEvent2(event);
        }
    }

    public void approveWithBiometrics(String nemIdToken, String nemIdParameters)
    {
        view.dismissDialog();
        restOperationRunner.submit(restOperationFactory.approveMandateRequest(mandate.getMandateRequestIds(), buildBiometricApproveRequest(nemIdToken,nemIdParameters), resourceResolver.createContextFromResource(R.string.event_key_arizona_mandate_request_approve)));
    }

    /**
     * Stores the received mandate, then picks the view call by detailed status: REJECTED shows the
     * details screen, PENDING goes through showMandateDetails with its countdown, and any other
     * status calls showMandate.
     */
    private class MandateDetailsHandler implements RequestEventListener{

        @Override
        public void onEvent2(Event event)
        {
            mandate = (Mandate) event.getData();
            // A null detailed status throws NullPointerException at this equals call.
            if(mandate.getDetailedStatus().equals(AgreementStatus.REJECTED))
            {
                view.showMandateDetails((Mandate)event.getData());
            }
            else if(mandate.getDetailedStatus() == AgreementStatus.PENDING)
            {
                showMandateDetails();
            }
            else
            {
                view.showMandate(mandate);
            }
        }

        @Override
        public void onError(ErrorEvent errorEvent)
        {
            view.showErrorEvent(errorEvent);
        }
    }

    public void loadBankAccounts()
    {
        view.dismissDialog();
        restOperationRunner.submit(restOperationFactory.getBankAccounts(resourceResolver.createContextFromResource(R.string.event_key_bank_accounts_operation)));
    }

    public void loadMandateDetails(String mandateId)
    {
        // The answer arrives under the details key at MandateDetailsHandler, which replaces the
        // mandate field.
        RestOperation restOperation = restOperationFactory.getMandateRequestDetails(mandateId, true, resourceResolver.createContextFromResource(R.string.event_key_mandate_request_details));
        restOperationRunner.submit(restOperation);
    }


    /**
     * Filters out hidden accounts; when none of the visible ones is already flagged, every
     * PREFERRED one is flagged, so several PREFERRED accounts would all end up selected.
     */
    private class BankAccountsResponseHandler implements RequestEventListener
    {
        @Override
        public void onEvent2(Event event)
        {
            view.resetForm();
            WSBankAccountsResponse wsResponse = (WSBankAccountsResponse) event.getData();
            // getData is dereferenced without a check, so only a null response or a null results
            // list skip the update.
            if(wsResponse != null && wsResponse.getData().getResults() != null)
            {
                List<BankAccount> accountsToShow = filterVisibleAccounts(wsResponse.getData().getResults());

                if(!hasSelectedAccount(accountsToShow))
                {
                    for (BankAccount account : accountsToShow)
                    {
                        if (account.getStatus() == CardPreference.PREFERRED)
                        {
                            account.setAccountSelected(true);
                        }
                    }
                }

                // The second filtering removes nothing new, since hidden accounts are already
                // gone; it only repeats the id match against selectedBankAccount.
                view.showBankAccounts(filterVisibleAccounts(accountsToShow));
                view.navigateBack();
            }
        }

        @Override
        public void onError(ErrorEvent event)
        {
            view.showErrorEvent(event);
        }
    }

    public void rejectMandate()
    {
        view.dismissDialog();
        // The answer comes back under the mandate-request reject key to RejectResponseHandler.
        RestOperation restOperation = restOperationFactory.rejectMandateRequest(mandate.getMandateRequestIds(), resourceResolver.createContextFromResource(R.string.event_key_arizona_mandate_request_reject));
        restOperationRunner.submit(restOperation);
    }

    /**
     * When the response carries a Mandate it is shown directly without updating the mandate field;
     * otherwise details are requested again and arrive through MandateDetailsHandler.
     */
    private class RejectResponseHandler implements RequestEventListener
    {

        @Override
        public void onEvent2(Event event)
        {
            if(event.getData() instanceof Mandate)
            {
                view.showMandateDetails((Mandate) event.getData());
            }
            else
            {
                loadMandateDetails(mandate.getMandateRequestIds());
            }
        }

        @Override
        public void onError(ErrorEvent event)
        {
            if (errorClassifier.isCollectionRequestInvalidState(event))
            {
                view.showDuplicateWarning();
            }
            else
            {
                view.showErrorEvent(event);
            }
        }
    }


    /**
     * On success only a Mandate payload is used: the button is enabled when that mandate has a
     * status code.
     */
    private class ApproveResponseHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            if(event.getData() instanceof Mandate)
            {
                view.setButtonEnabled(((Mandate) event.getData()).getStatusCode() != null);
            }
        }

        @Override
        public void onError(ErrorEvent wsErrorEvent) {
            // Progress is hidden first, then the classifier checks run in this order and the first
            // match decides the view call, falling back to showErrorEvent.
            view.hideProgress();
            if(errorClassifier.isDebtorEligible(wsErrorEvent))
            {
                view.showSigningError();
            }
            else if(errorClassifier.isDebtorBlocked(wsErrorEvent))
            {
                view.showDebtorBlocked();
            }
            else if(errorClassifier.isDebtorAddressMissing(wsErrorEvent))
            {
                view.showProgress();
            }
            else if(errorClassifier.isDebtorCardMissing(wsErrorEvent))
            {
                view.showConfirmationScreen();
            }
            else if (errorClassifier.isCollectionRequestInvalidState(wsErrorEvent))
            {
                view.showDuplicateWarning();
            }
            else if (errorClassifier.isDuplicateEntity(wsErrorEvent))
            {
                view.showTerms();
            }
            else
            {
                view.showErrorEvent(wsErrorEvent);
            }
        }
    };



}
