package com.quamera.betalingsservice.ui.arizona.instant.view;

import com.quamera.betalingsservice.collectionrequest.presenter.CollectionRequestContract;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.ProductDescription;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.commons.ValueView;

import java.util.List;

/**
 * The view contract that CollectionRequestPresenter drives on the instant payment screen. The
 * presenter hands itself over through setValue. Several names do not describe what the fragment
 * does with them (see InstantPaymentFragment); the presenter uses them consistently.
 */
public interface InstantPaymentView extends ValueView<CollectionRequestContract> {

    void showLoading();

    /**
     * Hides the loading state; called before every event is dispatched.
     */
    void clearFields();

    void showCollectionRequestDetails(CollectionRequestModel collectionRequestModel);

    /**
     * Marks the request as expired when its countdown has already run out.
     */
    void showTermsDialog();

    /**
     * Starts the countdown with the milliseconds left before the request expires.
     */
    void showRetryAfter(long timeLeft);

    void showBankName(String arizCreditorName);

    void showAmount(String amount);

    void showProductDescription(ProductDescription productDescription);

    void showRequestSummary(CollectionRequestModel collectionRequestModel);

    void showCollectionRequest(CollectionRequestModel collectionRequestModel);

    void showRequestPreview(CollectionRequestModel collectionRequestModel);

    void showDuplicateWarning();

    void onError(ErrorEvent errorEvent);

    /**
     * Re-enables the swipe slider.
     */
    void hideProgress();

    /**
     * Tells the debtor that they are not eligible.
     */
    void resetForm();

    /**
     * Tells the debtor that they are blocked.
     */
    void navigateBack();

    /**
     * Asks for the missing debtor address.
     */
    void showProgress();

    /**
     * Asks for the missing card.
     */
    void showConfirmationScreen();

    /**
     * Tells the debtor that the card with the given id has expired.
     */
    void showMessage(String cardId);

    /**
     * Receives the NemID parameters to sign with biometrics.
     */
    void showTitle(String nemIdParameters);

    /**
     * True when the view handles the error itself (code 1490).
     */
    boolean handleError(ErrorEvent event);

    /**
     * Starts the debtor registration again.
     */
    void refresh();

    /**
     * Receives the error code of a failed biometric parameter request.
     */
    void showDebtorName(String errorCode);

    /**
     * Shows a card that is still valid.
     */
    void showCardDetails(Card card);

    /**
     * Shows an expired card.
     */
    void showSelectedCard(Card card);

    /**
     * Shows that no card is added yet.
     */
    void showSuccess();

    /**
     * Sets the slider text and whether it can be used.
     */
    void showNoAccounts();

    void showBankAccounts(List<BankAccount> bankAccounts);

    /**
     * Updates the account section once the accounts are shown.
     */
    void showNetworkError();

    /**
     * Shows that no bank account is added yet.
     */
    void showEmptyState();

    void showBankAccount(BankAccount bankAccount);
}
