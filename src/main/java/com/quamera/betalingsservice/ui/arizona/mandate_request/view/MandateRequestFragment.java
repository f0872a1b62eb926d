package com.quamera.betalingsservice.ui.arizona.mandate_request.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.mandaterequest.presenter.MandateRequestPresenterContract;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.ProductDescription;
import com.quamera.betalingsservice.model.entity.AddBankAccountConfiguration;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.payments.adapter.BankAccountSelectAdapter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.AddBankAccountActivity;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.activity.MandateDetailsActivity;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.util.StringHelper;

import org.roboguice.shaded.goole.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.inject.InjectView;

/**
 * An agreement request (mandate request) to approve: the creditor, the product, the time left and
 * the bank account the agreement will use. Approving signs with biometrics when they can be used,
 * otherwise with NemID through DebtorRegistrationActivity. It relies on being hosted by
 * MandateRequestActivity, which holds the presenter's approve and reject calls.
 */
public class MandateRequestFragment extends BaseFragment implements MandateRequestView, BankAccountSelectAdapter.OnItemClickListener {

    /**
     * Keys of the NemID signing extras for an agreement request, read by NemIdFragment.
     */
    private static final String KEY_BANK_ACCOUNT_FOR_NEM_ID = "nem_id_validation_object_for_mandate_request";
    private static final String KEY_MANDATE_REQUEST_ID_FOR_NEM_ID = "mandate_request_od";
    private static final int REQUEST_CODE_ADD_BANK_ACCOUNT = 6;

    @InjectView(R.id.tv_creditor_name)
    private TextView creditorNameText;
    @InjectView(R.id.tv_product_title)
    private TextView productTitleText;
    @InjectView(R.id.tv_product_text)
    private TextView productText;
    @InjectView(R.id.tv_timer)
    private TextView timerText;
    @InjectView(R.id.tv_status)
    private TextView statusText;
    @InjectView(R.id.tv_bank_account_name)
    private TextView bankAccountNameText;
    @InjectView(R.id.tv_bank_account_details)
    private TextView bankAccountDetailsText;
    @InjectView(R.id.rv_bank_accounts_list)
    private RecyclerView bankAccountsList;
    @InjectView(R.id.cl_no_bank_added_yet)
    private View noBankLayout;
    @InjectView(R.id.btn_add_bank_account)
    private Button addBankAccountButton;
    @InjectView(R.id.btn_approve)
    private Button approveButton;
    @InjectView(R.id.progressContainer)
    private LinearLayout progressContainer;

    @Inject
    private StringHelper stringHelper;

    private MandateRequestPresenterContract presenter;
    private ScaController scaController;
    private CountDownTimer countDownTimer;
    private List<BankAccount> bankAccounts;
    private boolean expired;
    /**
     * Set while NemID signing runs, so a second tap does not open it again.
     */
    private boolean registrationStarted;

    public static MandateRequestFragment newInstance() {
        return new MandateRequestFragment();
    }

