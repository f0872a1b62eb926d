/*
 * Drives the swipe-to-pay screen for one collection request. It fills the creditor, amount,
 * product, card and bank account views from calls made by a CollectionRequestContract presenter,
 * and it keeps the swipe slider's label and enabled state in step with the enrollment section, the
 * chosen card and the payment timer. A completed swipe either starts a biometric signing round
 * through ScaController or opens debtor registration. Depending on the payment state, results end
 * in a confirmation, a failure dialog, or a hand-off to a details screen. The presenter must be
 * set through setValue before onActivityCreated. The presenter observer and EventBus registration
 * last only from onResume to onPause.
 */
package com.quamera.betalingsservice.ui.arizona.instant.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.WebConfigurationFactory;
import com.quamera.betalingsservice.collectionrequest.presenter.CollectionRequestContract;
import com.quamera.betalingsservice.holder.BankAccountHolder;
import com.quamera.betalingsservice.payments.adapter.BankAccountSelectAdapter;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.ProductDescription;
import com.quamera.betalingsservice.model.entity.AddBankAccountConfiguration;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.AddBankAccountActivity;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.arizona.bill_details_collection_request.view.MVPBillDetailsCollectionRequestActivity;
import com.quamera.betalingsservice.ui.arizona.card.view.MVPAddCardActivity;
import com.quamera.betalingsservice.ui.arizona.collection_request_details.view.MVPCollectionRequestDetailsActivity;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.utils.NavigationCallbacks;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.ui.view.SwipeToPayView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.SpannableFormatter;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.roboguice.shaded.goole.common.base.Preconditions;

import roboguice.inject.InjectView;

public class InstantPaymentFragment extends BaseFragment implements InstantPaymentView, SwipeToPayView.SwipeCompleteListener, NavigationCallbacks, BankAccountSelectAdapter.OnItemClickListener {

    private static final String COLLECTION_REQUEST_DETAILS_DATE_FORMAT = "dd/MM/yyyy";
    private static final String KEY_BANK_ACCOUNT = "bank_account";

    /**
     * Intent extra key under which startDebtorRegistration passes the presenter's payment wrapper
     * to the registration screen.
     */
    public static final String COLLECTION_REQUEST_OBJECT_FOR_NEM_ID_VALIDATION = "nem_id_validation_object_for_collection_request";

    @InjectView(R.id.payment_timer)
    CustomTextView paymentTimerText;

    @InjectView(R.id.slider)
    SwipeToPayView slider;

    @InjectView(R.id.tv_creditor_name)
    CustomTextView creditorNameText;

    @InjectView(R.id.tv_amount)
    CustomTextView amountText;

    @InjectView(R.id.progressContainer)
    LinearLayout progressContainer;

    @InjectView(R.id.tv_product_title)
    private CustomTextView productTitleText;

    @InjectView(R.id.tv_product_text)
    private CustomTextView productText;

    @InjectView(R.id.tv_paying_with)
    private CustomTextView payingWithText;

    @InjectView(R.id.tv_due_date)
    private CustomTextView dueDateText;

    @InjectView(R.id.card_logo)
    ImageView cardLogo;

    @InjectView(R.id.card_type)
    private CustomTextView cardTypeText;

    @InjectView(R.id.card_number)
    private CustomTextView cardNumberText;

    @InjectView(R.id.view_container_for_change_card)
    private View changeCardContainer;

    @InjectView(R.id.view_card_mandate_accepted)
    View mandateAcceptedView;

    @InjectView(R.id.tv_mandate_title)
    CustomTextView mandateTitleText;

    @InjectView(R.id.ll_no_card_added_yet)
    private ConstraintLayout noCardLayout;

    @InjectView(R.id.cl_paying_with)
    private ConstraintLayout payingWithLayout;

    @InjectView(R.id.ll_due_date_container)
    private LinearLayout dueDateContainer;

    @InjectView(R.id.btn_add_card)
    private Button addCardButton;

    @InjectView(R.id.cl_bank_accounts)
    private ConstraintLayout bankAccountsLayout;

    @InjectView(R.id.cl_no_bank_added_yet)
    private ConstraintLayout noBankLayout;

    @InjectView(R.id.btn_add_bank_account)
    private Button addBankAccountButton;

    @InjectView(R.id.et_bank_account)
    protected ViewGroup bankAccountContainer;

    @InjectView(R.id.rv_bank_accounts_list)
    protected RecyclerView bankAccountsList;

    @InjectView(R.id.cl_one_bank_account)
    private ConstraintLayout oneBankAccountLayout;

    @InjectView(R.id.cl_more_bank_accounts)
    private ConstraintLayout moreBankAccountsLayout;

    @InjectView(R.id.cl_add_new_bank_account)
    private ConstraintLayout addNewBankAccountLayout;

    @InjectView(R.id.tv_bank_account_name)
    private CustomTextView bankAccountNameText;

    @InjectView(R.id.tv_bank_account_details)
    private CustomTextView bankAccountDetailsText;

    @InjectView(R.id.btn_compress_extra_for_bank_account)
    private ImageView compressExtraButton;

    @InjectView(R.id.btn_expand_extra_for_bank_account)
    private ImageView expandExtraButton;

    @InjectView(R.id.btn_add_new_bank_account)
    private Button addNewBankAccountButton;

    @Inject
    DateUtils dateUtils;

    @Inject
    StringHelper stringHelper;

    @Inject
    SpannableFormatter spannableFormatter;

    /**
     * Set only through setValue and used by nearly every callback, so it must be non-null before
     * onActivityCreated calls start() on it.
     */
    private CollectionRequestContract presenter;

    @Inject
    private ActivityNavigator activityNavigator;

    @Inject
    DialogMessageFactory dialogMessageFactory;

    @Inject
    private WebConfigurationFactory webConfigurationFactory;

