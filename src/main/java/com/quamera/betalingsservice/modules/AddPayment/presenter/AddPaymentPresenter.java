/*
 * Drives the add-payment screen. Each request method builds an operation from the injected
 * factory, usually from the view's payment wrapper, and executes it. It then wraps either the
 * operation's data or an ErrorEvent in a Result, so callers branch on hasValue instead of catching
 * exceptions. The public flow methods (validate, addPayment, approvePayment, enroll, loadCard and
 * the parameter loaders) combine these Results and report the outcome through the PushBillView,
 * which must be set with setView before any flow runs. Each *Async variant runs the same flow on a
 * new thread, so view callbacks arrive off the calling thread. After a successful payment or
 * enrollment for a non-FTP wrapper, the stored bill is marked pending and its details are
 * requested again.
 */
package com.quamera.betalingsservice.modules.AddPayment.presenter;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.flow.result.Result;
import com.quamera.betalingsservice.model.DuplicateBillStatus;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.model.entity.ValidationResult;
import com.quamera.betalingsservice.model.ws.WSCardWrapper;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.modules.AddPayment.ui.PushBillView;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.ApprovePaymentWithBiometricsOperation;
import com.quamera.betalingsservice.rest.operation.impl.CardsRetrievingOperation;
import com.quamera.betalingsservice.rest.operation.impl.GetBillDetailsOperation;
import com.quamera.betalingsservice.rest.operation.impl.MandateBiometricsParametersOperation;
import com.quamera.betalingsservice.rest.operation.impl.NewMandateAddingOperation;
import com.quamera.betalingsservice.rest.operation.impl.NewMandateWithBiometricAddingOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.rest.operation.impl.PaymentFIBillBiometricsParametersOperation;
import com.quamera.betalingsservice.rest.operation.impl.PaymentFTPBiometricsParametersOperation;
import com.quamera.betalingsservice.rest.operation.impl.PaymentSlipAddingOperation;
import com.quamera.betalingsservice.rest.operation.impl.ValidatePaymentOperation;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;

public class AddPaymentPresenter {

    /**
     * Status string that the server's validation fields are compared against with equals, so the
     * match is exact and case-sensitive.
     */
    private static final String VALIDATED = "VALIDATED";

    /**
     * Used only to decide whether a failed mandate Result carries a duplicate-entity error, which
     * every mandate flow here treats as acceptable rather than as a failure.
     */
    @Inject
    private ErrorHelper mandateChecker;

    /**
     * Persists the bill model once its status is set to pending after a payment or enrollment.
     */
    @Inject
    private AppDao billRepository;

    /**
     * Source of every operation this presenter executes; each request method creates a fresh
     * operation per call, so no operation state carries over between calls.
     */
    @Inject
    PaymentOperationFactory operationFactory;

    @Inject
    private OperationFactory restClient;

    @Inject
    private EventContextFactory helper;

    /**
     * Consulted only by isCardExpired, through isAfterMonthOf.
     */
    @Inject
    private DateUtils expiryChecker;

    /**
     * Set through setView; every flow reads the payment wrapper from it and reports back to it, so
     * a flow started with a null view throws.
     */
    private PushBillView view;

    private PaymentSlipInfo paymentSlipInfo;

    /**
     * Last card stored by loadCard, which may be null when the account has no card.
     */
    private Card card;

    /**
     * Starts true; validate shows the duplicate-bill prompts only while this is true.
     */
    private boolean active = true;

    @Inject
    public AddPaymentPresenter() {
    }


