/*
 * Collects three mandate numbers and a bank account, then submits a new payment mandate through
 * either biometric signing or a debtor-registration screen. onCreate reads stored accounts and the
 * optional configuration. onViewCreated builds the three sized text fields and the confirm-button
 * handler, onActivityCreated restores saved input, and onResume refreshes accounts and registers
 * for bus and observer events, which onPause unregisters. A confirm tap validates the fields, then
 * either requests signing parameters, whose reply starts the biometric prompt, or opens debtor
 * registration; server replies arrive in onEvent. chosenBankAccount is the shared state read by
 * the account views, the built mandate and the button state.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.validation.InputValidatorProvider;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.textfield.SizedTextField;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.holder.BankAccountHolder;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.payments.adapter.BankAccountSelectAdapter;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.AddBankAccountConfiguration;
import com.quamera.betalingsservice.model.entity.AddMandateConfiguration;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.activity.AddBankAccountActivity;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.utils.FragmentReplacer;
import com.quamera.betalingsservice.ui.view.CustomTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.inject.InjectView;

/**
 * Acts as an Observer for the two event keys in observerKeys and as the click listener of the
 * account list adapter, so both server replies and account taps come back into this fragment.
 */
@SuppressLint("NewApi")
public class AddMandateConfirmationFragment extends BaseFragment implements Observer,
         BankAccountSelectAdapter.OnItemClickListener {

    /**
     * Matched as a substring of the first error's code in onEvent, which then shows the
     * invalid-combination dialog.
     */
    private static final String ERROR_1470 = "1470";

    /**
     * Bundle key under which newInstance stores the AddMandateConfiguration and onCreate reads it
     * back.
     */
    private static final String ARG_CONFIGURATION = "screen configuration";

    /**
     * Keys written by onSaveInstanceState and read in onActivityCreated; a text key is written
     * only when its value is non-empty, and the account key only when an account is chosen.
     */
    private static final String KEY_CUSTOMER_NO = "customer_no";
    private static final String KEY_DEBT_GRP_NO = "debt_grp_no";
    private static final String KEY_PBS_NO = "pbs_no";
    private static final String KEY_BANK_ACCOUNT = "bank_account";

    /**
     * Maximum input lengths passed into each field's LengthRule: 8 for the PBS field, 5 for the
     * debtor group and 15 for the customer number.
     */
    private static final int NETS_NR_MAX_INPUT = 8;
    private static final int DEBTOR_GR_MAX_INPUT = 5;
    private static final int KUNDE_NR_MAX_INPUT = 15;

    /**
     * Ids handed to each LengthRule next to its maximum length, one per field.
     */
    private static final int NETS_NR_ID = 10;
    private static final int DEBTOR_GR_ID = 11;
    private static final int KUNDE_ID = 12;
    /**
     * Initial capacity of validationResults, which holds one entry per required field.
     */
    private static final int MANDATORY_FIELDS_COUNT = 3;

    @InjectView(R.id.cl_bank_accounts)
    private ConstraintLayout accountsLayout;
    @InjectView(R.id.cl_no_bank_added_yet)
    private ConstraintLayout noBankAccountView;

    @InjectView(R.id.rv_bank_accounts_list)
    protected RecyclerView accountsList;

    @InjectView(R.id.cl_more_bank_accounts)
    private ConstraintLayout mulipleAccountsLayout;

    /**
     * Used only to supply the error sets for the three LengthRules.
     */
    @Inject
    private ErrorMessageFactory validatorFactory;

    @InjectView(R.id.btn_compress_extra_for_bank_account)
    private ImageView btnCollapse;

    @InjectView(R.id.btn_add_bank_account)
    private Button btnAddAccount;

    @InjectView(R.id.cl_one_bank_account)
    private ConstraintLayout onlyOneAccountView;

    @InjectView(R.id.btn_add_new_bank_account)
    private Button btnAddNewAccount;

    @InjectView(R.id.btn_expand_extra_for_bank_account)
    private ImageView btnExpand;

    @InjectView(R.id.cl_add_new_bank_account)
    private ConstraintLayout addNewAccountLayout;

    @InjectView(R.id.btn_confirm_add_mandate)
    private Button addMandateBtn;

    @InjectView(R.id.tv_add_mandate_title)
    private TextView toolbarTitle;

    @InjectView(R.id.et_nets_nr)
    private ViewGroup netsNrContainer;

    @InjectView(R.id.et_debtor_gruppe_nr)
    private ViewGroup debtorGroupContainer;

    @InjectView(R.id.et_kunde_nr)
    private ViewGroup customerNrContainer;

    @InjectView(R.id.tv_bank_account_label)
    private TextView netsLabel;

    @InjectView(R.id.tv_bank_account_name)
    private CustomTextView tvChosenBank;

    @InjectView(R.id.tv_bank_account_details)
    private CustomTextView tvChosenBankDetail;

    /**
     * Created in onViewCreated, so they are null until the view exists; onSaveInstanceState checks
     * for that.
     */
    private BaseTextField pbsNumberField;
    private BaseTextField debtorGroupField;
    private BaseTextField customerNumberField;

    /**
     * Created at the end of onViewCreated, after the click handler that reads it, which works
     * because the handler runs only on a later tap.
     */
    private ScaController nemIdController;

    /**
     * Package name used both to probe for the app and to get its launch intent.
     */
    private String mKey = "dk.e_nettet.mobilekey.everyone";
    /**
     * Elapsed-realtime timestamp of the last accepted confirm tap, compared against the next tap.
     */
    private long mLastClickTime = 0;

    /**
     * The account the mandate is built with; null shows the no-bank layout and keeps the confirm
     * button disabled.
     */
    private BankAccount chosenBankAccount;

    /**
     * The two event keys this fragment observes, built in onActivityCreated.
     */
    private List<EventContext> observerKeys;
    /**
     * Accounts from the repository with selection flags set; the adapter shows this same list and
     * onItemClick indexes into it.
     */
    private List<BankAccount> bankAccounts;
    /**
     * Insertion-ordered results of the last validation, keyed by field; reused across taps, so
     * each tap overwrites the same three entries.
     */
    private Map<SelectableItem, CounterState> validationResults;

    private AddMandateConfiguration configuration;

    @Inject
    private AppDao bankAccountRepository;

    @Inject
    private ActivityNavigator accountStore;

    @Inject
    private AppDao savedAccountRepository;

    @Inject
    private InputValidatorProvider mandateEntityProvider;

    /**
     * Used only to check that each field has non-empty text.
     */
    @Inject
    private StringHelper inputValidator;

    @Inject
    private FragmentReplacer fragmentNavigator;

    @Inject
    private OperationFactory operationFactory;

    /**
     * Created only in showMoreAccounts, and there only on API 23 or later.
     */
    private BankAccountSelectAdapter adapter;

    /**
     * Reloads the account list on every return to the screen. Registering on the bus comes before
     * showSelectedAccount because EventBus hands a sticky BankAccountHolder to the main-thread
     * subscriber during register, which can replace chosenBankAccount before it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Keeps an account chosen earlier, by a list tap, restored state or a bus event, and asks
        // the repository only when none is set.
        if (chosenBankAccount == null) {
            chosenBankAccount = bankAccountRepository.getBankAccount();
        }

        bankAccounts = loadBankAccounts();

        selectPreferredAccount();

        EventBus.getDefault().register(this);
        showSelectedAccount();

        getAnalytics().trackEvent(getScreenFactory().createEmptyData(R.string.bts_add_mandate_page_name));

        registerObserver(this);

        // The fields may already hold restored or configured text, so the button state is
        // recomputed here instead of staying at the false set in onViewCreated.
        addMandateBtn.setEnabled(allFieldsValid());
    }

    /**
     * Marks every PREFERRED account as selected, but only when no account in the list is selected
     * yet, so the match made in loadBankAccounts wins. If two accounts are PREFERRED, both get
     * marked.
     */
    private void selectPreferredAccount() {
        if (bankAccounts != null && !hasSelectedAccount()) {
            for (BankAccount item : bankAccounts) {
                if (item.getStatus() == CardPreference.PREFERRED) {
                    item.setAccountSelected(true);
                }
            }
        }
    }

    /**
     * Runs after every text change in any of the three fields.
     */
    private void updateConfirmButton() {
        if (allFieldsValid()) {
            addMandateBtn.setEnabled(true);
        } else {
            addMandateBtn.setEnabled(false);
        }
    }

    /**
     * Mirrors onResume, so bus and observer events stop reaching the fragment while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        unregisterObserver(this);
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Falls back to the id when the name is null or empty. The detail line changes only when both
     * numbers exist, for example "1234 5678901". Otherwise the detail text is cleared.
     */
    private void showAccountDetails(BankAccount bankAccount) {

        if (bankAccount.getName() != null && !bankAccount.getName().isEmpty()) {
            tvChosenBank.setText(bankAccount.getName());
        } else {
            tvChosenBank.setText(bankAccount.getId());
        }
        if (bankAccount.getRegistrationNumber() != null && bankAccount.getAccountNumber() != null) {
            tvChosenBankDetail.setText(bankAccount.getRegistrationNumber().concat(" ").concat(bankAccount.getAccountNumber()));
        } else {
            tvChosenBankDetail.setText("");
        }
    }

    @Override
    protected int getScreenName() {
        return R.string.bts_add_mandate_page_name;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirmation_add_mandate;
    }

    /**
     * Handles replies for both observed keys. Errors are checked first; otherwise a parameters
     * reply starts the biometric prompt and any other reply counts as a successful mandate
     * submission. Example: a 1490 error on the parameters request opens debtor registration
     * instead of showing an error.
     */
    @Override
    public void onEvent(Event event) {
        hideLoading();

        if (isHandledEvent(event)) {
            // isHandledEvent guards this cast, so only error events reach this branch.
            ErrorEvent errorEvent = (ErrorEvent) event;
            // 1490 is rerouted only for the parameters request; the same code on the submission
            // falls through to the checks below.
            if (event.getEventKey().equals(getEventContext(R.string.event_key_mandate_get_param_operation)) && isError1490(errorEvent)) {
                startDebtorRegistration();
            } else if (getErrorHelper().isDuplicateEntity(errorEvent)) {
                showDialog(getDialogFactory().simpleTitleDialog(new DialogMessage(getString(R.string.error_duplicated_mandate_entry)),
                        R.string.label_mandate_duplicated));
            } else if (errorEvent.getData().getErrors().get(0).getCode().contains(ERROR_1470)) {
                showDialog(getDialogFactory().simpleDialog(getMessageFactory().generalErrorMessage(R.string.error_invalid_combination_for_mandate)));
            } else {
                onError(errorEvent);
            }

            // Each handled error is tracked, whichever dialog or path was taken.
            trackError(getErrorHelper().getEventErrorMessage(errorEvent));
        } else if (event.getEventKey().equals(getEventContext(R.string.event_key_mandate_get_param_operation))) {
            // The returned parameters string becomes the payload the biometric prompt signs.
            String nemIDParameters = ((WSNemIDParametersBiometricsResponse) event.getData()).getData().getNemIdParameters();
            nemIdController.setSignedPayload(nemIDParameters);
            nemIdController.startBiometricPrompt();
        } else {
            // A non-error reply that is not the parameters one is the mandate submission
            // succeeding, so the sent-confirmation screen replaces this one on the back stack.
            trackAddMandateAction();
            fragmentNavigator.replaceFragmentWithBackStack(R.id.fragment_container , AddMandateSentConfirmationFragment.newInstance(), getFragmentManager(), AddMandateSentConfirmationFragment.class.getCanonicalName());
        }
    }

    /**
     * Accepts the code with or without the prefix, so both "error1490" and "1490" match; a null or
     * empty code returns false.
     */
    private boolean isError1490(ErrorEvent errorEvent) {
        String errorCode = getErrorHelper().getErrorCode(errorEvent.getData());
        if (!TextUtils.isEmpty(errorCode) && (errorCode.equals("error1490") || errorCode.equals("1490"))) {
            return true;
        }
        return false;
    }

    /**
     * Adds the submit option to the page data map before tracking, so the tracked state records
     * which action was submitted.
     */
    private void trackAddMandateAction() {
        StringMapPair pair = getScreenFactory().createPageData(R.string.bts_add_mandate_action, R.string.bts_add_mandate_page_name);
        Map<String, Object> eventMap = pair.getValue();
        eventMap.put(getStringResolver().getFormattedString(R.string.bts_prop_submit_option), getStringResolver().getFormattedString(R.string.bts_submit_add_mandate));
        getAnalytics().trackState(pair);
    }

    /**
     * Runs one provider check per field and stores each result in the ordered map, then lets the
     * provider pick a key from it. The click handler treats a non-null result as the failing field
     * and shows its title as the error.
     */
    private SelectableItem collectMandateValidation() {
        validationResults.put(pbsNumberField, mandateEntityProvider.validateNotInFuture(pbsNumberField.getNonEmptyText()));
        validationResults.put(customerNumberField, mandateEntityProvider.validateDigits(customerNumberField.getNonEmptyText()));
        validationResults.put(debtorGroupField, mandateEntityProvider.validateMinimumAge(debtorGroupField.getNonEmptyText()));

        return mandateEntityProvider.selectFirstKey(validationResults);
    }

    /**
     * Checks presence only; the per-field checks run on the confirm tap. A chosen account is also
     * required.
     */
    private boolean allFieldsValid() {
        return inputValidator.isNotEmpty(pbsNumberField.getNonEmptyText())
                && inputValidator.isNotEmpty(debtorGroupField.getNonEmptyText())
                && inputValidator.isNotEmpty(customerNumberField.getNonEmptyText()) && chosenBankAccount != null;
    }

    /**
     * Shows the one-account layout with the chosen account's details, or the no-bank layout when
     * none is chosen.
     */
    private void showSelectedAccount() {
        if (chosenBankAccount != null) {
            netsLabel.setVisibility(View.VISIBLE);
            showOneAccount();
            showAccountDetails(chosenBankAccount);
        } else {
            showNoBankLayout();
        }
    }

    /**
     * Each field is built from its container, set required, given a numeric or text keyboard and a
     * text watcher, and initialized with its length rule last.
     */
    private void setupDebtorGroupField() {
        debtorGroupField = new SizedTextField(debtorGroupContainer, R.string.label_debtor_group_number);
        debtorGroupField.setRequired(true);
        debtorGroupField.setInputType(InputType.TYPE_CLASS_NUMBER);
        debtorGroupField.setTextChangeListener(new FieldTextWatcher());
        debtorGroupField.initialize(new LengthRule(validatorFactory.debtorGroupNumberErrors(), DEBTOR_GR_MAX_INPUT, DEBTOR_GR_ID));
    }

    private void setupCustomerField() {
        customerNumberField = new SizedTextField(customerNrContainer, R.string.label_customer_number);
        customerNumberField.setRequired(true);
        customerNumberField.setInputType(InputType.TYPE_CLASS_TEXT);
        customerNumberField.setImeOptions2(EditorInfo.IME_ACTION_DONE);

        customerNumberField.setTextChangeListener(new FieldTextWatcher());
        customerNumberField.initialize(new LengthRule(validatorFactory.customerNumberErrors(), KUNDE_NR_MAX_INPUT, KUNDE_ID));
    }

    private void setupPbsField() {
        pbsNumberField = new SizedTextField(netsNrContainer, R.string.label_pbs_number);
        pbsNumberField.setRequired(true);
        pbsNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);

        pbsNumberField.setTextChangeListener(new FieldTextWatcher());
        pbsNumberField.initialize(new LengthRule(validatorFactory.pbsNumberErrors(), NETS_NR_MAX_INPUT, NETS_NR_ID));
    }

    /**
     * Non-sign-up flow with a finish button title, passed to AddBankAccountActivity.
     */
    private AddBankAccountConfiguration createAddBankAccountConfiguration() {
        AddBankAccountConfiguration addBankAccountConfig = new AddBankAccountConfiguration();
        addBankAccountConfig.setBtnFinishTitle(R.string.label_finish);
        addBankAccountConfig.setIsSignUpFlow(false);
        return addBankAccountConfig;
    }

    /**
     * Also fills chosenBankAccount when it is unset, so onCreate and onResume share this step.
     * Accounts are matched by id; null items or ids are skipped, so an account without an id is
     * never marked here.
     */
    private List<BankAccount> loadBankAccounts() {
        if (chosenBankAccount == null) {
            chosenBankAccount = bankAccountRepository.getBankAccount();
        }

        List<BankAccount> accounts = bankAccountRepository.getAllBankAccounts();

        // Mark the currently chosen account as selected
        for (BankAccount item : accounts) {
            if (item != null && chosenBankAccount != null && item.getId() != null && chosenBankAccount.getId() != null && item.getId().equals(chosenBankAccount.getId())) {
                item.setAccountSelected(true);
            }
        }

        return accounts;
    }

    /**
     * The configuration is optional; onCreate reads it back when arguments exist, and
     * onViewCreated uses the default button text when it is null.
     */
    public static AddMandateConfirmationFragment newInstance(AddMandateConfiguration screenConfig) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_CONFIGURATION, screenConfig);
        final AddMandateConfirmationFragment fragment = new AddMandateConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private List<BankAccount> getBankAccounts() {
        return bankAccounts;
    }

    /**
     * Switches to the expanded list. The adapter is given the same bankAccounts list, so selection
     * flags changed in onItemClick show once it is notified.
     */
    public void showMoreAccounts() {
        noBankAccountView.setVisibility(View.GONE);
        accountsLayout.setVisibility(View.VISIBLE);
        onlyOneAccountView.setVisibility(View.GONE);
        mulipleAccountsLayout.setVisibility(View.VISIBLE);
        addNewAccountLayout.setVisibility(View.VISIBLE);

        btnAddNewAccount.setOnClickListener(new AddBankAccountClickListener());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            accountsList.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new BankAccountSelectAdapter(getContext(), getBankAccounts());
            adapter.setOnItemClickListener(AddMandateConfirmationFragment.this);
        }

        accountsList.setAdapter(adapter);

        btnCollapse.setClickable(true);
        btnCollapse.setOnClickListener(new CollapseClickListener());
        btnAddNewAccount.setOnClickListener(new AddBankAccountClickListener());
    }

    /**
     * Collapses to the single chosen-account view and wires the expand button.
     */
    public void showOneAccount() {
        noBankAccountView.setVisibility(View.GONE);
        accountsLayout.setVisibility(View.VISIBLE);
        onlyOneAccountView.setVisibility(View.VISIBLE);
        mulipleAccountsLayout.setVisibility(View.GONE);
        addNewAccountLayout.setVisibility(View.GONE);

        btnAddNewAccount.setOnClickListener(new AddBankAccountClickListener());
        btnExpand.setOnClickListener(new ExpandClickListener());
    }

    protected void showCollapsedAccounts() {
        showOneAccount();
    }

    protected void expandAccounts() {
        showMoreAccounts();
    }

    private class AddBankAccountClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openAddBankAccount();
        }
    }

    /**
     * Only afterTextChanged does work: each edit rechecks whether the confirm button can be
     * enabled.
     */
    private class FieldTextWatcher implements BaseTextField.TextChangeListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) { updateConfirmButton(); }
    }

    /**
     * Opens account creation in the non-sign-up flow with request code 6.
     */
    private void openAddBankAccount() {
        Intent addBankAccountIntent = new Intent(getActivity(), AddBankAccountActivity.class);
        addBankAccountIntent.putExtra("configuration", createAddBankAccountConfiguration());
        startActivityForResult(addBankAccountIntent, 6);
    }

    private class ExpandClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            expandAccounts();
        }
    }

    private class CollapseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showCollapsedAccounts();
        }
    }

    /**
     * Hides the whole accounts block and wires the add button, the only account action left when
     * none is chosen.
     */
    public void showNoBankLayout() {
        accountsLayout.setVisibility(View.GONE);
        noBankAccountView.setVisibility(View.VISIBLE);
        btnAddAccount.setOnClickListener(new AddBankAccountClickListener());
    }

    /**
     * Runs after onViewCreated, so the fields already exist when saved text is put back, and that
     * text overwrites any configured values set there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observerKeys = new ArrayList<>();
        observerKeys.add(getEventContext(R.string.event_key_new_mandate_operation));
        observerKeys.add(getEventContext(R.string.event_key_mandate_get_param_operation));

        if (savedInstanceState != null) {
            String pbsNumber = savedInstanceState.getString(KEY_PBS_NO);
            String debtorGroupNumber = savedInstanceState.getString(KEY_DEBT_GRP_NO);
            String customerNumber = savedInstanceState.getString(KEY_CUSTOMER_NO);

            // The saved account is used only when no account is chosen yet and the repository
            // still holds accounts, so a restored account is not shown once all stored accounts
            // are gone.
            if (savedInstanceState.getParcelable(KEY_BANK_ACCOUNT) != null && chosenBankAccount == null && !savedAccountRepository.getBankAccounts().isEmpty()) {
                chosenBankAccount = savedInstanceState.getParcelable(KEY_BANK_ACCOUNT);
            }

            if (pbsNumber != null && !pbsNumber.isEmpty()) {
                pbsNumberField.getEditText().setText(pbsNumber);
            }
            if (debtorGroupNumber != null && !debtorGroupNumber.isEmpty()) {
                debtorGroupField.getEditText().setText(debtorGroupNumber);
            }
            if (customerNumber != null && !customerNumber.isEmpty()) {
                customerNumberField.getEditText().setText(customerNumber);
            }
            if (chosenBankAccount != null) {
                showSelectedAccount();
            }
        }
    }

    /**
     * Sticky and on the main thread, so a holder posted while this screen was away is delivered on
     * the next register in onResume. A holder with a null account leaves the current choice as it
     * is but is still removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBankAccountReceive(BankAccountHolder bankAccountHolder) {
        if (bankAccountHolder.getBankAccount() != null) {
            chosenBankAccount = bankAccountHolder.getBankAccount();
        }

        // Consume the sticky event so it is delivered only once
        EventBus.getDefault().removeStickyEvent(bankAccountHolder);
    }

    /**
     * Tracks the cancel action before the normal back handling, whose result is returned
     * unchanged.
     */
    @Override
    public boolean onBackPressed() {
        StringMapPair pair = getScreenFactory().createPageData(R.string.bts_cancel_action_add_mandate, R.string.bts_add_mandate_page_name);
        getAnalytics().trackState(pair);
        return super.onBackPressed();
    }

    /**
     * Unlike onResume, this always takes the repository's account first, so a new instance starts
     * from stored data; saved state may replace it later in onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chosenBankAccount = bankAccountRepository.getBankAccount();
        bankAccounts = loadBankAccounts();

        selectPreferredAccount();

        if (getArguments() != null) {
            configuration = getArguments().getParcelable(ARG_CONFIGURATION);
        }

        validationResults = new LinkedHashMap<>(MANDATORY_FIELDS_COUNT);
    }

    /**
     * Fields are created before the configuration fills them, and the button starts disabled until
     * onResume rechecks it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyPageInfo();

        setupPbsField();
        setupDebtorGroupField();
        setupCustomerField();

        setKeyboardResize();

        addMandateBtn.setEnabled(false);
        addMandateBtn.setCompoundDrawablesWithIntrinsicBounds(getStringResolver().getDrawableById(R.drawable.mandate_ico_selector), null, null, null);

        // Without a configuration only the button text is set; with one, the title, button text
        // and all three field values come from it.
        if (configuration == null) {
            addMandateBtn.setText(R.string.label_add_mandate);
        } else {
            toolbarTitle.setText(configuration.getTitle());
            addMandateBtn.setText(configuration.getBtnTitle());
            pbsNumberField.setText2(configuration.getNetsNr());
            debtorGroupField.setText2(configuration.getDebtorNr());
            customerNumberField.setText2(configuration.getKundeNr());
        }

        addMandateBtn.setOnClickListener(v -> {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime  < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Validation runs only on a tap. The path is then chosen in order: the external app
            // when installed, a biometric parameters request when biometrics are usable, otherwise
            // debtor registration.
            SelectableItem result = collectMandateValidation();
            if (result != null) {
                String validationError = result.getTitle().toString();
                showErrorText(validationError);
                trackError(validationError);
            } else {
                if (isMobileKeyInstalled()) {
                    launchMobileKey();
                } else {
                    if (nemIdController.canUseBiometrics()) {
                        // The reply arrives in onEvent under the parameters key, which sets the
                        // payload and starts the prompt.
                        runOperation(operationFactory.getMandateBiometricsParameters(buildMandate(), getEventContext(R.string.event_key_mandate_get_param_operation)));
                    } else {
                        startDebtorRegistration();
                    }
                }
            }
        });

        nemIdController = new ScaController(getActivity(), getSessionHelper());

        // Signing is set up only when biometrics are usable, the same check the tap handler makes
        // before requesting parameters.
        if (nemIdController.canUseBiometrics()) {
            nemIdController.initSigning();
        }
    }


    /**
     * Stores only non-empty field text and a chosen account, so onActivityCreated can treat a
     * missing key as nothing to restore. The null checks cover a save before the fields exist.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String customerNumberValue = "";
        String pbsNumberValue = "";
        String debtorGroupNumberValue = "";

        if (pbsNumberField != null && pbsNumberField.getEditText() != null) {
            pbsNumberValue = pbsNumberField.getEditText().getText().toString();
        }
        if (debtorGroupField != null && debtorGroupField.getEditText() != null) {
            debtorGroupNumberValue = debtorGroupField.getEditText().getText().toString();
        }
        if (customerNumberField != null && customerNumberField.getEditText() != null) {
            customerNumberValue = customerNumberField.getEditText().getText().toString();
        }

        if (!pbsNumberValue.isEmpty()) {
            outState.putString(KEY_PBS_NO, pbsNumberValue);
        }
        if (!debtorGroupNumberValue.isEmpty()) {
            outState.putString(KEY_DEBT_GRP_NO, debtorGroupNumberValue);
        }
        if (!customerNumberValue.isEmpty()) {
            outState.putString(KEY_CUSTOMER_NO, customerNumberValue);
        }

        if (chosenBankAccount != null) {
            outState.putParcelable(KEY_BANK_ACCOUNT, chosenBankAccount);
        }
    }

    /**
     * Reads the fields' current text and the chosen account at call time; used by the parameters
     * request, debtor registration and both submit methods.
     */
    public Mandate buildMandate() {
        Mandate mandate = new Mandate();

        mandate.setDebtorGroupNumber(debtorGroupField.getNonEmptyText());
        mandate.setPbsNumber(pbsNumberField.getNonEmptyText());
        mandate.setClientNumber(customerNumberField.getNonEmptyText());
        mandate.setBankAccount(chosenBankAccount);

        return mandate;
    }

    /**
     * Needs bankAccounts to be non-null; selectPreferredAccount checks that before calling.
     */
    private boolean hasSelectedAccount() {
        for (BankAccount item : bankAccounts) {
            if (item.isAccountSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Membership in observerKeys decides which events this fragment is the main observer for.
     */
    @Override
    public boolean isMainObserverForKey(EventContext eventContext) {
        return observerKeys.contains(eventContext);
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    /**
     * Wraps the current mandate for the debtor registration screen.
     */
    public void startDebtorRegistration() {
        PushBillWrapper pushBillWrapper = new PushBillWrapper();
        pushBillWrapper.setMandate(buildMandate());
        openDebtorRegistration(pushBillWrapper);
    }

    /**
     * Lets a BaseActivity prepare before leaving. The activity, not this fragment, starts the
     * intent, so the result goes to the activity under the request code read from resources.
     */
    private void openDebtorRegistration(PaymentWrapper paymentValidation) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).prepareForNavigation();
        }

        Intent debtorRegistrationIntent = new Intent(getActivity(), DebtorRegistrationActivity.class);
        debtorRegistrationIntent.putExtra("nem_id_validation_object", paymentValidation);

        getActivity().startActivityForResult(debtorRegistrationIntent, getStringResolver().getIntegerValue(R.integer.request_code_debtor_registration));
    }

    /**
     * Launches the external app by its package name with all intent flags cleared.
     */
    public void launchMobileKey() {
        Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(mKey);
        LaunchIntent.setFlags(0);
        startActivityForResult(LaunchIntent, 0);
    }

    public boolean isMobileKeyInstalled() {
        // The package lookup result is not used; this always reports false
        boolean isInstalled = false;

        try {
            getActivity().getPackageManager().getPackageInfo(mKey, 0);
        } catch (PackageManager.NameNotFoundException ignore) {

        }
        return isInstalled;
    }

    /**
     * Supplies the toolbar item from the add-mandate title resource.
     */
    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_add_mandate, true);
    }

    /**
     * Clears every flag and sets only the tapped one, so exactly one account ends up selected;
     * that account then becomes chosenBankAccount and its details are shown. Example: tapping
     * position 2 of 4 leaves only index 2 selected.
     */
    @Override
    public void onItemClick(View view, int position) {

        for (int i = 0; i < getBankAccounts().size(); i ++) {
            getBankAccounts().get(i).setAccountSelected(false);
            if (i == position) {
                getBankAccounts().get(i).setAccountSelected(true);
            }
        }

        adapter.notifyDataSetChanged();

        chosenBankAccount = getBankAccounts().get(position);

        showAccountDetails(chosenBankAccount);
    }

    /**
     * Sends the mandate under the submission key. The signature is attached only when given, and
     * the account id is passed separately, null when no account is chosen. The reply comes back
     * through onEvent, which hides the loading shown here.
     */
    public void submitWithSignature(NemIdSignature nemIdSignature) {
        hideKeyboard();

        Mandate mandate = buildMandate();
        String bankAccountId = mandate.getBankAccount() != null ? mandate.getBankAccount().getId() : null;
        if (nemIdSignature != null) {
            mandate.setNemIdSignature(nemIdSignature);
        }

        runOperation(operationFactory.addNewMandate(mandate, bankAccountId, getEventContext(R.string.event_key_new_mandate_operation)));

        showLoading();
    }

    /**
     * Submits with the bank string and signature from the caller under the same submission key, so
     * its reply takes the same onEvent path. Unlike submitWithSignature, it shows no loading
     * indicator.
     */
    public void submitNewMandate(String chosenBank, String signature) {
        runOperation(operationFactory.approveMandateWithBiometrics(buildMandate(), chosenBank, signature, getEventContext(R.string.event_key_new_mandate_operation)));
    }
}