    @Inject
    private ActivityLifeModifierFactory lifeModifierFactory;

    /**
     * Created by showRetryAfter and stopped in onPause through cancelCountDown, so the timer never
     * runs while the fragment is paused.
     */
    private CountDownTimer countDownTimer;

    /**
     * The account that swipes and signatures pay from. It is set by list taps, single-account
     * display and sticky EventBus deliveries, and it may be null when the user has no account.
     */
    protected BankAccount selectedBankAccount;
    /**
     * Cached from showCollectionRequestDetails so showNoAccounts can decide whether to disable the
     * slider without the model.
     */
    private String mandateState;
    private boolean requireMandateConsent;

    @InjectView(R.id.bs_enrollment_container)
    protected LinearLayout enrollmentContainer;
    @InjectView(R.id.tv_future_payments)
    protected CustomTextView futurePaymentsText;
    @InjectView(R.id.sw_bs_enrollment)
    protected SwitchCompat enrollmentSwitch;

    private ScaController scaController;
    private BankAccountSelectAdapter bankAccountAdapter;
    /**
     * Doubles as a launch guard. While it is non-null, startDebtorRegistration does nothing, and
     * onActivityResult clears it so the next attempt can start again.
     */
    private Intent debtorRegistrationIntent;
    /**
     * The same list object is kept, not a copy. onItemClick flips selection flags on its elements,
     * and the adapter is built over it.
     */
    private List<BankAccount> bankAccounts;