    @Override
    public void setValue(MandateRequestPresenterContract value) {
        Preconditions.checkNotNull(value);
        this.presenter = value;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mandate_request;
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_mandate_request, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();
        bankAccountsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        scaController = new ScaController(getActivity(), getSessionHelper());
        approveButton.setOnClickListener(v -> approve());
        addBankAccountButton.setOnClickListener(v -> openAddBankAccount());
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(presenter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(presenter);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new bank account may have been added.
        if (requestCode == REQUEST_CODE_ADD_BANK_ACCOUNT) {
            presenter.refresh();
        }
    }

    /**
     * Biometrics sign the request's parameters; without them NemID signs it.
     */
    private void approve() {
        if (presenter.getSelectedBankAccount() == null) {
            showEmptyState();
            return;
        }
        approveButton.setEnabled(false);
        if (scaController.canUseBiometrics()) {
            presenter.requestNemIdParameters();
        } else {
            startNemIdSigning();
        }
    }

    private void startNemIdSigning() {
        if (registrationStarted) {
            return;
        }
        registrationStarted = true;
        final Intent intent = new Intent(getActivity(), DebtorRegistrationActivity.class);
        intent.putExtra(KEY_BANK_ACCOUNT_FOR_NEM_ID, presenter.getSelectedBankAccount().getId());
        intent.putExtra(KEY_MANDATE_REQUEST_ID_FOR_NEM_ID, presenter.getMandate().getMandateRequestIds());
        // The activity is started for the result, so MandateRequestActivity receives the signature.
        getActivity().startActivityForResult(intent, getStringResolver().getIntegerValue(R.integer.request_code_debtor_registration));
    }

    /**
     * Called by the host once NemID signing has ended, whatever its outcome.
     */
    public void onNemIdFinished() {
        registrationStarted = false;
        hideProgress();
    }

    private void openAddBankAccount() {
        final Intent intent = new Intent(getActivity(), AddBankAccountActivity.class);
        final AddBankAccountConfiguration configuration = new AddBankAccountConfiguration();
        configuration.setBtnFinishTitle(R.string.label_finish);
        configuration.setIsSignUpFlow(false);
        intent.putExtra(AddBankAccountActivity.CONFIGURATION, configuration);
        startActivityForResult(intent, REQUEST_CODE_ADD_BANK_ACCOUNT);
    }

    /**
     * Called before each request: the loading indicator is shown while it runs.
     */
    @Override
    public void dismissDialog() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called when a response arrives: the loading indicator is hidden.
     */
    @Override
    public void resetForm() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * The parameters to sign arrived: the biometric prompt signs them.
     */
    @Override
    public void showMandateId(String nemIdParameters) {
        scaController.setSignedPayload(nemIdParameters);
        scaController.initSigning();
        scaController.startBiometricPrompt();
    }

    /**
     * True only for code 1490 (the public key is not known to the server), written bare or with the
     * "error" prefix.
     */
    @Override
    public boolean handleError(ErrorEvent event) {
        final String errorCode = getErrorHelper().getErrorCode(event.getData());
        return !TextUtils.isEmpty(errorCode) && (errorCode.equals("error1490") || errorCode.equals("1490"));
    }

    /**
     * Biometrics cannot sign this request, so NemID signs it instead.
     */
    @Override
    public void showRetry() {
        startNemIdSigning();
    }

    @Override
    public void showDuplicateWarning() {
        showDialog(getDialogFactory().simpleTitleDialog(getMessageFactory().generalErrorMessage(R.string.dialog_arizona_invalid_mandate_request_body),
                R.string.dialog_arizona_invalid_mandate_request_title));
    }

    @Override
    public void showDebtorName(String errorCode) {
        showDialog(getDialogFactory().simpleDialog(getMessageFactory().dialogMessageFromText(
                getStringResolver().getFormattedString(R.string.generic_error_message, errorCode))));
    }

    /**
     * Approving may be tried again, unless the request has expired.
     */
    @Override
    public void hideProgress() {
        approveButton.setEnabled(!expired);
    }

    @Override
    public void showEmptyState() {
        noBankLayout.setVisibility(View.VISIBLE);
        bankAccountsList.setVisibility(View.GONE);
    }

    @Override
    public void showBankAccount(BankAccount bankAccount) {
        presenter.setSelectedBankAccount(bankAccount);
        noBankLayout.setVisibility(View.GONE);
        if (bankAccount.getName() != null && !bankAccount.getName().isEmpty()) {
            bankAccountNameText.setText(bankAccount.getName());
        } else {
            bankAccountNameText.setText(bankAccount.getId());
        }
        if (bankAccount.getRegistrationNumber() != null && bankAccount.getAccountNumber() != null) {
            bankAccountDetailsText.setText(bankAccount.getRegistrationNumber().concat(" ").concat(bankAccount.getAccountNumber()));
        } else {
            bankAccountDetailsText.setText("");
        }
    }

    @Override
    public void showBankAccounts(List<BankAccount> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    /**
     * Called once the accounts are stored: the list is shown, with the flagged account selected.
     */
    @Override
    public void navigateBack() {
        if (bankAccounts == null || bankAccounts.isEmpty()) {
            showEmptyState();
            return;
        }
        bankAccountsList.setVisibility(View.VISIBLE);
        final BankAccountSelectAdapter adapter = new BankAccountSelectAdapter(getActivity(), bankAccounts);
        adapter.setOnItemClickListener(this);
        bankAccountsList.setAdapter(adapter);
        for (BankAccount bankAccount : bankAccounts) {
            if (bankAccount.isAccountSelected()) {
                showBankAccount(bankAccount);
                break;
            }
        }
    }

    /**
     * Exactly one account stays flagged: the tapped one.
     */
    @Override
    public void onItemClick(View v, int position) {
        for (int i = 0; i < bankAccounts.size(); i++) {
            bankAccounts.get(i).setAccountSelected(i == position);
        }
        bankAccountsList.getAdapter().notifyDataSetChanged();
        showBankAccount(bankAccounts.get(position));
    }

    @Override
    public void showProductDescription(ProductDescription productDescription) {
        if (productDescription != null) {
            productTitleText.setText(productDescription.getTitle());
            productText.setText(productDescription.getDescription());
        }
    }

    @Override
    public void showAmount(String creditorName) {
        creditorNameText.setText(stringHelper.toTitleCase(creditorName));
    }

    /**
     * The request has expired: it can no longer be approved or rejected.
     */
    @Override
    public void showSuccessMessage() {
        expired = true;
        timerText.setText(R.string.payment_expired);
        approveButton.setEnabled(false);
        ((MandateRequestActivity) getActivity()).setRejectButtonVisible(false);
    }

    /**
     * Counts down the time left, once per second, as minutes and seconds.
     */
    @Override
    public void showRetryAfter(long timeLeft) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeft, 1000) {

            public void onTick(long millisUntilFinished) {
                if (isAdded()) {
                    final long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                    final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(minutes);
                    timerText.setText(getString(R.string.label_time_left, minutes, seconds));
                }
            }

            public void onFinish() {
                if (isAdded()) {
                    showSuccessMessage();
                }
            }
        }.start();
    }

