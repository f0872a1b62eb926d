/*
 * Abstract fragment that builds the shared add-payment form and keeps its card and bank-account
 * panels in step with stored data. onCreate and onResume load bank accounts from AppDao and flag
 * the selected or preferred one. onActivityCreated starts the card loader and can restore an
 * account from saved state. onViewCreated creates every text field with its LengthRule, then calls
 * onAfterSetup. Watchers on the amount and postal code fields rewrite input as it is typed, and
 * subclasses fill the two validation maps in initSubclassFields, which prepareValidationKey runs
 * after clearing them.
 */
package com.quamera.betalingsservice.modules.AddPayment.ui;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.payments.adapter.BankAccountSelectAdapter;
import com.quamera.betalingsservice.holder.BankAccountHolder;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.textfield.LookupTextField;
import com.quamera.betalingsservice.textfield.RegularTextField;
import com.quamera.betalingsservice.textfield.SizedTextField;
import com.quamera.betalingsservice.validation.InputValidatorProvider;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.db.loader.CardLoader;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.factory.TextSanitizationRules;
import com.quamera.betalingsservice.factory.WebConfigurationFactory;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.entity.AddBankAccountConfiguration;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.model.entity.settings.PaymentDates;
import com.quamera.betalingsservice.ui.activity.AddBankAccountActivity;
import com.quamera.betalingsservice.ui.arizona.card.view.MVPAddCardActivity;
import com.quamera.betalingsservice.ui.dialog.DatePickerDialogFragment;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.amount.AmountNormalizer;
import com.quamera.betalingsservice.amount.CentsParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * Base class for add-payment fragments.
 */