    /**
     * Shows the accepted-mandate banner only on a retryable failure whose mandate was accepted by
     * the debtor. The null check comes first because equals is called on the mandate state.
     */
    private void showMandateAccepted(CollectionRequestModel collectionRequestModel) {
        if (collectionRequestModel.getMandateState() != null && collectionRequestModel.getPaymentState() == CollectionPaymentState.FAILED_BUT_MAY_RETRY && collectionRequestModel.getMandateState().equals("ACCEPTED_BY_DEBTOR")) {
            mandateTitleText.setText(collectionRequestModel.getArizCreditor().getName());
            mandateAcceptedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always hides the reject button first, then shows it again only for an unpaid or retryable
     * request whose timer text does not yet read as expired. This way, a state change never leaves
     * the button showing.
     */
    private void updateRejectButton(CollectionPaymentState paymentState) {
        ((InstantPaymentActivity) getActivity()).setRejectButtonVisible(false);
        if ((paymentState == CollectionPaymentState.NOT_PAID_YET
                || paymentState == CollectionPaymentState.FAILED_BUT_MAY_RETRY)
                && isPaymentNotExpired())
            ((InstantPaymentActivity) getActivity()).setRejectButtonVisible(true);
    }

    /**
     * When consent is required, the enrollment section stays visible but without the switch, and
     * showNoAccounts then treats the hidden switch as "subscribe". Otherwise the switch is shown
     * and pre-checked, so enrollment is on by default.
     */
    private void updateEnrollment(boolean requireMandateConsent) {
        if (requireMandateConsent) {
            hideEnrollmentSwitch();
        } else {
            showEnrollmentSwitch();
            enrollmentSwitch.setChecked(true);
        }
    }

    /**
     * An empty or null name falls back to the account id. The details line is written only when
     * both numbers exist, as registration number, a space, then account number, for example "1234
     * 5678901". Otherwise it is cleared.
     */
    private void showBankAccountDetails(BankAccount account){
        if (account.getName() != null && !account.getName().isEmpty()) {
            bankAccountNameText.setText(account.getName());
        } else {
            bankAccountNameText.setText(account.getId());
        }
        if (account.getRegistrationNumber() != null && account.getAccountNumber() != null) {
            bankAccountDetailsText.setText(account.getRegistrationNumber().concat(" ").concat(account.getAccountNumber()));
        } else {
            bankAccountDetailsText.setText("");
        }
    }

    /**
     * Only FAILED and FAILED_BUT_MAY_RETRY produce a dialog; any other state shows nothing.
     * Mandate text is added only while the enrollment section is not GONE. In the retry branch, a
     * debtor-accepted mandate switches to the mandate title and adds no suffix. In every retry
     * variant, this fragment is passed as the dialog's option listener.
     */
    private void showFailedDialog(CollectionRequestModel collectionRequestModel) {

        CollectionPaymentState status = collectionRequestModel.getPaymentState();
        String mandateCreationMessage = collectionRequestModel.getMandateCreationMessage();
        String mandateMessage = "";
        String message = "";

        if (status.equals(CollectionPaymentState.FAILED)) {

            message = getString(R.string.instant_payment_failed_dialog_text);

            if (enrollmentContainer.getVisibility() != View.GONE) {
                message = message + getMandateMessageSuffix(collectionRequestModel);
            }

            showDialog(getDialogFactory().invalidPaymentStateDialog(dialogMessageFactory.dialogMessageFromText(message), R.string.instant_payment_failed_dialog_title));

        } else
            if (status.equals(CollectionPaymentState.FAILED_BUT_MAY_RETRY)) {

            message = getString(R.string.instant_payment_failed_but_may_retry_dialog_text);

            if (enrollmentContainer.getVisibility() != View.GONE) {
                if ("ACCEPTED_BY_DEBTOR".equals(collectionRequestModel.getMandateState())) {
                    showDialog(getDialogFactory().invalidPaymentStateDialogWithOptions(dialogMessageFactory.dialogMessageFromText(message), R.string.instant_payment_failed_dialog_title_for_mandate, R.string.label_retry, this));
                } else {
                    // A null mandate state adds the empty mandateMessage, so the dialog keeps only
                    // the base retry text.
                    message = message + ((collectionRequestModel.getMandateState() != null) ? getMandateMessageSuffix(collectionRequestModel) : mandateMessage);
                    showDialog(getDialogFactory().invalidPaymentStateDialogWithOptions(dialogMessageFactory.dialogMessageFromText(message), R.string.instant_payment_failed_dialog_title, R.string.label_retry, this));
                }
            } else {
                showDialog(getDialogFactory().invalidPaymentStateDialogWithOptions(dialogMessageFactory.dialogMessageFromText(message), R.string.instant_payment_failed_dialog_title, R.string.label_retry, this));
            }
        }

    }

    private void showMandateSection() {
        enrollmentContainer.setVisibility(View.VISIBLE);
        futurePaymentsText.setVisibility(View.VISIBLE);
    }

    private void showEnrollmentSwitch() {
        enrollmentSwitch.setVisibility(View.VISIBLE);
    }


    /**
     * The configuration marks this as a non-sign-up flow with a finish button label.
     */
    private void openAddBankAccount() {
        Intent addBankIntent = new Intent(getActivity(), AddBankAccountActivity.class);
        AddBankAccountConfiguration configuration = createAddBankAccountConfiguration();
        addBankIntent.putExtra("configuration", configuration);
        startActivityForResult(addBankIntent, 6);
    }

    /**
     * Stores the selected account, the enrollment choice and whether the mandate section is
     * visible into the wrapper, then passes it as an extra. Enrollment counts as toggled only when
     * the switch is checked and the section is visible. Because the null-intent check gates the
     * launch, repeated swipes or refreshes open the registration screen only once until the guard
     * is cleared.
     */
    private void startDebtorRegistration() {

        // Any BaseActivity host gets prepareForNavigation before the launch; other hosts are
        // skipped.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).prepareForNavigation();
        }
        if (debtorRegistrationIntent == null) {
            debtorRegistrationIntent = new Intent(getActivity(), DebtorRegistrationActivity.class);
            presenter.getPaymentWrapper().setBankAccount(presenter.getSelectedAccount());
            presenter.getPaymentWrapper().setIsEnrollToggled((enrollmentSwitch.isChecked() && enrollmentContainer.getVisibility() == View.VISIBLE));
            presenter.getPaymentWrapper().setHasMandate(enrollmentContainer.getVisibility() == View.VISIBLE);

            debtorRegistrationIntent.putExtra(COLLECTION_REQUEST_OBJECT_FOR_NEM_ID_VALIDATION, presenter.getPaymentWrapper());

            getActivity().startActivityForResult(debtorRegistrationIntent, getStringResolver().getIntegerValue(R.integer.request_code_debtor_registration));
        }

    }

    private AddBankAccountConfiguration createAddBankAccountConfiguration() {
        AddBankAccountConfiguration configuration = new AddBankAccountConfiguration();
        configuration.setBtnFinishTitle(R.string.label_finish);
        configuration.setIsSignUpFlow(false);
        return configuration;
    }

    /**
     * Treats a missing account and an account with a null or empty number the same way, so
     * showNoAccounts can disable the slider in either case.
     */
    private boolean isAccountNumberEmpty() {
        return selectedBankAccount == null || TextUtils.isEmpty(selectedBankAccount.getAccountNumber());
    }

    /**
     * Scrolls first, then notifies the adapter of a full data change so the selection flags
     * changed by onItemClick are redrawn.
     */
    private void scrollToBankAccount(int position) {
        bankAccountsList.scrollToPosition(position);
        bankAccountAdapter.notifyDataSetChanged();
    }

    /**
     * A non-null creation message takes priority and yields the duplicate-mandate line. Otherwise
     * the mandate state is compared directly, so it must be non-null on that path. States other
     * than accepted or rejected yield an empty suffix. Each non-empty suffix starts with a newline
     * so it sits under the main dialog text.
     */
    private String getMandateMessageSuffix(CollectionRequestModel collectionRequestModel) {
        if (collectionRequestModel.getMandateCreationMessage() != null) {
            return "\n" + getString(R.string.instant_payment_fail_mandate_duplicated);
        } else if (collectionRequestModel.getMandateState().equals("ACCEPTED_BY_DEBTOR")) {
            return "\n" + getString(R.string.instant_payment_success_mandate_submission);
        } else if (collectionRequestModel.getMandateState().equals("REJECTED_BY_DEBTOR")) {
            return "\n" + getString(R.string.instant_payment_fail_mandate_submission);
        } else {
            return "";
        }
    }

    /**
     * Builds the not-yet-created confirmation used for failures that carry a max amount threshold.
     * The mandate counts as toggled only when its state is debtor-accepted. Instant covers both
     * collection request payments and INSTANT payments, and the mandate state is dropped whenever
     * the enrollment section is GONE.
     */
    private PaymentConfirmationConfiguration createPaymentConfirmationConfiguration(CollectionRequestModel collectionRequestModel) {
        PaymentConfirmationConfiguration configuration = new PaymentConfirmationConfiguration();
        configuration.setIsPaymentCreated(false);
        configuration.setIsMandateToogled(collectionRequestModel.getMandateState() != null ? collectionRequestModel.getMandateState().equals("ACCEPTED_BY_DEBTOR") : false);
        configuration.setIsInstantPayment(collectionRequestModel.getPaymentType().equals(PaymentType.COLLECTION_REQUEST_PAYMENT.toString()) || collectionRequestModel.getPaymentType().equals(PaymentType.INSTANT.toString()));
        configuration.setMandateState(enrollmentContainer.getVisibility() == View.GONE ? null : collectionRequestModel.getMandateState());
        configuration.setIsMandateDuplicated(collectionRequestModel.getMandateCreationMessage() != null);
        configuration.setIsPayOnCommand(collectionRequestModel.getPaymentType().equals(PaymentType.PAYONCOMMAND.toString()));
        configuration.setIsDeferred(collectionRequestModel.getPaymentType().equals(PaymentType.DEFERRED.toString()));
        configuration.setMaxAmountThreshold(collectionRequestModel.getMaxAmountThreshold());
        configuration.setAmount(collectionRequestModel.getAmount());
        configuration.setCreditorName(collectionRequestModel.getArizCreditor().getName());
        return configuration;
    }

    /**
     * Matches the previous builder except that the payment is marked as created and no max amount
     * threshold is copied.
     */
    private PaymentConfirmationConfiguration createPaymentCreatedConfiguration(CollectionRequestModel collectionRequestModel) {
        PaymentConfirmationConfiguration configuration = new PaymentConfirmationConfiguration();
        configuration.setIsPaymentCreated(true);
        configuration.setIsMandateToogled(collectionRequestModel.getMandateState() != null ? collectionRequestModel.getMandateState().equals("ACCEPTED_BY_DEBTOR") : false);
        configuration.setIsInstantPayment(collectionRequestModel.getPaymentType().equals(PaymentType.COLLECTION_REQUEST_PAYMENT.toString()) || collectionRequestModel.getPaymentType().equals(PaymentType.INSTANT.toString()));
        configuration.setMandateState(enrollmentContainer.getVisibility() == View.GONE ? null : collectionRequestModel.getMandateState());
        configuration.setIsMandateDuplicated(collectionRequestModel.getMandateCreationMessage() != null);
        configuration.setIsPayOnCommand(collectionRequestModel.getPaymentType().equals(PaymentType.PAYONCOMMAND.toString()));
        configuration.setIsDeferred(collectionRequestModel.getPaymentType().equals(PaymentType.DEFERRED.toString()));
        configuration.setAmount(collectionRequestModel.getAmount());
        configuration.setCreditorName(collectionRequestModel.getArizCreditor().getName());
        return configuration;
    }

    /**
     * Returns the index of the first account flagged as selected, for example 2 when only the
     * third of four is flagged. It falls back to 0 when none is flagged or the list has not
     * arrived yet.
     */
    private int getSelectedAccountIndex() {
        if (bankAccounts != null) {
            for (int i = 0; i < bankAccounts.size(); i++) {
                if (bankAccounts.get(i).isAccountSelected()) {
                    return i;
                }
            }
        }
        return 0;
    }

    private boolean hasLastPayment(CollectionRequestModel collectionRequestModel) {
        return collectionRequestModel.getLastPaymentId() != null;
    }

    private void hideMandateSection() {
        enrollmentContainer.setVisibility(View.GONE);
        futurePaymentsText.setVisibility(View.GONE);
    }

    private void hideEnrollmentSwitch() {
        enrollmentSwitch.setVisibility(View.GONE);
    }

    /**
     * Expiry is not stored anywhere else: the screen counts as expired exactly when the timer view
     * shows the payment-expired string, which showTermsDialog writes. Changing that text or its
     * resource changes this check.
     */
    private boolean isPaymentNotExpired() {
        return !paymentTimerText.getText().toString().equals(getString(R.string.payment_expired));
    }

    private boolean isEnrollmentSwitchHidden() {
        return enrollmentSwitch.getVisibility() != View.VISIBLE;
    }

    /**
     * Re-enables the slider; it does not hide a progress view.
     */
    @Override
    public void hideProgress() {
        slider.setActive();
    }

    public void setDebtorRegistrationIntent(Intent intent) {
        this.debtorRegistrationIntent = intent;
    }

    /**
     * pass the presenter to InstantPaymentFragment to operate.
     */
    @Override
    public void setValue(CollectionRequestContract presenter) {
        // Fails fast on a null presenter, because later lifecycle callbacks dereference it without
        // checks.
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * Shows the not-eligible dialog; no fields are reset here.
     */
    @Override
    public void resetForm() {
        showDialog(getDialogFactory().simpleDialogWithCode(dialogMessageFactory.generalErrorMessage(R.string.dialog_arizona_not_eligible_body),
                R.string.dialog_arizona_not_eligible_title));
    }

    /**
     * Shows the card with red text and the expired label. showNoAccounts disables the slider by
     * matching that exact label text, so the two must use the same resource.
     */
    @Override
    public void showSelectedCard(Card card) {
        changeCardContainer.setOnClickListener(new ChangeCardListener());
        payingWithLayout.setVisibility(View.VISIBLE);
        noCardLayout.setVisibility(View.GONE);

        String cardNumber = card.getMask();

        cardLogo.setImageDrawable(card.getCardIcon(cardLogo.getContext()));
        cardTypeText.setText(card.getFullNameForCardType() != R.string.ic_card_unknown ? getStringResolver().getFormattedString(card.getFullNameForCardType()) : card.getCardType().toString());
        cardNumberText.setText(stringHelper.formatCardNumber(cardNumber, "%1$s •••• •••• %2$s"));

        cardNumberText.setTextColor(androidx.core.content.ContextCompat.getColor(cardNumberText.getContext(), R.color.bs_normal_red));
        payingWithText.setTextColor(androidx.core.content.ContextCompat.getColor(payingWithText.getContext(), R.color.bs_normal_red));
        payingWithText.setText(getStringResolver().getFormattedString(R.string.card_expired_label));
    }

    /**
     * Hides the reject button once the swipe completes. With biometrics available, it copies the
     * current account and switch state into the payment wrapper and asks the presenter for signing
     * parameters, saying whether the mandate section is visible. Without biometrics it falls back
     * to refresh, which opens debtor registration. scaController is created in onActivityCreated,
     * so swipes before that point would find it null.
     */
    @SuppressLint("NewApi")
    @Override
    public void onSwipeComplete() {
        ((InstantPaymentActivity) getActivity()).setRejectButtonVisible(false);
        if (scaController.canUseBiometrics()) {
            presenter.getPaymentWrapper().setBankAccount(selectedBankAccount);
            presenter.getPaymentWrapper().setIsEnrollToggled(enrollmentSwitch.isChecked());
            presenter.requestNemIdBiometricParameters(enrollmentContainer.getVisibility() == View.VISIBLE);
        } else {
            refresh();
        }
    }

    /**
     * Opens the add-address dialog. The hosting context must implement AddAddressListener, or the
     * cast fails.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void showProgress() {
        showDialog(getDialogFactory().addAddressDialog(dialogMessageFactory.generalErrorMessage(R.string.dialog_arizona_missing_address_body),
                (AddAddressDialog.AddAddressListener) getContext()));
    }

    /**
     * Ticks once a second. Each tick splits the remaining time into whole minutes and leftover
     * seconds: for 125000 ms, minutes is 2 and seconds is 125 − 120 = 5. The isAdded checks skip
     * UI work after the fragment is detached, and on finish showTermsDialog marks the payment as
     * expired.
     */
    @Override
    public void showRetryAfter(long timeLeft) {
        countDownTimer = new CountDownTimer(timeLeft, 1000) {

            public void onTick(long millisUntilFinished) {
                if (isAdded()) {
                    paymentTimerText.setText(spannableFormatter.buildColoredText(String.format(getString(R.string.timer_text_span),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))), paymentTimerText.getContext()));
                }
            }

            public void onFinish() {
                if (isAdded()) {
                    showTermsDialog();
                }
            }
        }.start();
    }