    /**
     * Creates the payment slip from the current wrapper. A ServiceException becomes an error
     * Result holding the server's error response and the operation's event key, the same pattern
     * every request method below follows.
     */
    Result<PaymentSlip> addPaymentSlip() {
        PaymentSlipAddingOperation operation = operationFactory.createPaymentSlipAdding(view.getPaymentWrapper());
        try {
            operation.execute();
            return new Result<>(operation.getData());

        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);
        }
    }

    /**
     * Creates a mandate without biometric signing; addPayment calls this only after the slip
     * succeeded and shouldCreateMandate holds.
     */
    Result<Mandate> addMandate() {
        NewMandateAddingOperation operation = operationFactory.createNewMandateAdding(view.getPaymentWrapper());
        try {
            operation.execute();
            return new Result<>(operation.getData());

        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);
        }
    }

    // Marks the bill as pending locally and refreshes its details from the server
    private void updateLocalBill() {
        // The pending status is saved before the refresh is requested. Callers reach this only for
        // non-FTP wrappers; for a wrapper that is not a PushBillWrapper, getBillDetailsModel
        // returns null and markBillPending throws on it.
        markBillPending();
        fetchBillDetails();
    }

    /**
     * Asks the server to validate the current payment and unwraps the nested ValidationResult from
     * the response data; validate interprets its fields.
     */
    Result<ValidationResult> validatePayment() {
        ValidatePaymentOperation operation = operationFactory.createValidatePayment(view.getPaymentWrapper());
        try {
            operation.execute();
            return new Result<>(operation.getData().getValidationResult());

        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);
        }
    }


    Result<BillDetailsModel> fetchBillDetails() {
        // Needs a PushBillWrapper: for any other wrapper getBillDetailsModel returns null, and
        // getId throws before any request is made.
        String billId = getBillDetailsModel().getId();

        GetBillDetailsOperation operation = operationFactory.createGetBillDetails(billId);
        try {
            operation.execute();
            return new Result<BillDetailsModel>(operation.getData());
        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);
        }
    }


    /**
     * Fetches the user's card; loadCard reads a single card from the returned wrapper.
     */
    Result<WSCardWrapper> retrieveCard() {
        CardsRetrievingOperation operation = operationFactory.createCardsRetrieving();
        try {
            operation.execute();
            return new Result<WSCardWrapper>(operation.getData());
        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<WSCardWrapper>(errorEvent);
        }
    }


    private Result<WSNemIDParametersBiometricsResponse> requestFIBillBiometricsParameters() {
        // Before requesting parameters for a pushed bill, copies the chosen due date onto the bill
        // model so that the operation built afterwards from the same wrapper sees it. Without a
        // chosen date or a bill model, the model keeps its own due date.
        if (view.getPaymentWrapper() instanceof PushBillWrapper) {
            PushBillWrapper wrapper = (PushBillWrapper) view.getPaymentWrapper();
            if (wrapper.getSelectedDueDate() != null && wrapper.getBillDetailsModel() != null) {
                wrapper.getBillDetailsModel().setDueDate(wrapper.getSelectedDueDate());
            }
        }

        PaymentFIBillBiometricsParametersOperation operation = operationFactory.createPaymentFIBillBiometricsParameters(view.getPaymentWrapper());
        try {
            operation.execute();
            return new Result<>(operation.getData());
        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);
        }
    }

    /**
     * FTP counterpart of the bill parameter request; the wrapper is passed unchanged, with no
     * due-date adjustment.
     */
    private Result<WSNemIDParametersBiometricsResponse> requestFTPBiometricsParameters() {
        PaymentFTPBiometricsParametersOperation operation = operationFactory.createPaymentFTPBiometricsParameters(view.getPaymentWrapper());
        try {
            operation.execute();
            return new Result<>(operation.getData());
        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);
        }
    }

    /**
     * Unlike the other requests, takes the wrapper as an argument instead of reading it from the
     * view.
     */
    private Result<WSNemIDParametersBiometricsResponse> requestMandateBiometricsParameters(PaymentWrapper wrapper) {
        MandateBiometricsParametersOperation operation = operationFactory.createMandateBiometricsParameters(wrapper);
        try {
            operation.execute();
            return new Result<>(operation.getData());
        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);
        }
    }


    /**
     * Creates a mandate signed with the signature and token produced by the biometric flow; enroll
     * calls it on its own, and approvePayment calls it after an approved payment.
     */
    public Result<Mandate> requestMandateWithBiometrics(String PaSignature, String PaToken) {
        NewMandateWithBiometricAddingOperation operation = operationFactory.createNewMandateWithBiometrics(PaSignature, PaToken, view.getPaymentWrapper());
        try {
            operation.execute();
            return new Result<>(operation.getData());
        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);
        }
    }

    /**
     * Approves the payment with the same signature and token; approvePayment runs this before any
     * mandate request.
     */
    public Result<PaymentSlip> requestPaymentApproval(String PaSignature, String PaToken) {
        ApprovePaymentWithBiometricsOperation operation = operationFactory.createApprovePaymentWithBiometrics(PaSignature, PaToken, view.getPaymentWrapper());
        try {
            operation.execute();
            return new Result<>(operation.getData());
        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);
        }
    }

    public void setView(PushBillView view) {
        this.view = view;
    }


    /**
     * Strict comparison: an amount equal to the limit does not exceed it, e.g. a selected 500.0
     * against a limit of 500.0 gives false.
     */
    boolean exceedsAmount(double amount) {
        return view.getPaymentWrapper().getSelectedAmount() > amount;
    }

    private boolean isCardExpired(Card card) {
        // A card without an expiry never counts as expired; otherwise the card is expired when
        // isAfterMonthOf returns false for its expiry.
        return card.getExpiry() != null && !expiryChecker.isAfterMonthOf(card.getExpiry());
    }

    /**
     * These status checks assume the Result holds a value and that each nested field is present; a
     * missing part throws NullPointerException.
     */
    private boolean isPaymentAmountValidated(Result<ValidationResult> result) {
        return result.getValue().getPaymentAmount().getValidationStatus().equals(VALIDATED);
    }

    private boolean isCreditorFiNumberValidated(Result<ValidationResult> result) {
        return result.getValue().getCreditorFiNumber().getValidationStatus().equals(VALIDATED);

    }

    /**
     * Inspects the error, not the value, so it is only meaningful on a failed Result.
     */
    private boolean isMandateDuplicated(Result<Mandate> result) {
        return mandateChecker.isDuplicateEntity(result.getError());
    }

    protected boolean exceedsMaximumWithExisting(ValidationResult result) {
        // True when the selected amount plus the amount already registered is above the maximum.
        // For example, with maximum 1000 and existing 700, a selection of 400 gives 1100 > 1000,
        // so true; a selection of 300 gives 1000, which is not above it, so false.
        return (result.getPaymentAmount().getValidationInfo().getMaximumAmount() < (view.getPaymentWrapper().getSelectedAmount() + result.getPaymentAmount().getValidationInfo().getExistingAmount()));
    }

    boolean isFTPPayment() {
        // The wrapper type picks the flow: FTP wrappers get the duplicate-bill checks in validate,
        // and the flows skip the local bill update for them.
        return view.getPaymentWrapper() instanceof FTPWrapper;
    }


    private boolean isDuplicatePaid(Result<ValidationResult> result) {
        // The duplicate status's info string is compared with the toString of the PAID and PENDING
        // enum constants.
        return result.getValue().getDuplicatePaymentStatus().getValidationInfo().equals(DuplicateBillStatus.PAID.toString());

    }

    private boolean isDuplicatePending(Result<ValidationResult> result) {
        return result.getValue().getDuplicatePaymentStatus().getValidationInfo().equals(DuplicateBillStatus.PENDING.toString());

    }

    private boolean isDuplicateStatusValidated(Result<ValidationResult> result) {
        return result.getValue().getDuplicatePaymentStatus().getValidationStatus().equals(VALIDATED);

    }


    public Card getCard() {
        return card;
    }

    public boolean isActive() {
        return active;
    }

    // A mandate is only created for enrolled type 71 payment slips
    boolean shouldCreateMandate() {

        // Evaluated afresh on each call, so the toggle state at confirmation time decides whether
        // the mandate fields of a confirmation are filled.
        return view.getPaymentWrapper().isEnrollToggled() && PaymentTypeCode.Type71.equals(view.getPaymentWrapper().getPaymentSlipInfo().getPaymentSlipType());
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    BillDetailsModel getBillDetailsModel() {
        // Returns null for any wrapper that is not a PushBillWrapper.
        if (view.getPaymentWrapper() instanceof PushBillWrapper) {
            return ((PushBillWrapper) view.getPaymentWrapper()).getBillDetailsModel();
        } else {
            return null;
        }
    }

    private void markBillPending() {
        BillDetailsModel billDetailsModel = getBillDetailsModel();
        // The status is set before saving, so the stored copy reads pending before the server
        // refresh is even requested.
        billDetailsModel.setStatus(BillDetailStatus.PENDING);
        billRepository.saveBillDetails(billDetailsModel);
    }



    //Threads
    public void validateAsync() {
        // Every async method starts its own thread per call, so repeated calls run their flows
        // concurrently against the same presenter and view.
        new Thread() {
            @Override
            public void run() {
                validate();
            }
        }.start();
    }

    public void enrollAsync(final String paSignature, final String paToken) {
        new Thread() {
            @Override
            public void run() {
                enroll(paSignature, paToken);
            }
        }.start();
    }

    public void approvePaymentAsync(final String paSignature, final String paToken) {
        new Thread() {
            @Override
            public void run() {
                approvePayment(paSignature, paToken);
            }
        }.start();
    }

    public void addPaymentAsync() {
        new Thread() {
            @Override
            public void run() {
                addPayment();
            }
        }.start();
    }

    public void loadCardAsync() {
        new Thread() {
            @Override
            public void run() {
                loadCard();
            }
        }.start();
    }

    public void loadFIBillNemIdParametersAsync() {
        new Thread() {
            @Override
            public void run() {
                loadFIBillNemIdParameters();
            }
        }.start();
    }

    public void loadFTPNemIdParametersAsync() {
        new Thread() {
            @Override
            public void run() {
                loadFTPNemIdParameters();
            }
        }.start();
    }

    public void validate() {
        // Checks run in order, and the first that fails shows its view state and stops: duplicate
        // FTP bill, combined statuses, amount limits, then creditor info. Only when all of them
        // pass does startPaymentFlow run; a failed request shows its error instead.
        Result<ValidationResult> validationResult = validatePayment();

        if (validationResult.hasValue()) {
            // The slip info is recorded before either duplicate prompt is shown; a duplicate
            // status other than pending or paid falls through to the normal checks.
            if (isDuplicateStatusValidated(validationResult) && isActive() && isFTPPayment()) {
                if (isDuplicatePending(validationResult)) {
                    paymentSlipInfo = view.getPaymentWrapper().getPaymentSlipInfo();
                    view.onPendingBillAgain();
                    return;
                } else if (isDuplicatePaid(validationResult)) {
                    paymentSlipInfo = view.getPaymentWrapper().getPaymentSlipInfo();
                    view.onPaidBillAgain();
                    return;
                }
            }

            // The duplicate and creditor statuses must equal VALIDATED, and the payment amount must be
            // validated or carry validation info, before the amount limits are checked. Any
            // other combination shows the generic validation failure.
            if ((isPaymentAmountValidated(validationResult) || validationResult.getValue().getPaymentAmount().getValidationInfo() != null) && isDuplicateStatusValidated(validationResult) && isCreditorFiNumberValidated(validationResult)) {
                //check for limit in payment amount
                if (validationResult.getValue().getPaymentAmount() != null && validationResult.getValue().getPaymentAmount().getValidationInfo() != null) {
                    // The limit branches are ordered. An amount that is not validated shows the
                    // above-maximum state. Otherwise a selection over the limit, e.g. 600 against
                    // 500, shows onAmountExceeded. Otherwise a selection plus the existing amount
                    // over the limit shows the above-maximum state again.
                    double maximumAmount = validationResult.getValue().getPaymentAmount().getValidationInfo().getMaximumAmount();
                    if (!isPaymentAmountValidated(validationResult)) {
                        view.showAmountAboveMaximum(maximumAmount);
                        return;
                    } else if (exceedsAmount(maximumAmount)) {
                        view.onAmountExceeded(maximumAmount);
                        return;
                    } else if (exceedsMaximumWithExisting(validationResult.getValue())) {
                        view.showAmountAboveMaximum(maximumAmount);
                        return;
                    }

                }

                // When both getDeptorGrupName and getPbsNumber are null, the creditor counts as
                // inactive and the payment flow does not start.
                if (validationResult.getValue().getCreditorFiNumber().getValidationInfo().getDeptorGrupName() == null && validationResult.getValue().getCreditorFiNumber().getValidationInfo().getPbsNumber() == null) {
                    view.showInactiveCreditorError();
                    return;
                }
                view.startPaymentFlow();
            } else {
                view.onGenericError();
            }
        } else {
            // A failed validation request goes straight to the view with its ErrorEvent.
            view.showError(validationResult.getError());
        }
    }

    private PaymentConfirmationConfiguration createEnrollConfiguration(Result<Mandate> mandateResult) {
        // Builds the same configuration as createConfirmationConfiguration, except that the
        // payment is always marked as not created, since enrollment makes no payment.
        PaymentConfirmationConfiguration configuration = new PaymentConfirmationConfiguration();
        configuration.setIsPaymentCreated(false);

        // When no mandate is wanted, the created and duplicated flags are left at their defaults
        // and mandateResult is not read.
        configuration.setIsMandateToogled(shouldCreateMandate());
        if (shouldCreateMandate()) {
            configuration.setIsMandateCreated(mandateResult.hasValue());
            if (!mandateResult.hasValue()) {
                configuration.setIsMandateCreated(false);
                configuration.setIsMandateDuplicated(isMandateDuplicated(mandateResult));
            }
        }
        return configuration;

    }

    private void enroll(String signature, String token) {
        // A duplicate mandate counts as success and only other failures show an error. The
        // confirmation is flagged as enrollment-only, and the local bill update follows only for
        // non-FTP wrappers.
        Result<Mandate> mandateResult = requestMandateWithBiometrics(signature, token);
        if (!mandateResult.hasValue() && !isMandateDuplicated(mandateResult)) {
            view.showError(mandateResult.getError());
            return;
        }

        PaymentConfirmationConfiguration configuration = createEnrollConfiguration(mandateResult);
        configuration.setIsJustEnroll(true);
        view.showConfirmation(configuration);
        if (!isFTPPayment()) {
            updateLocalBill();
        }
    }

    private void approvePayment(String signature, String token) {
        // The payment is approved first, then the mandate is requested with the same signature and
        // token. A mandate failure other than a duplicate shows an error and no confirmation, even
        // though the payment already succeeded.
        Result<PaymentSlip> paymentSlipResult = requestPaymentApproval(signature, token);
        if (!paymentSlipResult.hasValue()) {
            view.showError(paymentSlipResult.getError());
            return;
        }
        // Stays null when no mandate is wanted; createConfirmationConfiguration reads it only when
        // shouldCreateMandate holds.
        Result<Mandate> mandateResult = null;

        if (shouldCreateMandate()) {
            mandateResult = requestMandateWithBiometrics(signature, token);
            if (!mandateResult.hasValue() && !isMandateDuplicated(mandateResult)) {
                view.showError(mandateResult.getError());
                return;
            }

        }
        PaymentConfirmationConfiguration configuration = createConfirmationConfiguration(paymentSlipResult, mandateResult);

        view.showConfirmation(configuration);
        if (!isFTPPayment()) {
            updateLocalBill();
        }
    }


    PaymentConfirmationConfiguration createConfirmationConfiguration(Result<PaymentSlip> paymentSlipResult, Result<Mandate> mandateResult) {
        PaymentConfirmationConfiguration configuration = new PaymentConfirmationConfiguration();
        // The payment counts as created when the slip Result carries a non-null value;
        // mandateResult must be non-null whenever shouldCreateMandate is true.
        configuration.setIsPaymentCreated(paymentSlipResult.getValue() != null);

        configuration.setIsMandateToogled(shouldCreateMandate());
        if (shouldCreateMandate()) {
            configuration.setIsMandateCreated(mandateResult.hasValue());
            if (!mandateResult.hasValue()) {
                configuration.setIsMandateCreated(false);
                configuration.setIsMandateDuplicated(isMandateDuplicated(mandateResult));
            }
        }
        return configuration;
    }

    public void addPayment() {
        // Non-biometric path: the slip first, then an unsigned mandate with duplicates tolerated,
        // then the confirmation, then the local bill update for non-FTP wrappers.
        Result<PaymentSlip> paymentSlip = addPaymentSlip();
        if (!paymentSlip.hasValue()) {
            view.showError(paymentSlip.getError());
            return;
        }
        Result<Mandate> mandateResult = null;
        if (shouldCreateMandate()) {
            mandateResult = addMandate();
            if (!mandateResult.hasValue() && !mandateChecker.isDuplicateEntity(mandateResult.getError())) {
                view.showError(mandateResult.getError());
                return;
            }
        }

        PaymentConfirmationConfiguration configuration = createConfirmationConfiguration(paymentSlip, mandateResult);

        view.showConfirmation(configuration);
        if (!isFTPPayment()) {
            updateLocalBill();
        }
    }



    public void loadCard() {
        Result<WSCardWrapper> cardWrapper = retrieveCard();
        // A failed card request shows the error and leaves the stored card unchanged.
        if (!cardWrapper.hasValue()) {
            view.showError(cardWrapper.getError());
            return;
        }
        // The card is stored even when null. setSelectedCard is always called, followed by exactly one of
        // the expired, add or no-card views.
        Card card = cardWrapper.getValue().getCard();
        setCard(card);
        view.setSelectedCard(card);
        if (card != null) {
            // An expired card is shown through showPayingWithCard, and a valid one through
            // showCard.
            if (isCardExpired(card)) {
                view.showPayingWithCard(card);
            } else {
                view.showCard(card);
            }
        } else {
            view.showNoCard();
        }
    }

    public void loadFIBillNemIdParameters() {
        Result<WSNemIDParametersBiometricsResponse> wsNemIDParametersBiometricsResponseResult = requestFIBillBiometricsParameters();
        // An error goes first to view.handleError. When that returns true, the cancellation state
        // is shown and the flow stops; otherwise the same error reaches showError below.
        if (wsNemIDParametersBiometricsResponseResult.getError() != null) {
            if (view.handleError(wsNemIDParametersBiometricsResponseResult.getError())) {
                view.showNemIdCancelled();
                return;
            }

        }
        if (!wsNemIDParametersBiometricsResponseResult.hasValue()) {
            view.showError(wsNemIDParametersBiometricsResponseResult.getError());
            return;
        }
        // On success, the parameter string from the response data starts the biometric signing
        // flow on the view.
        String nemIdParams = wsNemIDParametersBiometricsResponseResult.getValue().getData().getNemIdParameters();
        view.startNemIdFlow(nemIdParams);
    }

    public void loadFTPNemIdParameters() {
        // Same as the bill loader, except that the parameters come from the FTP request.
        Result<WSNemIDParametersBiometricsResponse> wsNemIDParametersBiometricsResponseResult = requestFTPBiometricsParameters();
        if (wsNemIDParametersBiometricsResponseResult.getError() != null) {
            if (view.handleError(wsNemIDParametersBiometricsResponseResult.getError())) {
                view.showNemIdCancelled();
                return;
            }

        }
        if (!wsNemIDParametersBiometricsResponseResult.hasValue()) {
            view.showError(wsNemIDParametersBiometricsResponseResult.getError());
            return;
        }
        String nemIdParams = wsNemIDParametersBiometricsResponseResult.getValue().getData().getNemIdParameters();
        view.startNemIdFlow(nemIdParams);
    }

    /**
     * Passes the wrapper explicitly, so the mandate parameters can be fetched for a wrapper other
     * than the view's.
     */
    public void loadMandateNemIdParametersAsync(final PaymentWrapper wrapper) {
        new Thread() {
            @Override
            public void run() {
                loadMandateNemIdParameters(wrapper);
            }
        }.start();
    }

    public void loadMandateNemIdParameters(PaymentWrapper wrapper) {

        Result<WSNemIDParametersBiometricsResponse> wsNemIDParametersBiometricsResponseResult = requestMandateBiometricsParameters(wrapper);
        if (wsNemIDParametersBiometricsResponseResult.getError() != null) {
            if (view.handleError(wsNemIDParametersBiometricsResponseResult.getError())) {
                view.showNemIdCancelled();
                return;
            }

        }
        if (!wsNemIDParametersBiometricsResponseResult.hasValue()) {
            view.showError(wsNemIDParametersBiometricsResponseResult.getError());
            return;
        }

        String nemIdParams = wsNemIDParametersBiometricsResponseResult.getValue().getData().getNemIdParameters();
        // On success, the parameters go to onAccountSubmitRequested instead of startNemIdFlow.
        view.onAccountSubmitRequested(nemIdParams);
    }



}