    /**
     * The request was rejected: the status is shown and nothing more can be done.
     */
    @Override
    public void showMandateDetails(Mandate mandate) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.mandate_request_rejected);
        approveButton.setEnabled(false);
        ((MandateRequestActivity) getActivity()).setRejectButtonVisible(false);
    }

    /**
     * The request is no longer pending: the agreement itself is shown instead.
     */
    @Override
    public void showMandate(Mandate mandate) {
        MandateDetailsActivity.start(getActivity(), mandate);
        getActivity().finish();
    }

    @Override
    public void showErrorEvent(ErrorEvent errorEvent) {
        hideProgress();
        onError(errorEvent);
    }

    /**
     * The approval was answered: with a status the agreement was created, otherwise approving may be
     * tried again.
     */
    @Override
    public void setButtonEnabled(boolean enabled) {
        if (enabled) {
            ((MandateRequestActivity) getActivity()).showApproved();
        } else {
            hideProgress();
        }
    }

    @Override
    public void showSigningError() {
        showDialog(getDialogFactory().simpleTitleDialog(getMessageFactory().generalErrorMessage(R.string.dialog_arizona_not_eligible_body),
                R.string.dialog_arizona_not_eligible_title));
    }

    @Override
    public void showDebtorBlocked() {
        showDialog(getDialogFactory().simpleTitleDialog(getMessageFactory().generalErrorMessage(R.string.dialog_arizona_debtor_blocked_body),
                R.string.dialog_arizona_debtor_blocked_title));
    }

    /**
     * The debtor has no address.
     */
    @Override
    public void showProgress() {
        showDialog(getDialogFactory().addAddressDialog(getMessageFactory().generalErrorMessage(R.string.dialog_arizona_missing_address_body),
                (MandateRequestActivity) getActivity()));
    }

    /**
     * The debtor has no card.
     */
    @Override
    public void showConfirmationScreen() {
        showDialog(getDialogFactory().simpleTitleDialog(getMessageFactory().generalErrorMessage(R.string.dialog_arizona_no_card_body),
                R.string.dialog_arizona_no_card_title));
    }

    /**
     * The request was already answered.
     */
    @Override
    public void showTerms() {
        showDialog(getDialogFactory().simpleDialog(getMessageFactory().generalErrorMessage(R.string.error_payment_already_processed)));
    }
}