    /**
     * Switches to the expanded list with an add-account row. showNetworkError rebuilds the adapter
     * over the current accounts, and the list then scrolls to the selected account, or to the top
     * if none is flagged. The compress button collapses back to the single-account layout.
     */
    public void showMultipleBankAccounts() {
        noBankLayout.setVisibility(View.GONE);
        bankAccountsLayout.setVisibility(View.VISIBLE);
        oneBankAccountLayout.setVisibility(View.GONE);
        moreBankAccountsLayout.setVisibility(View.VISIBLE);
        addNewBankAccountLayout.setVisibility(View.VISIBLE);
        addNewBankAccountButton.setOnClickListener(new AddBankAccountListener());
        showNoAccounts();
        showNetworkError();
        compressExtraButton.setClickable(true);
        compressExtraButton.setOnClickListener(new CompressListener());
        addNewBankAccountButton.setOnClickListener(new AddBankAccountListener());
        scrollToBankAccount(getSelectedAccountIndex());
    }

    /**
     * Collapsed layout showing one account, with an expand button that switches to the full list.
     * It also refreshes the slider label and state.
     */
    public void showSingleBankAccount() {
        noBankLayout.setVisibility(View.GONE);
        bankAccountsLayout.setVisibility(View.VISIBLE);
        oneBankAccountLayout.setVisibility(View.VISIBLE);
        moreBankAccountsLayout.setVisibility(View.GONE);
        addNewBankAccountLayout.setVisibility(View.GONE);
        addNewBankAccountButton.setOnClickListener(new AddBankAccountListener());
        expandExtraButton.setOnClickListener(new ExpandListener());
        showNoAccounts();
    }