public abstract class BaseAddPaymentFragment extends BaseFragment implements BaseTextField.TextChangeListener,
        DatePickerDialogFragment.DateSelectionListener,
        LoaderManager.LoaderCallbacks<Card>, BankAccountSelectAdapter.OnItemClickListener {

    /**
     * Tag under which showDatePicker adds the DatePickerDialogFragment to the fragment manager.
     */
    public static final String DATE_PICKER_FRAGMENT_TAG = "date_picker";
    public static final String PLACE_HOLDER = "0";
    public static final int ONE_YEAR = 1;
    /**
     * The *_SIZE and *_MAX_INPUT values below are passed as the length argument of each field's
     * LengthRule.
     */
    private static final int AMOUNT_SIZE = 13;
    private static final int NETS_NR_MAX_INPUT = 8;
    private static final int DEBTOR_GR_MAX_INPUT = 5;
    private static final int KUNDE_NR_MAX_INPUT = 15;
    private static final int DATE_SIZE = 16;
    private static final int PAYMENT_IDENTIFIER_SIZE = 16;
    /**
     * Replaces the value 16 given at setup when refreshPaymentIdentifierLength re-initializes the
     * payment identifier field.
     */
    private static final int PAYMENT_IDENTIFIER_SIZE_FOR_71 = 15;
    private static final int CREDITOR_IDENTIFIER_SIZE = 8;
    private static final int NAME_SIZE = 255;
    private static final int POSTAL_CODE_SIZE = 10;
    private static final int CITY_SIZE = 255;
    private static final int ADDRESS_SIZE = 255;
    private static final int MESSAGE_SIZE = 1400;
    private static final int CREDITOR_NAME_LENGTH = 256;
    /**
     * The *_ID values below are passed as the third argument of each field's LengthRule.
     */
    private static final int AMOUNT_ID = 30;
    private static final int DATE_ID = 40;
    private static final int NETS_NR_ID = 10;
    private static final int KUNDE_ID = 12;
    private static final int DEBTOR_GR_ID = 11;
    private static final int CREDITOR_IDENTIFIER_ID = 20;
    private static final int CREDITOR_ID = 9;
    private static final int PAYMENT_IDENTIFIER_ID = 10;
    private static final int ADDRESS_ID = 60;
    private static final int POSTAL_CODE_ID = 70;
    private static final int CITY_ID = 80;
    private static final int COUNTRY_ID = 140;
    private static final int MESSAGE_ID = 90;
    private static final int NO_FLAGS = 0;
    private static final int MAX_LENGTH_TYPE_71 = 15;
    private static final int MAX_LENGTH_TYPE_75 = 16;
    /**
     * Zero-width lookahead that matches at every position except the start, so split turns a
     * string into single characters, for example "21-0" into "2", "1", "-", "0".
     */
    private static final String SPLIT_PATTERN = "(?!^)";
    /**
     * Matches a string made only of Unicode letters and digits, including the empty string, so
     * "2100" and "Kø" pass but "21 00" does not.
     */
    private static final String POSTAL_CODE_PATTERN = "^[\\p{L}\\p{N}]*$";
    protected Card selectedCard;
    protected BaseTextField paymentIdentifierField;
    protected BaseTextField creditorIdentifierField;
    protected RegularTextField messageField;
    private BaseTextField pbsNumberField;
    private BaseTextField debtorGroupField;
    private BaseTextField customerNumberField;
    protected BaseTextField dueDateField;
    protected BaseTextField addressField;
    protected BaseTextField postalCodeField;
    protected BaseTextField countryField;
    protected BaseTextField cityField;
    protected LookupTextField firstNameField;
    protected LookupTextField lastNameField;
    /**
     * Both maps are LinkedHashMaps created in onCreate, so insertion order is kept when they are
     * passed to InputValidatorProvider.selectKey; they are cleared and refilled on every
     * prepareValidationKey call.
     */
    protected Map<SelectableItem, CounterState> fieldCounters;
    protected Map<SelectableItem, CounterState> fieldCounterStates;
    @InjectView(R.id.rv_bank_accounts_list)
    protected RecyclerView bankAccountsList;
    /**
     * Account shown in the single-account view; set from AppDao, from a list click, from a sticky
     * EventBus event, or from saved state, and written back into onSaveInstanceState.
     */
    protected BankAccount selectedBankAccount;
    @InjectView(R.id.layout_your_address)
    private ViewGroup yourAddressLayout;
    @InjectView(R.id.layout_message_to_creditor)
    private ViewGroup messageToCreditorLayout;
    @InjectView(R.id.layout_extra_options)
    protected ViewGroup extraOptionsContainer;
    @InjectView(R.id.tv_mandate_status)
    protected TextView mandateStatusView;
    @InjectView(R.id.btn_already_pay)
    protected Button alreadyPayButton;
    @InjectView(R.id.btn_enroll_without_paying)
    protected Button enrollWithoutPayingButton;
    @Inject
    protected MoneyFormatter moneyFormatter;
    @Inject
    protected InputValidatorProvider inputValidatorProvider;
    @InjectView(R.id.extra_btn_container)
    protected LinearLayout extraBtnContainer;
    @InjectView(R.id.cl_paying_with)
    private ConstraintLayout payingWithLayout;
    @InjectView(R.id.rl_extra_options)
    protected RelativeLayout extraOptionsLayout;
    @InjectView(R.id.et_bank_account)
    protected ViewGroup bankAccountLayout;
    @InjectView(R.id.et_amount)
    private ViewGroup amountLayout;
    @Inject
    private TextSanitizationRules textSanitizationRules;
    @InjectView(R.id.card_logo)
    ImageView cardLogo;
    @InjectView(R.id.et_debtor_gruppe_nr)
    private ViewGroup debtorGroupLayout;
    @InjectView(R.id.et_creditor_identifier)
    private ViewGroup creditorIdentifierLayout;
    @InjectView(R.id.et_kunde_nr)
    private ViewGroup customerNumberLayout;
    @InjectView(R.id.et_nets_nr)
    private ViewGroup netsNrLayout;
    @InjectView(R.id.et_address)
    private ViewGroup addressLayout;
    @InjectView(R.id.et_payment_identifier)
    private ViewGroup paymentIdentifierLayout;
    @InjectView(R.id.et_city)
    private ViewGroup cityLayout;
    @InjectView(R.id.et_postal_code)
    private ViewGroup postalCodeLayout;
    @InjectView(R.id.et_country)
    private ViewGroup countryLayout;
    @InjectView(R.id.et_message)
    private ViewGroup messageLayout;
    @InjectView(R.id.et_date)
    private ViewGroup dueDateLayout;
    @InjectView(R.id.et_first_name)
    private ViewGroup firstNameLayout;
    @InjectView(R.id.et_last_name)
    private ViewGroup lastNameLayout;
    @InjectView(R.id.msg_creditor_label)
    private CustomTextView creditorLabel;
    @InjectView(R.id.msg_extra_options)
    private CustomTextView extraOptionsLabel;
    @InjectView(R.id.et_creditor_name)
    private ViewGroup creditorNameLayout;
    @InjectView(R.id.tv_bank_account_name)
    protected CustomTextView bankAccountName;
    @InjectView(R.id.card_number)
    private CustomTextView cardNumberView;
    @InjectView(R.id.tv_paying_with)
    private CustomTextView payingWithView;
    @InjectView(R.id.btn_change_edit_card)
    private ImageView editCardButton;
    @InjectView(R.id.error_invalid_payment_after_end_of_year)
    private TextView invalidPaymentDateError;
    @Inject
    private AmountNormalizer amountNormalizer;
    @InjectView(R.id.scroll_view)
    private ScrollView scrollView;
    @InjectView(R.id.btn_add_bank_account)
    private Button addBankAccountButton;
    @InjectView(R.id.btn_add_new_bank_account)
    private Button addNewBankAccountButton;
    @InjectView(R.id.iv_message_arrow)
    private ImageView messageArrow;
    @InjectView(R.id.iv_extra_collapsible_arrow)
    private ImageView extraCollapsibleArrow;
    @InjectView(R.id.tv_bank_account_details)
    private CustomTextView bankAccountDetails;
    @InjectView(R.id.btn_add_card)
    private Button addCardButton;
    @InjectView(R.id.cl_bank_accounts)
    private ConstraintLayout bankAccountsContainer;
    @InjectView(R.id.cl_no_bank_added_yet)
    private ConstraintLayout noBankAccountLayout;
    @InjectView(R.id.cl_one_bank_account)
    private ConstraintLayout oneBankAccountLayout;
    @InjectView(R.id.card_type)
    private CustomTextView cardTypeView;
    @InjectView(R.id.btn_expand_extra_for_bank_account)
    private ImageView expandBankAccountButton;
    @InjectView(R.id.cl_more_bank_accounts)
    private ConstraintLayout moreBankAccountsLayout;
    @InjectView(R.id.btn_compress_extra_for_bank_account)
    private ImageView compressBankAccountButton;
    @InjectView(R.id.cl_add_new_bank_account)
    private ConstraintLayout addNewBankAccountLayout;
    @InjectView(R.id.tv_bank_account_label)
    private TextView bankAccountLabel;
    @InjectView(R.id.ll_no_card_added_yet)
    private ConstraintLayout noCardLayout;
    @InjectView(R.id.rl_message_options)
    private RelativeLayout messageOptionsLayout;
    @Inject
    private DialogFactory dialogFactory;
    @Inject
    private CentsParser centsParser;
    @Inject
    private AppDao appDao;
    /**
     * Same type as appDao; here it is only read in onActivityCreated, to check that accounts exist
     * before a saved account is restored.
     */
    @Inject
    private AppDao bankAccountDao;
    @Inject
    private ActivityNavigator activityNavigator;
    @Inject
    private DateUtils dateUtils;
    @Inject
    private StringHelper stringHelper;
    @Inject
    private WebConfigurationFactory webConfigurationFactory;
    @Inject
    private ActivityLifeModifierFactory activityLifeModifierFactory;
    @Inject
    public ErrorMessageFactory errorMessageFactory;
    /**
     * Holds the payment identifier text read by setDueDateEditable just before that field is
     * enabled or disabled.
     */
    private String previousDueDateText;
    /**
     * Id under which onActivityCreated restarts the card loader; its callbacks are the
     * LoaderCallbacks methods of this class.
     */
    private static final int LOAD_CARDS_LOADER_ID = 108;
    private Typeface typeface;
    private BaseTextField creditorNameField;
    private BaseTextField amountField;
    private BankAccountSelectAdapter bankAccountAdapter;
    /**
     * Last card delivered by the loader, possibly null; EditCardClickListener sends its id to the
     * edit screen.
     */
    private Card loadedCard;
    /**
     * Shared with BankAccountSelectAdapter, so selection flags set here are what the list draws
     * after notifyDataSetChanged.
     */
    private List<BankAccount> bankAccounts;
    /**
     * Bundle key under which the selected bank account is saved and restored as a Parcelable.
     */
    private static final String KEY_BANK_ACCOUNT = "bank_account";
    private static final String EMPTY_STRING = "";
    private static final String EMPTY_AMOUNT = "0";

    /**
     * City field capitalizes each word and reports its changes to this fragment through the
     * TextChangeListener.
     */
    private void setupCityField() {
        cityField = new LookupTextField(cityLayout, R.string.hint_city);
        cityField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        cityField.initialize(new LengthRule(errorMessageFactory.ftpCityErrors(), CITY_SIZE, CITY_ID));
        cityField.setTextChangeListener(this);
    }

    /**
     * API 22 and below only offer the Context overload of setTextAppearance. The typeface is set
     * after the style so the font from loadTypeface stays in place, which requires typeface to be
     * loaded first.
     */
    private void applyHeaderStyle(CustomTextView textView, int styleResourceId) {
        if (Build.VERSION.SDK_INT <= 22) {
            textView.setTextAppearance(getActivity(), styleResourceId);
        } else {
            textView.setTextAppearance(styleResourceId);
        }
        textView.setTypeface(typeface);
    }

    /**
     * Country field is read-only: its EditText takes no focus or cursor, and a click opens the
     * country picker dialog, whose result is written through setCountryName.
     */
    private void setupCountryField() {
        countryField = new SizedTextField(countryLayout, R.string.hint_country);
        countryField.initialize(new LengthRule(errorMessageFactory.genericErrors(), CITY_SIZE, COUNTRY_ID));
        countryField.setTextChangeListener(this);

        countryField.getEditText().setCursorVisible(false);
        countryField.getEditText().setFocusable(false);
        countryField.getEditText().setClickable(true);
        countryLayout.setClickable(true);
        countryField.getEditText().setOnClickListener(new CountryClickListener());
    }

    /**
     * Shows the account name, or the account id when the name is null or empty.
     */
    private void showBankAccountDetails(BankAccount bankAccount) {
        if (bankAccount.getName() != null && !bankAccount.getName().isEmpty()) {
            bankAccountName.setText(bankAccount.getName());
        } else {
            bankAccountName.setText(bankAccount.getId());
        }

        // The details line is only written when both numbers are present. Otherwise it is
        // cleared.
        if (bankAccount.getRegistrationNumber() != null && bankAccount.getAccountNumber() != null) {
            bankAccountDetails.setText(
                    bankAccount.getRegistrationNumber()
                            .concat(" ")
                            .concat(bankAccount.getAccountNumber())
            );
        } else {
            bankAccountDetails.setText("");
        }
    }

    /**
     * Sets up the read-only creditor name field.
     */
    private void setupCreditorNameField() {
        // The null error source means no error messages are supplied for this field;
        // disableEditing blocks all user input, so only code sets its text.
        creditorNameField = new SizedTextField(creditorNameLayout, R.string.label_empty_string);
        creditorNameField.initialize(new LengthRule(null, CREDITOR_NAME_LENGTH, CREDITOR_ID));
        disableEditing(creditorNameField.getEditText());
    }

    /**
     * Numeric, centered creditor identifier limited by CREDITOR_IDENTIFIER_SIZE;
     * setFieldIdentifier has an empty body, so that call changes nothing.
     */
    private void setupCreditorIdentifierField() {
        creditorIdentifierField = new SizedTextField(creditorIdentifierLayout, R.string.label_empty_string);
        creditorIdentifierField.setInputType(InputType.TYPE_CLASS_NUMBER);
        creditorIdentifierField.getEditText().setGravity(Gravity.CENTER_HORIZONTAL);
        creditorIdentifierField.initialize(new LengthRule(errorMessageFactory.creditorIdentifierErrors(),
                CREDITOR_IDENTIFIER_SIZE, CREDITOR_IDENTIFIER_ID));
        creditorIdentifierField.setTextChangeListener(this);
        setFieldIdentifier(creditorIdentifierField, R.id.new_payment_identifier_creditor);
    }

    /**
     * Due date is required. Both the field container and its EditText open the date picker, so a
     * tap anywhere on the row works.
     */
    private void setupDateField() {
        dueDateField = new SizedTextField(dueDateLayout, R.string.label_empty_string);
        dueDateField.setRequired(true);
        dueDateField.initialize(new LengthRule(errorMessageFactory.dueDateErrors(), DATE_SIZE, DATE_ID));
        dueDateField.setTextChangeListener(this);
        dueDateLayout.setClickable(true);
        dueDateField.getEditText().setClickable(true);
        DatePickerClickListener datePickerClickListener = new DatePickerClickListener();
        dueDateField.getContainer().setOnClickListener(datePickerClickListener);
        dueDateField.getEditText().setOnClickListener(datePickerClickListener);

        // The pattern starts with a space, so the formatted last allowed date is inserted into the
        // error text with a leading space.
        final SimpleDateFormat format = new SimpleDateFormat(" dd MMMM yyyy", dateUtils.getLocale());
        String date = format.format(DatePickerDialogFragment.getLastAllowedDate());
        invalidPaymentDateError.setText(getStringResolver().getFormattedString(R.string.label_invalid_payment_card, date));
        setFieldIdentifier(dueDateField, R.id.new_payment_calendar);
    }

    /**
     * Required numeric field whose length limit is DEBTOR_GR_MAX_INPUT.
     */
    private void setupDebtorGroupField() {
        debtorGroupField = new SizedTextField(debtorGroupLayout, R.string.label_debtor_group_number);
        debtorGroupField.setRequired(true);
        debtorGroupField.setInputType(InputType.TYPE_CLASS_NUMBER);
        debtorGroupField.setTextChangeListener(this);
        debtorGroupField.initialize(new LengthRule(errorMessageFactory.debtorGroupNumberErrors(), DEBTOR_GR_MAX_INPUT, DEBTOR_GR_ID));
    }

    /**
     * The header starts in the black style; tapping the row flips it through toggleExtraOptions.
     */
    private void setupExtraOptions() {
        applyHeaderStyle(extraOptionsLabel, R.style.Settings_BlackHeader_TextView_Style);
        extraOptionsLabel.setTypeface(typeface);
        extraOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExtraOptions();
            }
        });
    }

    /**
     * Launches the add-bank-account screen outside the sign-up flow, with a finish button label,
     * and waits for a result under request code 6.
     */
    private void openAddBankAccount() {
        Intent i = new Intent(getActivity(), AddBankAccountActivity.class);
        final AddBankAccountConfiguration configuration = createDefaultConfiguration();
        i.putExtra("configuration", configuration);
        startActivityForResult(i, 6);
    }

    /**
     * Letter rules from TextSanitizationRules are passed as the field's suggestions; the
     * LengthRule id is a resource id rather than one of the constants.
     */
    private void setupFirstNameField() {
        firstNameField = new LookupTextField(firstNameLayout, R.string.hint_ftp_first_name);
        firstNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        firstNameField.initialize(new LengthRule(errorMessageFactory.ftpNameErrors(), NAME_SIZE, R.id.first_name_ftp_config));
        firstNameField.setTextChangeListener(this);
        firstNameField.setSuggestions(textSanitizationRules.getLetterRules());
    }

    /**
     * Checks if there is a selected bank account in the list of bank accounts.
     * @return true if there is a selected bank account, false otherwise.
     */
    private boolean hasSelectedBankAccount() {
        for (final BankAccount account : bankAccounts) {
            if (account.isAccountSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Required text field; the Done IME action lets the keyboard close from this field.
     */
    private void setupCustomerNumberField() {
        customerNumberField = new SizedTextField(customerNumberLayout, R.string.label_customer_number);
        customerNumberField.setRequired(true);
        customerNumberField.setInputType(InputType.TYPE_CLASS_TEXT);
        customerNumberField.setImeOptions2(EditorInfo.IME_ACTION_DONE);
        customerNumberField.setTextChangeListener(this);
        customerNumberField
                .initialize(new LengthRule(errorMessageFactory.customerNumberErrors(), KUNDE_NR_MAX_INPUT, KUNDE_ID));
    }

    /**
     * Same setup as the first name field, with its own hint, error messages and resource id.
     */
    private void setupLastNameField() {
        lastNameField = new LookupTextField(lastNameLayout, R.string.hint_ftp_last_name);
        lastNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameField.initialize(new LengthRule(errorMessageFactory.ftpNameLengthErrors(), NAME_SIZE, R.id.last_name_ftp_config));
        lastNameField.setTextChangeListener(this);
        lastNameField.setSuggestions(textSanitizationRules.getLetterRules());
    }

    /**
     * The message body starts collapsed. Each tap on the options row flips its visibility,
     * switches the header between the red and black styles, and turns the arrow to 180 or back to
     * 0 degrees.
     */
    private void setupMessageField() {
        messageField = new RegularTextField(messageLayout, R.string.hint_message_to_creditor);
        messageField.initialize(new LengthRule(errorMessageFactory.genericErrors(), MESSAGE_SIZE, MESSAGE_ID));
        applyHeaderStyle(creditorLabel, R.style.Settings_BlackHeader_TextView_Style);
        creditorLabel.setTypeface(typeface);
        messageOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageLayout.getVisibility() == View.GONE) {
                    messageLayout.setVisibility(View.VISIBLE);
                    applyHeaderStyle(creditorLabel, R.style.Settings_RedHeader_TextView_Style);
                    rotateArrow(messageArrow, 180);
                } else {
                    messageLayout.setVisibility(View.GONE);
                    applyHeaderStyle(creditorLabel, R.style.Settings_BlackHeader_TextView_Style);
                    rotateArrow(messageArrow, 0);
                }
            }
        });
    }

    /**
     * Required numeric field whose length limit is NETS_NR_MAX_INPUT.
     */
    private void setupPbsNumberField() {
        pbsNumberField = new SizedTextField(netsNrLayout, R.string.label_pbs_number);
        pbsNumberField.setRequired(true);
        pbsNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        pbsNumberField.setTextChangeListener(this);
        pbsNumberField.initialize(new LengthRule(errorMessageFactory.pbsNumberErrors(), NETS_NR_MAX_INPUT, NETS_NR_ID));
    }

    /**
     * Starts with a length of PAYMENT_IDENTIFIER_SIZE; refreshPaymentIdentifierLength later swaps
     * in the shorter rule.
     */
    private void setupPaymentIdentifierField() {
        paymentIdentifierField = new SizedTextField(paymentIdentifierLayout, R.string.label_empty_string);
        paymentIdentifierField.setInputType(InputType.TYPE_CLASS_NUMBER);
        paymentIdentifierField.getEditText().setGravity(Gravity.CENTER_HORIZONTAL);
        paymentIdentifierField.initialize(new LengthRule(errorMessageFactory.getPaymentIdentifierError(), PAYMENT_IDENTIFIER_SIZE, PAYMENT_IDENTIFIER_ID));
        paymentIdentifierField.setTextChangeListener(this);
        setFieldIdentifier(paymentIdentifierField, R.id.new_payment_identifier_payment);
    }

    /**
     * The watcher is added to the EditText before initialize, and it strips every character
     * outside POSTAL_CODE_PATTERN as the user types.
     */
    private void setupPostalCodeField() {
        postalCodeField = new SizedTextField(postalCodeLayout, R.string.hint_postal_code);
        postalCodeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        postalCodeField.getEditText().addTextChangedListener(new PostalCodeTextWatcher());
        postalCodeField.initialize(new LengthRule(errorMessageFactory.postalCodeErrors(), POSTAL_CODE_SIZE, POSTAL_CODE_ID));
        postalCodeField.setTextChangeListener(this);
    }

    /**
     * Configuration passed as the "configuration" extra by openAddBankAccount.
     */
    private AddBankAccountConfiguration createDefaultConfiguration() {
        AddBankAccountConfiguration configuration = new AddBankAccountConfiguration();
        configuration.setBtnFinishTitle(R.string.label_finish);
        configuration.setIsSignUpFlow(false);
        return configuration;
    }

    /**
     * Picks the earlier of one year from now and the last day of the selected card's expiry month.
     * For example, a card expiring three months from now gives the end of that month. Without a
     * selected card, the one-year date is used.
     */
    private Date getDatePickerMaxDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, ONE_YEAR);
        Date cardMaxDate = calendar.getTime();
        if (selectedCard == null) return cardMaxDate;
        Date expiredCardMaxDate = selectedCard.getExpiry();
        expiredCardMaxDate = dateUtils.getMonthEnd(expiredCardMaxDate);
        // Use whichever is earlier: one year from today or the card's last valid date
        return expiredCardMaxDate.before(cardMaxDate) ? expiredCardMaxDate : cardMaxDate;
    }

    /**
     * Used by formatAmount as a regular expression passed to replaceAll, so any regex characters
     * in the resource take effect.
     */
    private String getCurrencyPattern() {
        return getStringResolver().getFormattedString(R.string.label_currency_amount_pattern_krone);
    }

    /**
     * Strips the currency text, treats an empty result as "0", and parses it with CentsParser. A
     * zero value returns an empty string, so entering only zeros clears the field. Any other value
     * is formatted by MoneyFormatter inside the currency holder template.
     */
    private String formatAmount(String amount) {
        amount = amount.replaceAll(getCurrencyPattern(), "");
        if (stringHelper.isEmpty(amount)) {
            amount = EMPTY_AMOUNT;
        }

        double value = centsParser.parseCents(amount);

        if (value != 0) {
            return getStringResolver().getFormattedString(R.string.label_currency_amount_holder_krone, moneyFormatter.formatMoney(value));
        }

        return EMPTY_STRING;
    }

    /**
     * Fills selectedBankAccount from AppDao only when it is still null, then flags each freshly
     * loaded account whose non-null id equals that account's id. Accounts with null ids are never
     * flagged.
     */
    private List<BankAccount> loadBankAccounts() {
        if (selectedBankAccount == null) {
            selectedBankAccount = appDao.getBankAccount();
        }

        List<BankAccount> bankAccounts = appDao.getBankAccounts();

        for (final BankAccount account : bankAccounts) {
            if (account != null && selectedBankAccount != null && account.getId() != null
                    && selectedBankAccount.getId() != null && account.getId()
                    .equals(selectedBankAccount.getId())) {
                account.setAccountSelected(true);
            }
        }

        return bankAccounts;
    }

    /**
     * Removes the holder template's fixed text, formatted with an empty amount, from the field;
     * that text is used as a regex. If the field has no text, defaultString is returned.
     */
    private CharSequence getAmountTextOrDefault(String defaultString) {
        return stringHelper.isNotEmpty(amountField.getNonEmptyText()) ?
                amountField.getNonEmptyText().replaceAll(
                        getStringResolver()
                                .getFormattedString(R.string.label_currency_amount_holder_krone, EMPTY_STRING), EMPTY_STRING)
                : defaultString;
    }

    protected abstract void initSubclassFields();

    private List<BankAccount> getBankAccountList() {
        return bankAccounts;
    }

    /**
     * Must run before any call to applyHeaderStyle; onViewCreated calls it first for this reason.
     */
    private void loadTypeface() {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Foundry_Monoline_OT2_Extra_Bold.otf");
    }

    /**
     * Posted to the view queue so the scroll happens after the layout change that made the extra
     * options visible.
     */
    private void scrollToBottom() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * A card counts as valid through the whole of its expiry month and becomes expired only once
     * the current date is past that month.
     */
    private boolean isCardValid(Card card) {
        return !dateUtils.isAfterMonthOf(card.getExpiry());
    }

    /**
     * Zero duration with fillAfter keeps the view at its end angle immediately. Every rotation
     * starts from 0, so 180 shows the arrow flipped and 0 restores it.
     */
    private void rotateArrow(ImageView arrowView, float rotationDegree) {
        final RotateAnimation arrowAnimation = new RotateAnimation(0,
                rotationDegree,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        arrowAnimation.setDuration(0);
        arrowAnimation.setFillAfter(true);
        arrowView.startAnimation(arrowAnimation);
    }

    /**
     * Address field capitalizes each word and reports its changes to this fragment.
     */
    private void setupAddressField() {
        addressField = new SizedTextField(addressLayout, R.string.hint_address);
        addressField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        addressField.initialize(new LengthRule(errorMessageFactory.ftpAddressErrors(), ADDRESS_SIZE, ADDRESS_ID));
        addressField.setTextChangeListener(this);
    }

    /**
     * Does nothing when the list is missing or already has a flagged account. Otherwise it flags
     * each account whose status is PREFERRED, while selectedBankAccount itself stays unchanged.
     */
    private void selectPreferredBankAccount() {
        if (bankAccounts == null || hasSelectedBankAccount()) {
            return;
        }

        for (BankAccount account : bankAccounts) {
            if (account.getStatus() == CardPreference.PREFERRED) {
                account.setAccountSelected(true);
            }
        }
    }

    /**
     * Required amount field. Its AmountTextWatcher reformats every edit into the currency
     * template, and the Done action closes the keyboard.
     */
    private void setupAmountField() {
        amountField = new SizedTextField(amountLayout, R.string.label_empty_string, R.string.label_empty_string);
        amountField.setRequired(true);
        amountField.setTextChangeListener(this);
        EditText editText = amountField.getEditText();
        editText.addTextChangedListener(new AmountTextWatcher());
        amountField.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountField.setImeOptions2(EditorInfo.IME_ACTION_DONE);
        amountField.initialize(new LengthRule(errorMessageFactory.ftpAmountErrorsWithMax(), AMOUNT_SIZE, AMOUNT_ID));

        // Show the keyboard for the amount input
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        setFieldIdentifier(amountField, R.id.new_payment_amount);
    }

    private void refreshBankAccountView() {
        showSelectedBankAccount();
    }

    /**
     * Expanded state: the account list and the add-new row are shown, while the single-account and
     * no-account views are hidden. The adapter is created over the shared bankAccounts list and
     * reports clicks to onItemClick.
     */
    public void showBankAccounts() {
        noBankAccountLayout.setVisibility(View.GONE);
        bankAccountsContainer.setVisibility(View.VISIBLE);
        moreBankAccountsLayout.setVisibility(View.VISIBLE);
        addNewBankAccountLayout.setVisibility(View.VISIBLE);
        oneBankAccountLayout.setVisibility(View.GONE);
        addNewBankAccountButton.setOnClickListener(new AddBankAccountClickListener());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bankAccountsList.setLayoutManager(new LinearLayoutManager(getContext()));
            bankAccountAdapter = new BankAccountSelectAdapter(getContext(), getBankAccountList());
            bankAccountAdapter.setOnItemClickListener(BaseAddPaymentFragment.this);
        }

        bankAccountsList.setAdapter(bankAccountAdapter);
        compressBankAccountButton.setClickable(true);
        compressBankAccountButton.setOnClickListener(new CompressBankAccountClickListener());
        addNewBankAccountButton.setOnClickListener(new AddBankAccountClickListener());
    }

    /**
     * Collapsed state: only the one-account row is visible, and its expand button switches to the
     * full list through expandBankAccounts.
     */
    public void showSingleBankAccount() {
        noBankAccountLayout.setVisibility(View.GONE);
        bankAccountsContainer.setVisibility(View.VISIBLE);
        oneBankAccountLayout.setVisibility(View.VISIBLE);
        moreBankAccountsLayout.setVisibility(View.GONE);
        addNewBankAccountLayout.setVisibility(View.GONE);
        addNewBankAccountButton.setOnClickListener(new AddBankAccountClickListener());
        expandBankAccountButton.setOnClickListener(new ExpandBankAccountClickListener());
    }

    /**
     * Same layout as showValidCard, but the number and "paying with" label turn red and the label
     * reads as expired. The type name comes from a string resource unless it is the unknown-card
     * resource, in which case the enum name is shown.
     */
    public void showExpiredCard(Card card) {
        editCardButton.setOnClickListener(new EditCardClickListener());

        payingWithLayout.setVisibility(View.VISIBLE);
        noCardLayout.setVisibility(View.GONE);

        final String mask = card.getMask();
        cardLogo.setImageDrawable(card.getCardIcon(cardLogo.getContext()));
        cardTypeView.setText(
            card.getFullNameForCardType() != R.string.ic_card_unknown ? getStringResolver()
                    .getFormattedString(card.getFullNameForCardType()) : card.getCardType().toString());
        cardNumberView.setText(
                stringHelper.formatCardNumber(mask, "%1$s •••• •••• %2$s")
        );
        cardNumberView.setTextColor(ContextCompat.getColor(cardNumberView.getContext(), R.color.bs_normal_red));
        payingWithView.setTextColor(ContextCompat.getColor(payingWithView.getContext(), R.color.bs_normal_red));
        payingWithView.setText(getStringResolver().getFormattedString(R.string.card_expired_label));
    }

    @Override
    protected DialogFactory getDialogFactory() {
        return dialogFactory;
    }

    /**
     * The dialog opens on the date already in the field, parsed with the same dd_mm_yyyy pattern
     * that onDateAccepted writes, or on the start of today. Its upper bound comes from
     * getDatePickerMaxDate.
     */
    public void showDatePicker() {
        Date now = dateUtils.getStartOfDay();

        DatePickerDialogFragment.newInstance(this,
                stringHelper.isNotEmpty(dueDateField.getNonEmptyText()) ? dateUtils.parseDate(getString(R.string.dd_mm_yyyy_pattern), dueDateField.getNonEmptyText()) : now,
                getDatePickerMaxDate())
                .show(getFragmentManager(), DATE_PICKER_FRAGMENT_TAG);
    }

    /**
     * Only Type71 changes the form: the address and creditor-message sections are hidden and
     * setDueDateEditable is called. Because getPaymentDateLayout returns null here, that call
     * passes true unless a subclass overrides it. Other types leave the form unchanged.
     */
    protected void onPaymentTypeChanged(PaymentTypeCode type) {
        if (type == PaymentTypeCode.Type71) {
            setVisible2(yourAddressLayout, false);
            setVisible2(messageToCreditorLayout, false);
            setDueDateEditable(getPaymentDateLayout() == null);
        }
    }

    /**
     * Clears the field states and repopulates them with data from the input fields.
     * @return selected validation key
     */
    protected SelectableItem prepareValidationKey() {
        clearValidationState();
        initSubclassFields();
        return inputValidatorProvider.selectKey(fieldCounters, fieldCounterStates);
    }

    /**
     * The country name is localized to the locale from DateUtils, not to the locale being named.
     */
    public void setCountryName(Locale locale) {
        this.countryField.setText2(locale.getDisplayCountry(dateUtils.getLocale()));
    }

    /**
     * Creates payment dates data used for validation.
     * @return valid PaymentDates structure
     */
    protected PaymentDates createPaymentDates() {
        Calendar minCal = dateUtils.newCalendar();
        minCal.setTime(dateUtils.getStartOfDay());

        PaymentDates paymentDates = new PaymentDates();
        paymentDates.setFromDate(minCal.getTime());
        // add carries over into larger fields when needed. For example, starting from day 15 of
        // a month, the two adds give day 14 of the same month next year.
        minCal.add(Calendar.YEAR, ONE_YEAR);
        minCal.add(Calendar.DATE, -1);
        paymentDates.setLastDate(minCal.getTime());

        Date expiredDate = selectedCard == null ? new Date(System.currentTimeMillis()) : selectedCard.getExpiry();
        paymentDates.setToDate(dateUtils.getMonthEnd(expiredDate));

        return paymentDates;
    }

    /**
     * Clearing the key listener blocks typed input even if the view regains focus or is enabled
     * again.
     */
    protected void disableEditing(EditText edit) {
        edit.setFocusable(false);
        edit.setEnabled(false);
        edit.setCursorVisible(false);
        edit.setKeyListener(null);
    }


    /**
     * Opening shows the button container, uses the red header, flips the arrow and scrolls to the
     * bottom so the new buttons are visible. Closing reverses the style and the arrow without
     * scrolling.
     */
    protected void toggleExtraOptions() {
        if (extraBtnContainer.getVisibility() == View.GONE) {
            extraBtnContainer.setVisibility(View.VISIBLE);
            applyHeaderStyle(extraOptionsLabel, R.style.Settings_RedHeader_TextView_Style);
            rotateArrow(extraCollapsibleArrow, 180);
            scrollToBottom();
        } else {
            extraBtnContainer.setVisibility(View.GONE);
            applyHeaderStyle(extraOptionsLabel, R.style.Settings_BlackHeader_TextView_Style);
            rotateArrow(extraCollapsibleArrow, 0);
        }
    }

    protected void expandBankAccounts() {
        showBankAccounts();
    }

    protected BaseTextField getAddressField() {
        return addressField;
    }

    /**
     * Called by the date picker when the chosen date is earlier than its minimum; shows the
     * past-due-date error text.
     */
    @Override
    public void onDateBeforeMinimum(Date date) {
        showErrorText(getStringResolver().getFormattedString(R.string.error_ftp_due_date_in_past));
    }

    protected BaseTextField getAmountField() {
        return amountField;
    }

    /**
     * Passes the field's amount without template text, or "0" when the field is empty, to
     * AmountNormalizer.
     */
    protected CharSequence getNormalizedAmount() {
        return amountNormalizer.normalize(getAmountTextOrDefault(EMPTY_AMOUNT));
    }

    protected BaseTextField getCityField() {
        return cityField;
    }

    protected BaseTextField getCountryField() {
        return countryField;
    }

    /**
     * No-card state: the card panel is hidden, and the add button opens the card screen for a
     * result.
     */
    public void showNoCard() {
        payingWithLayout.setVisibility(View.GONE);
        noCardLayout.setVisibility(View.VISIBLE);
        addCardButton.setOnClickListener(new AddCardClickListener());
    }

    protected BaseTextField getCreditorNameField() {
        return creditorNameField;
    }

    protected BaseTextField getCreditorIdentifierField() {
        return creditorIdentifierField;
    }

    protected View getCreditorNameView() {
        return creditorNameLayout;
    }

    protected BaseTextField getDueDateField() {
        return dueDateField;
    }

    /**
     * Clears every selection flag and sets only the clicked one, so exactly one row is flagged
     * afterwards. position must index the shared list, and bankAccountAdapter must already exist,
     * since it is created in showBankAccounts.
     */
    @Override
    public void onItemClick(View view, int position) {
        for (int i = 0; i < getBankAccountList().size(); i++) {
            getBankAccountList().get(i).setAccountSelected(false);
            if (i == position) {
                getBankAccountList().get(i).setAccountSelected(true);
            }
        }

        bankAccountAdapter.notifyDataSetChanged();

        selectedBankAccount = getBankAccountList().get(position);

        showBankAccountDetails(selectedBankAccount);
    }

    protected BaseTextField getDebtorGroupField() {
        return debtorGroupField;
    }

    protected BaseTextField getFirstNameField() {
        return firstNameField;
    }

    protected BaseTextField getCustomerNumberField() {
        return customerNumberField;
    }

    protected BaseTextField getLastNameField() {
        return lastNameField;
    }

    /**
     * Valid-card state: black number and label text with the "paying with" caption, plus an edit
     * button that opens AddCardFragment.
     */
    public void showValidCard(Card card) {
        payingWithLayout.setVisibility(View.VISIBLE);
        noCardLayout.setVisibility(View.GONE);

        editCardButton.setOnClickListener(new EditCardClickListener());

        final String mask = card.getMask();
        cardLogo.setImageDrawable(card.getCardIcon(cardLogo.getContext()));
        cardTypeView.setText(
                card.getFullNameForCardType() != R.string.ic_card_unknown ? getStringResolver()
                        .getFormattedString(card.getFullNameForCardType()) : card.getCardType().toString());
        cardNumberView.setText(
                stringHelper.formatCardNumber(mask, "%1$s •••• •••• %2$s")
        );
        cardNumberView.setTextColor(ContextCompat.getColor(cardNumberView.getContext(), R.color.bs_normal_black));
        payingWithView.setTextColor(ContextCompat.getColor(payingWithView.getContext(), R.color.bs_normal_black));
        payingWithView.setText(getStringResolver().getFormattedString(R.string.label_paying_with));
    }

    protected BaseTextField getPbsNumberField() {
        return pbsNumberField;
    }

    /**
     * Restarting rather than initializing the loader makes it reload the card each time the
     * activity is created. A saved account is restored only if onCreate found none in AppDao and
     * the DAO still holds at least one account.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().restartLoader(LOAD_CARDS_LOADER_ID, null, this);

        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable(KEY_BANK_ACCOUNT) != null) {
                if (selectedBankAccount == null && !bankAccountDao.getAllBankAccounts().isEmpty()) {
                    selectedBankAccount =
                            savedInstanceState.getParcelable(KEY_BANK_ACCOUNT);
                }
            }
        }

        if (selectedBankAccount != null) {
            refreshBankAccountView();
        }
    }

    /**
     * Sticky and delivered on the main thread once onResume registers. The sticky event is removed
     * after handling so the same account is not applied again on the next resume.
     * onBankAccountUpdated runs even when the holder carries no account.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBankAccountReceive(BankAccountHolder bankAccount) {
        if (bankAccount.getBankAccount() != null) {
            this.selectedBankAccount = bankAccount.getBankAccount();
            showSelectedBankAccount();
        }
        EventBus.getDefault().removeStickyEvent(bankAccount);
        onBankAccountUpdated();
    }

    protected abstract void onBankAccountUpdated();

    /**
     * Order: the validation maps are created, the stored account is read, the list is loaded with
     * that account flagged, and a preferred account is flagged only when nothing matched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fieldCounters = new LinkedHashMap<>();
        fieldCounterStates = new LinkedHashMap<>();
        selectedBankAccount = appDao.getBankAccount();
        bankAccounts = loadBankAccounts();
        selectPreferredBankAccount();
    }

    /**
     * Writes the date in the dd_mm_yyyy pattern that showDatePicker parses back, then hides the
     * keyboard.
     */
    @Override
    public void onDateAccepted(Date date) {
        final String dueDate = dateUtils.formatDate(date, getString(R.string.dd_mm_yyyy_pattern));
        dueDateField.setText2(dueDate);
        hideKeyboard();
    }

    /**
     * The loader comes from the RoboGuice injector so that its dependencies are injected.
     */
    @Override
    public Loader<Card> onCreateLoader(int id, Bundle args) {
        return RoboGuice.getInjector(getActivity()).getInstance(CardLoader.class);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Unregistration here pairs with registration in onResume, so events are only received while
     * the fragment is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads accounts on every resume so accounts added on another screen appear, and flags and
     * redraws the selection before subscribing to events.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (selectedBankAccount == null) {
            selectedBankAccount = appDao.getBankAccount();
        }

        bankAccounts = loadBankAccounts();
        selectPreferredBankAccount();
        refreshBankAccountView();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedBankAccount != null) {
            outState.putParcelable(KEY_BANK_ACCOUNT, selectedBankAccount);
        }
    }

    /**
     * loadTypeface must come before the message and extra-options setup, which style headers with
     * it. Every field exists before refreshBankAccountView and the subclass hook onAfterSetup run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadTypeface();
        setupPaymentIdentifierField();
        setupCreditorIdentifierField();
        setupCreditorNameField();
        setupAmountField();
        setupDateField();
        setupFirstNameField();
        setupLastNameField();
        setupAddressField();
        setupPostalCodeField();
        setupCityField();
        setupCountryField();
        setupMessageField();
        setupExtraOptions();
        setupPbsNumberField();
        setupDebtorGroupField();
        setupCustomerNumberField();
        refreshBankAccountView();
        onAfterSetup();
    }

    /**
     * Called at the end of onViewCreated, once every field is set up.
     */
    protected void onAfterSetup() {
    }

    protected BaseTextField getPaymentIdentifierField() {
        return paymentIdentifierField;
    }

    /**
     * No-account state: the account container is hidden, and the add button opens
     * AddBankAccountActivity.
     */
    public void showNoBankAccount() {
        bankAccountsContainer.setVisibility(View.GONE);
        noBankAccountLayout.setVisibility(View.VISIBLE);
        addBankAccountButton.setOnClickListener(new AddBankAccountClickListener());
    }

    protected BaseTextField getPostalCodeField() {
        return postalCodeField;
    }

    /**
     * Subclasses may return a view here; onPaymentTypeChanged makes the payment identifier field
     * editable only while this returns null.
     */
    protected View getPaymentDateLayout() {
        return null;
    }

    /**
     * Always resets to the collapsed view first. With no account it switches to the no-account
     * layout; otherwise it shows the account name, or its id, and registration and account numbers
     * only when both are present.
     */
    protected void showSelectedBankAccount() {
        showSingleBankAccount();

        if (selectedBankAccount != null) {
            bankAccountLabel.setVisibility(View.VISIBLE);

            if (selectedBankAccount.getName() != null && !selectedBankAccount.getName().isEmpty()) {
                bankAccountName.setText(selectedBankAccount.getName());
            } else {
                bankAccountName.setText(selectedBankAccount.getId());
            }

            if (selectedBankAccount.getRegistrationNumber() != null && selectedBankAccount.getAccountNumber() != null) {
                bankAccountDetails.setText(
                        selectedBankAccount.getRegistrationNumber()
                                .concat(" ")
                                .concat(selectedBankAccount.getAccountNumber())
                );
            } else {
                bankAccountDetails.setText("");
            }
        } else {
            showNoBankAccount();
        }
    }

    protected void clearValidationState() {
        fieldCounterStates.clear();
        fieldCounters.clear();
    }

    /**
     * A null card shows the no-card state; otherwise isCardValid chooses between the valid and
     * expired views. loadedCard is stored before the branch so the edit button can read it.
     */
    @Override
    public void onLoadFinished(Loader<Card> loader, Card card) {
        loadedCard = card;
        if (card != null) {
            if (isCardValid(card)) {
                showValidCard(card);
            } else {
                showExpiredCard(card);
            }
        } else {
            showNoCard();
        }
    }

    protected void collapseBankAccounts() {
        showSingleBankAccount();
    }

    /**
     * Re-initializes the payment identifier with the PAYMENT_IDENTIFIER_SIZE_FOR_71 length while
     * keeping its error messages and id.
     */
    public void refreshPaymentIdentifierLength() {
        paymentIdentifierField
                .initialize(new LengthRule(errorMessageFactory.getPaymentIdentifierError(),
                        PAYMENT_IDENTIFIER_SIZE_FOR_71,
                        PAYMENT_IDENTIFIER_ID));
    }

    /**
     * Stores the due-date validation result, checked against the ranges from createPaymentDates,
     * under the due-date field.
     */
    protected void storeFieldState() {
        fieldCounters.put(getDueDateField(),
                inputValidatorProvider.validateWithSettings(getDueDateField().getTrimmedText(), createPaymentDates()));
    }

    /**
     * Works on the payment identifier EditText. When editable, its current text is written back
     * unchanged; otherwise it is set to the empty-label string. The EditText is then enabled or
     * disabled to match.
     */
    protected void setDueDateEditable(boolean editable) {
        EditText paymentIdentifier = paymentIdentifierField.getEditText();
        previousDueDateText = paymentIdentifier.getText().toString();
        if (editable) {
            paymentIdentifierField.setText2(previousDueDateText);
        } else {
            paymentIdentifierField
                    .setText2(getStringResolver().getFormattedString(R.string.label_empty_string));
        }
        paymentIdentifier.setEnabled(editable);
    }

    private void setFieldIdentifier(BaseTextField baseTextField, int idBtnMore) {
    }

    @Override
    public void onLoaderReset(Loader<Card> loader) {
    }

    /**
     * Adds AddCardFragment on top of the fragment container with the loaded card's id, or null if
     * none has loaded, and the ADD_FTP parent flow.
     */
    private class EditCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final Bundle args = new Bundle();
            args.putString("card_id_key",
                    loadedCard != null ? loadedCard.getId() : null);
            args.putSerializable("parent_flow_key", AddCardFragment.ParentFlow.ADD_FTP);
            final Fragment requiredFragment = AddCardFragment.newInstance(args);
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, requiredFragment, "CARD_FRAGMENT_TAG")
                    .commit();
        }
    }

    /**
     * Opens the card-adding activity for a result under request code 180.
     */
    private class AddCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final Intent intent = new Intent(getActivity(), MVPAddCardActivity.class);
            startActivityForResult(intent, 180);
        }
    }

    private class PostalCodeTextWatcher implements TextWatcher {

        private String filteredText = EMPTY_STRING;

        public PostalCodeTextWatcher() {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        /**
         * The listener is removed before setText, which would otherwise call this method again,
         * and added back afterwards. The cursor moves to the end because the whole text is
         * replaced.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText editText = getPostalCodeField().getEditText();

            editText.removeTextChangedListener(this);

            filteredText = filterAlphanumeric(s.toString());

            editText.setText(filteredText);

            if (stringHelper.isNotEmpty(filteredText)) {
                editText.setSelection(filteredText.length());
            }
            editText.addTextChangedListener(this);
        }

        /**
         * Filters only alphanumeric values
         * @param input raw input
         * @return input without non-alphanumeric values
         */
        private String filterAlphanumeric(String input) {
            if (isAlphanumeric(input)) {
                return input;
            }

            StringBuilder builder = new StringBuilder();

            for (String str : input.split(SPLIT_PATTERN)) {
                if (isAlphanumeric(str)) {
                    builder.append(str);
                }
            }

            return builder.toString();
        }

        /**
         * Checks if input string contains only accepted values.
         * @param input to check
         * @return true if input contains only alphanumeric values, false otherwise
         */
        private boolean isAlphanumeric(String input) {
            return input.matches(POSTAL_CODE_PATTERN);
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * Rewrites each edit into the currency template through formatAmount. prevString holds the
     * last output so the text written here is not formatted a second time.
     */
    private class AmountTextWatcher implements TextWatcher {

        private String prevString = EMPTY_STRING;

        /**
         * Length of the template's fixed text, taken by formatting it with an empty amount.
         */
        private int origStrLength = getStringResolver()
                .getFormattedString(R.string.label_currency_amount_holder_krone, EMPTY_STRING).length(); // Do this to get pattern length

        public AmountTextWatcher() {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!s.toString().equals(prevString)) {

                // The listener is removed around setText to avoid re-entering this method. The
                // cursor is placed origStrLength characters before the end, which moves it back by
                // the length of the template's fixed text.
                EditText editText = getAmountField().getEditText();

                editText.removeTextChangedListener(this);

                String filteredText = formatAmount(s.toString());

                prevString = filteredText;

                editText.setText(filteredText);

                if (stringHelper.isNotEmpty(filteredText)) {
                    editText.setSelection(filteredText.length() - origStrLength);
                }
                editText.addTextChangedListener(this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * Opens the country picker dialog built by DialogFactory.
     */
    private class CountryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showDialog(getDialogFactory().countryPickerDialog());
        }
    }

    /**
     * Shared by the due-date container and its EditText, so a tap on either opens the picker.
     */
    class DatePickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showDatePicker();
        }
    }

    /**
     * Returns from the expanded list to the single-account view.
     */
    private class CompressBankAccountClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            collapseBankAccounts();
        }
    }

    /**
     * Switches from the single-account view to the full account list.
     */
    private class ExpandBankAccountClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            expandBankAccounts();
        }
    }

    /**
     * Used by the add buttons in the no-account, single-account and expanded views.
     */
    private class AddBankAccountClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            openAddBankAccount();
        }
    }
}
