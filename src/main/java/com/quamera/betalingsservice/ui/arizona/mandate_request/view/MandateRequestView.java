package com.quamera.betalingsservice.ui.arizona.mandate_request.view;

import com.quamera.betalingsservice.mandaterequest.presenter.MandateRequestPresenterContract;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.ProductDescription;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.commons.ValueView;

import java.util.List;

/**
 * The view contract that MandateRequestPresenter drives on the mandate request screen. The
 * presenter hands itself over through setValue.
 */
public interface MandateRequestView extends ValueView<MandateRequestPresenterContract> {

    /**
     * Shows the loading state while a request runs.
     */
    void dismissDialog();

    /**
     * Hides the loading state; called before every event is dispatched.
     */
    void resetForm();

    /**
     * Receives the NemID parameters to sign with biometrics.
     */
    void showMandateId(String nemIdParameters);

    /**
     * True when the view handles the error itself.
     */
    boolean handleError(ErrorEvent event);

    /**
     * Starts signing again after an error the view handled.
     */
    void showRetry();

    void showDuplicateWarning();

    /**
     * Receives the error code of a failed biometric parameter request.
     */
    void showDebtorName(String errorCode);

    void hideProgress();

    /**
     * Shows that no bank account is added yet.
     */
    void showEmptyState();

    void showBankAccount(BankAccount bankAccount);

    void showBankAccounts(List<BankAccount> bankAccounts);

    /**
     * Updates the account section once the accounts are shown.
     */
    void navigateBack();

    void showProductDescription(ProductDescription productDescription);

    /**
     * Shows the creditor's name.
     */
    void showAmount(String creditorName);

    /**
     * Marks the request as expired when its countdown has already run out.
     */
    void showSuccessMessage();

    /**
     * Starts the countdown with the milliseconds left before the request expires.
     */
    void showRetryAfter(long timeLeft);

    /**
     * Shows a mandate request that is rejected, or the one a reject answered with.
     */
    void showMandateDetails(Mandate mandate);

    /**
     * Shows a mandate request that is neither pending nor rejected.
     */
    void showMandate(Mandate mandate);

    void showErrorEvent(ErrorEvent errorEvent);

    /**
     * Called after an approval with whether the returned mandate has a status code.
     */
    void setButtonEnabled(boolean enabled);

    /**
     * Tells the debtor that they are not eligible.
     */
    void showSigningError();

    void showDebtorBlocked();

    /**
     * Asks for the missing debtor address.
     */
    void showProgress();

    /**
     * Asks for the missing card.
     */
    void showConfirmationScreen();

    /**
     * Answers a duplicate-entity error.
     */
    void showTerms();
}