    /**
     * Shows the card-expired dialog with an edit-card action and passes the given message through
     * to the dialog factory.
     */
    @Override
    public void showMessage(String message) {

        showDialog(getDialogFactory().invalidCardDialog(
                dialogMessageFactory.generalErrorMessage(R.string.dialog_arizona_card_expired_body),
                R.string.label_edit_card_details,
                message,
                R.string.dialog_arizona_card_expired_title));
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * refresh the debtor registration
     */
    @Override
    public void refresh() {
        startDebtorRegistration();
    }

    /**
     * Closes the hosting activity.
     */
    @Override
    public void onNext() {
        getActivity().finish();
    }

    /**
     * Treats the string as the payload to sign: it is loaded into the controller, signing is
     * initialised, then the biometric prompt is shown. The controller must have been created in
     * onActivityCreated.
     */
    @Override
    public void showTitle(String title) {
        scaController.setSignedPayload(title);
        scaController.initSigning();
        scaController.startBiometricPrompt();
    }

    /**
     * Always consumes the back press and asks through a discard dialog instead of leaving
     * directly.
     */
    @Override
    public boolean onBackPressed() {
        showDialog(getDialogFactory().cancelFtpDialog(dialogMessageFactory.generalErrorMessage(R.string.discard_new_payment)));
        return true;
    }

    /**
     * Despite its name, this recomputes the slider label and whether it may be swiped. For INSTANT
     * payments and for every other type, the label is pay-now when the mandate section is gone,
     * pay-and-subscribe when the switch is hidden, and otherwise follows the switch. The slider is
     * then re-enabled if not expired and disabled again in the blocking cases below. Order
     * matters: hideProgress must run before these checks so a disable is not undone.
     */
    @Override
    public void showNoAccounts() {
        if (presenter.getCollectionRequestModel().getPaymentType().equals(PaymentType.INSTANT.toString())) {
            if (enrollmentContainer.getVisibility() == View.GONE) {
                slider.setupSliderText(getStringResolver().getFormattedString(R.string.label_pay_now));
            } else if (isEnrollmentSwitchHidden()) {
                slider.setupSliderText(getStringResolver().getFormattedString(R.string.label_swipe_to_pay_and_subscribe));
            } else {
                if (enrollmentSwitch.isChecked()) {
                    slider.setupSliderText(getStringResolver().getFormattedString(R.string.label_swipe_to_pay_and_subscribe));
                } else {
                    slider.setupSliderText(getStringResolver().getFormattedString(R.string.label_pay_now));
                }
            }
        } else {
            if (enrollmentContainer.getVisibility() == View.GONE) {
                slider.setupSliderText(getStringResolver().getFormattedString(R.string.label_pay_now_pay_on_command));
            } else if (isEnrollmentSwitchHidden()) {
                slider.setupSliderText(getStringResolver().getFormattedString(R.string.label_swipe_to_pay_and_subscribe_pay_on_command));
            } else {
                if (enrollmentSwitch.isChecked()) {
                    slider.setupSliderText(getStringResolver().getFormattedString(R.string.label_swipe_to_pay_and_subscribe_pay_on_command));
                } else {
                    slider.setupSliderText(getStringResolver().getFormattedString(R.string.label_pay_now_pay_on_command));
                }
            }
        }
        if (isPaymentNotExpired()) {
            hideProgress();
            // With enrollment on and the section visible, swiping is blocked until an account with
            // a number is chosen, because a mandate needs one.
            if (mandateState != null && !requireMandateConsent && enrollmentSwitch.isChecked() && isAccountNumberEmpty() && enrollmentContainer.getVisibility() == View.VISIBLE)
                refreshSlider();
            // When consent is required, a missing account blocks swiping even though the switch is
            // hidden.
            if (mandateState != null && requireMandateConsent && isAccountNumberEmpty()) {
                refreshSlider();
            }
        }

        // An expired card, shown through the red label, or the no-card layout also disables the
        // slider. These checks run even after expiry, where the slider is never re-enabled.
        if (payingWithLayout.getVisibility() == View.VISIBLE && payingWithText.getText().equals(getStringResolver().getFormattedString(R.string.card_expired_label))) {
            refreshSlider();
        } else {
            if (noCardLayout.getVisibility() == View.VISIBLE) {
                refreshSlider();
            }
        }
    }

    /**
     * Builds a not-created confirmation straight from the screen state. The mandate counts as
     * toggled if the switch is checked, and the mandate state is reported as debtor-rejected
     * whenever the enrollment section is visible, otherwise null.
     */
    @Override
    public void showCollectionRequest(CollectionRequestModel collectionRequestModel) {
        PaymentConfirmationConfiguration configuration = new PaymentConfirmationConfiguration();
        configuration.setIsPaymentCreated(false);
        configuration.setIsMandateToogled(enrollmentSwitch.isChecked());
        configuration.setMandateState(enrollmentContainer.getVisibility() == View.VISIBLE ? "REJECTED_BY_DEBTOR" : null);
        configuration.setIsInstantPayment(collectionRequestModel.getPaymentType().equals(PaymentType.COLLECTION_REQUEST_PAYMENT.toString()) || collectionRequestModel.getPaymentType().equals(PaymentType.INSTANT.toString()));
        configuration.setIsPayOnCommand(collectionRequestModel.getPaymentType().equals(PaymentType.PAYONCOMMAND.toString()));
        configuration.setIsDeferred(collectionRequestModel.getPaymentType().equals(PaymentType.DEFERRED.toString()));
        configuration.setAmount(collectionRequestModel.getAmount());
        configuration.setCreditorName(collectionRequestModel.getArizCreditor().getName());
        ((InstantPaymentActivity) getActivity()).showConfirmation(configuration, null);
    }

    @Override
    public void showLoading() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearFields() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Returns true only for error code "error1490" or "1490". Any other code, and an empty or null
     * one, is left for other handlers.
     */
    @Override
    public boolean handleError(ErrorEvent event) {
        String errorCode = getErrorHelper().getErrorCode(event.getData());

        return !TextUtils.isEmpty(errorCode)
                && (errorCode.equals("error1490") || errorCode.equals("1490"));
    }

    /**
     * Switches to the no-card layout with an add-card button. showNoAccounts will then keep the
     * slider disabled while that layout is visible.
     */
    @Override
    public void showSuccess() {
        payingWithLayout.setVisibility(View.GONE);
        noCardLayout.setVisibility(View.VISIBLE);
        addCardButton.setOnClickListener(new AddCardListener());
    }

    /**
     * Caches the mandate data for showNoAccounts and updates the reject button. The mandate
     * section is shown only when a mandate state exists and the payment is NOT_PAID_YET. Any other
     * paid state, a retryable failure or a null mandate hides it. In those cases only the
     * accepted-mandate banner may appear, and that happens only on a retryable failure.
     */
    @Override
    public void showCollectionRequestDetails(CollectionRequestModel collectionRequestModel) {
        mandateState = collectionRequestModel.getMandateState();
        requireMandateConsent = collectionRequestModel.isRequireMandateConsent();
        updateRejectButton(collectionRequestModel.getPaymentState());
        if (collectionRequestModel.getMandateState() != null && collectionRequestModel.getPaymentState() != CollectionPaymentState.FAILED_BUT_MAY_RETRY) {
            if (collectionRequestModel.getPaymentState() != CollectionPaymentState.NOT_PAID_YET) {
                hideMandateSection();
            } else {
                showMandateSection();
                updateEnrollment(collectionRequestModel.isRequireMandateConsent());
            }
        } else {
            showMandateAccepted(collectionRequestModel);
            hideMandateSection();
        }
    }

    @Override
    public void showProductDescription(ProductDescription productDescription) {
        productTitleText.setText(productDescription.getTitle());
        productText.setText(productDescription.getDescription());

    }

    @Override
    public void showBankName(String arizCreditorName) {
        creditorNameText.setText(stringHelper.toTitleCase(arizCreditorName));
    }

    /**
     * Only stores the list. It is displayed once showNetworkError builds an adapter over it.
     */
    @Override
    public void showBankAccounts(List<BankAccount> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    protected void compressBankAccounts() {
        showSingleBankAccount();
    }

    /**
     * Clears every selection flag, then flags the tapped one. For three accounts and position 1,
     * the flags become false, true, false. The adapter is rebuilt before the selected account, its
     * details and the presenter's selection are updated, and the list then scrolls to the tapped
     * row.
     */
    @Override
    public void onItemClick(View v, int position) {
        for (int i = 0; i < getBankAccounts().size(); i++) {
            getBankAccounts().get(i).setAccountSelected(false);
            if (i == position) {
                getBankAccounts().get(i).setAccountSelected(true);
            }
        }

        showNetworkError();
        selectedBankAccount = getBankAccounts().get(position);
        showBankAccountDetails(selectedBankAccount);
        presenter.setSelectedAccount(selectedBankAccount);
        scrollToBankAccount(position);
    }

    /**
     * Inserts the already formatted amount string into the krone currency template.
     */
    @Override
    public void showAmount(String amount) {
        String formattedAmount = String.format(getString(R.string.label_currency_amount_holder_krone), amount);
        amountText.setText(formattedAmount);
    }

    /**
     * With the mandate section visible, the signature approves payment plus mandate, and the
     * mandate is requested only when the switch is checked and an account is selected. Otherwise
     * the signature approves the payment alone.
     */
    public void handleNemIdSignature(NemIdSignature sig) {
        if (enrollmentContainer.getVisibility() == View.VISIBLE) {
            presenter.approveWithMandate(enrollmentSwitch.isChecked() && selectedBankAccount != null, sig);
        } else {
            presenter.approveWithNemId(sig);
        }
    }

    protected void expandBankAccounts() {
        showMultipleBankAccounts();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_instant_payment;
    }

    @Override
    public void showCardDetails(Card card) {
        payingWithLayout.setVisibility(View.VISIBLE);
        noCardLayout.setVisibility(View.GONE);
        changeCardContainer.setOnClickListener(new ChangeCardListener());

        String cardNumber = card.getMask();

        cardLogo.setImageDrawable(card.getCardIcon(cardLogo.getContext()));
        cardTypeText.setText(card.getFullNameForCardType() != R.string.ic_card_unknown ? getStringResolver().getFormattedString(card.getFullNameForCardType()) : card.getCardType().toString());
        cardNumberText.setText(stringHelper.formatCardNumber(cardNumber, "%1$s •••• •••• %2$s"));

        cardNumberText.setTextColor(androidx.core.content.ContextCompat.getColor(cardNumberText.getContext(), R.color.bs_normal_black));
        payingWithText.setTextColor(androidx.core.content.ContextCompat.getColor(payingWithText.getContext(), R.color.bs_normal_black));
        payingWithText.setText(getStringResolver().getFormattedString(R.string.label_paying_with));
    }

    /**
     * presenter.start() runs first, so the presenter must already be set through setValue. The
     * signing controller is created here before any swipe can use it. The due date row appears
     * only for DEFERRED payments that have a due date and is formatted as dd/MM/yyyy. The call
     * also clears all of the app's notifications.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.start();
        slider.setListener(this);
        scaController = new ScaController(getActivity(), getSessionHelper());
        if (presenter.getPaymentWrapper().getCollectionRequestModel().getDueDate() != null && presenter.getPaymentWrapper().getCollectionRequestModel().getPaymentType().equals(PaymentType.DEFERRED.toString())) {
            dueDateContainer.setVisibility(View.VISIBLE);
            dueDateText.setText(dateUtils.formatDate(presenter.getPaymentWrapper().getCollectionRequestModel().getDueDate(), COLLECTION_REQUEST_DETAILS_DATE_FORMAT));
        } else {
            dueDateContainer.setVisibility(View.GONE);
        }
        // Toggling enrollment shows or hides the bank account picker, then re-derives the slider
        // label and state, since both depend on the switch.
        enrollmentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                bankAccountContainer.setVisibility(View.VISIBLE);
            } else {
                bankAccountContainer.setVisibility(View.GONE);
            }
            showNoAccounts();
        });


        NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the registration guard for any request or result code, so another debtor
        // registration can be launched.
        debtorRegistrationIntent = null;
    }

    /**
     * Sticky delivery on the main thread means an account posted while this fragment was paused
     * arrives when onResume registers it. The event is removed after handling so it is applied
     * only once, and a null account leaves the current selection unchanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBankAccountReceive(BankAccountHolder bankAccountHolder){
        if(bankAccountHolder.getBankAccount() != null){
            selectedBankAccount = bankAccountHolder.getBankAccount();
            showBankAccount(selectedBankAccount);
        }

        EventBus.getDefault().removeStickyEvent(bankAccountHolder);
    }


    /**
     * Undoes each registration made in onResume and stops the countdown, so neither the presenter
     * nor EventBus calls into a paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(presenter);
        cancelCountDown();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(presenter);
        presenter.refresh();
        if (isPaymentNotExpired()) {
            showNoAccounts();
        } else {
            refreshSlider();
        }

        EventBus.getDefault().register(this);
    }

    private class AddCardListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((InstantPaymentActivity) getActivity()).setRejectButtonVisible(false);
            Intent intent = new Intent(getActivity(), MVPAddCardActivity.class);
            startActivityForResult(intent, 180);
        }
    }

    /**
     * Overlays the card fragment in the activity's fragment container instead of starting a new
     * activity. It passes the selected card id, or null when none is chosen, and marks the
     * instant-payment flow as the parent.
     */
    private class ChangeCardListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            ((InstantPaymentActivity) getActivity()).setRejectButtonVisible(false);

            Bundle bundle = new Bundle();
            bundle.putString("card_id_key", (presenter.getSelectedCard() != null) ? presenter.getSelectedCard().getId() : null);
            bundle.putSerializable("parent_flow_key", AddCardFragment.ParentFlow.INSTANT_PAYMENT);
            Fragment addCardFragment = AddCardFragment.newInstance(bundle);

            getFragmentManager().beginTransaction().add(R.id.fragment_container, addCardFragment, "CARD_FRAGMENT_TAG").commit();
        }
    }

    public List<BankAccount> getBankAccounts() {
        return bankAccounts;
    }

    /**
     * Shows the no-account layout with an add-account button and recomputes the slider, which
     * stays disabled while no account number is selected.
     */
    @Override
    public void showEmptyState() {
        bankAccountsLayout.setVisibility(View.GONE);
        noBankLayout.setVisibility(View.VISIBLE);
        addBankAccountButton.setOnClickListener(new AddBankAccountListener());
        showNoAccounts();
    }

    /**
     * Despite its name, this sets up the bank account list. From API 23 upward, it creates a fresh
     * layout manager and adapter over the current accounts with this fragment as the click
     * listener. The list then gets whatever adapter the field holds.
     */
    @Override
    public void showNetworkError() {
        if (Build.VERSION.SDK_INT >= 23) {
            bankAccountsList.setLayoutManager(new LinearLayoutManager(getContext()));
            bankAccountAdapter = new BankAccountSelectAdapter(getContext(), getBankAccounts());
            bankAccountAdapter.setOnItemClickListener(this);
        }
        bankAccountsList.setAdapter(bankAccountAdapter);
    }

    /**
     * Records the account both in the presenter and locally. A null account switches to the empty
     * state, otherwise the collapsed view with its name and numbers is shown. Either way the
     * slider is recomputed.
     */
    @Override
    public void showBankAccount(BankAccount bankAccount) {
        presenter.setSelectedAccount(bankAccount);
        selectedBankAccount = bankAccount;
        if (bankAccount == null) {
            showEmptyState();
        } else {
            showSingleBankAccount();
            showBankAccountDetails(bankAccount);
        }
        showNoAccounts();
    }

    /**
     * Hides the mandate section and resets the slider to the plain pay-now label. The slider is
     * disabled again if the timer already shows expiry.
     */
    @Override
    public void onCancel() {
        enrollmentContainer.setVisibility(View.GONE);
        hideProgress();
        slider.setupSliderText(getStringResolver().getFormattedString(R.string.label_pay_now));
        if (!isPaymentNotExpired()) {
            refreshSlider();
        }
    }

    /**
     * Shows the debtor-blocked dialog; no navigation happens here.
     */
    @Override
    public void navigateBack() {
        showDialog(getDialogFactory().simpleDialogWithCode(dialogMessageFactory.generalErrorMessage(R.string.dialog_arizona_debtor_blocked_body),
                R.string.dialog_arizona_debtor_blocked_title));
    }

    /**
     * Marks the payment as expired by writing the expired text into the timer view, which
     * isPaymentNotExpired relies on. It also hides the reject button and disables the slider.
     */
    @Override
    public void showTermsDialog() {
        paymentTimerText.setText(getString(R.string.payment_expired));
        ((InstantPaymentActivity) getActivity()).setRejectButtonVisible(false);
        refreshSlider();
    }

    @Override
    public void showDebtorName(String name) {
        // Shows a generic error dialog with the name inserted into the message.
        showDialog(getDialogFactory().simpleDialog(getMessageFactory().dialogMessageFromText(getStringResolver().getFormattedString(R.string.generic_error_message, name))));
    }

    /**
     * Shows the no-card dialog with an add-card action and "-1" as the message argument.
     */
    @Override
    public void showConfirmationScreen() {
        showDialog(getDialogFactory().invalidCardDialog(
                dialogMessageFactory.generalErrorMessage(R.string.dialog_arizona_no_card_body),
                R.string.label_add_card,
                "-1",
                R.string.dialog_arizona_no_card_title));
    }

    private class AddBankAccountListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openAddBankAccount();
        }
    }

    private class CompressListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            compressBankAccounts();
        }
    }

    private class ExpandListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            expandBankAccounts();
        }
    }

    /**
     * Leaves the screen unless the request is still NOT_PAID_YET or FAILED_BUT_MAY_RETRY. A
     * request with a last payment that is not CANCELLED opens that payment's details by id, and
     * every other case opens the bill details for the request id. The current activity then
     * finishes.
     */
    @Override
    public void showRequestSummary(CollectionRequestModel collectionRequestModel) {

        CollectionPaymentState status = collectionRequestModel.getPaymentState();

        if (!status.equals(CollectionPaymentState.NOT_PAID_YET) && !status.equals(CollectionPaymentState.FAILED_BUT_MAY_RETRY)) {
            Bundle bundle = new Bundle();
            Intent intent;
            if (hasLastPayment(collectionRequestModel) && (status != CollectionPaymentState.CANCELLED)) {
                intent = new Intent(getActivity(), MVPCollectionRequestDetailsActivity.class);
                bundle.putString("crPaymentDetailsId", collectionRequestModel.getLastPaymentId());
            } else {
                intent = new Intent(getActivity(), MVPBillDetailsCollectionRequestActivity.class);
                bundle.putString("billCrId", collectionRequestModel.getId());
            }
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Disables the swipe. Several paths call this after hideProgress has re-enabled it, so the
     * last call decides.
     */
    public void refreshSlider() {
        slider.setInactive();
    }

    @Override
    public void showDuplicateWarning() {
        showDialog(getDialogFactory().invalidPaymentStateDialog(dialogMessageFactory.generalErrorMessage(R.string.dialog_arizona_invalid_collection_request_body),
                R.string.dialog_arizona_invalid_collection_request_title));
    }

    /**
     * Failed and retryable requests with a max amount threshold go to the not-created
     * confirmation, and those without one get the failure dialog. Every other state goes to the
     * payment-created confirmation.
     */
    @Override
    public void showRequestPreview(CollectionRequestModel collectionRequestModel) {
        if (collectionRequestModel.getPaymentState().equals(CollectionPaymentState.FAILED) || collectionRequestModel.getPaymentState().equals(CollectionPaymentState.FAILED_BUT_MAY_RETRY)) {
            if (collectionRequestModel.getMaxAmountThreshold() != null) {
                ((InstantPaymentActivity) getActivity()).showConfirmation(createPaymentConfirmationConfiguration(collectionRequestModel), null);
            } else {
                showFailedDialog(collectionRequestModel);
            }
        } else {
            ((InstantPaymentActivity) getActivity()).showConfirmation(createPaymentCreatedConfiguration(collectionRequestModel), null);
        }
    }
}
