/*
 * Shows one bank account passed in as a parcelable argument, lets the user rename it, make it
 * primary or remove it, and closes the hosting activity when a rename, delete or new-primary
 * selection succeeds. Views are bound in onViewCreated and filled in onActivityCreated, so that
 * order must hold. Each resume reloads the account list through a loader, whose result decides
 * which buttons show, and subscribes to the default EventBus and the operation observer. Server
 * replies come back through onEvent, which sends each reply to a callback keyed by the operation's
 * event context.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BankAccountsLoader;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.factory.TextSanitizationRules;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.model.ws.response.WSSetDefaultBankAccountResponse;
import com.quamera.betalingsservice.modules.bankAccounts.SelectPrimaryBankAccountActivity;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.BankAccountDefaultSettingsOperation;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.holder.BooleanHolder;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.textfield.SuggestionTextField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class BankAccountDetailFragment extends BaseFragment implements Observer,
        LoaderManager.LoaderCallbacks<List<BankAccount>>, BaseTextField.TextChangeListener {


    /**
     * Passed to the LengthRule of the account name field as its third argument.
     */
    private static final int REG_NR_HOLDER_ID = 11;
    /**
     * Passed to the LengthRule of the account name field as its length limit.
     */
    private static final int REG_NR_MAX_INPUT = 50;

    /**
     * Fixed loader ID, so the restartLoader and initLoader calls act on the same loader.
     */
    private static final int LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID = 102;
    /**
     * Request code for choosing a new primary account; onActivityResult matches against it before
     * finishing the activity.
     */
    private static final int RESULT_SELECT_NEW_PRIMARY_BANK_ACCOUNT = 21;

    /**
     * A list larger than this has at least one other account, so the primary account may be
     * removed.
     */
    private static final int COUNT_ONE_BANK_ACCOUNT = 1;

    @InjectView(R.id.ll_bank_name)
    private LinearLayout bankNameLayout;

    @InjectView(R.id.ll_reg_name)
    private LinearLayout registrationNameLayout;

    @InjectView(R.id.ll_account_number)
    private LinearLayout accountNumberLayout;

    @InjectView(R.id.tv_default_bank_account_info)
    private TextView defaultAccountInfoView;

    @InjectView(R.id.btn_set_default_account)
    private Button setDefaultButton;

    @InjectView(R.id.btn_remove_account)
    private Button removeButton;

    @InjectView(R.id.btn_save_changes)
    private Button saveButton;

    /**
     * Observers registered for this fragment are removed from this dispatcher's subject in
     * onPause.
     */
    @Inject
    private EventDispatcher eventBusWrapper3;

    @Inject
    private TextSanitizationRules accountFactory;

    @Inject
    private ActivityNavigator navigator;

    @Inject
    private ErrorMessageFactory entityFactory2;

    @Inject
    StringHelper accountValidator;

    @InjectView(R.id.et_account_name)
    private ViewGroup accountNameContainer;

    private SuggestionTextField accountNameField;

    /**
     * Read from the arguments in onCreate and changed in place by rename, delete and set-default
     * before each request, so it always holds the last values sent.
     */
    private BankAccount bankAccount;
    /**
     * Snapshot of the handler keys, used to answer which event contexts this observer listens to.
     */
    private List<EventContext> observerKeys;

    /**
     * Maps each operation's event context to the callback that handles its success or error reply.
     */
    private Map<EventContext, RequestEventListener> eventHandlers;

    private CustomTextView bankNameView;
    private CustomTextView registrationNumberView;
    private CustomTextView accountNumberView;


    /**
     * @param bankAccount The bank account to show.
     * @return A new instance of fragment BankAccountDetailFragment.
     */
    public static BankAccountDetailFragment newInstance(BankAccount bankAccount) {
        // The same key is read back in onCreate and reused as the Intent extra for the new-primary
        // screen.
        Bundle arguments = new Bundle();
        arguments.putParcelable("BANK_ACCOUNT_DATA", bankAccount);
        BankAccountDetailFragment fragment = new BankAccountDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_account_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The save menu stays hidden until the name differs from the stored one; setSaveEnabled
        // turns it back on.
        setHasOptionsMenu(false);

        // Relies on onViewCreated having already bound the value views and built the name field.
        populateFields();

        removeButton.setOnClickListener(new RemoveAccountClickListener());
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new SaveClickListener());
        setDefaultButton.setOnClickListener(new SetDefaultClickListener());

        // Built here, before onResume registers the observer, so onEvent always finds a filled
        // map.
        eventHandlers = new HashMap<>();
        eventHandlers.put(getEventContext(R.string.event_key_delete_bank_account_operation),
                new DeleteAccountCallback());
        eventHandlers.put(getEventContext(R.string.event_key_bank_account_default_operation),
                new DefaultAccountCallback());
        // Rename and set-default share one callback; it tells them apart by event key, finishing
        // after a rename and refreshing state after set-default.
        eventHandlers.put(getEventContext(R.string.event_key_bank_account_update_operation),
                new DefaultAccountCallback());
        // Copied into a list because the observer interface exposes its keys as a List.
        observerKeys = new ArrayList<>(eventHandlers.keySet());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful selection of a new primary account closes this screen; a cancelled one
        // leaves it open.
        if ((requestCode == RESULT_SELECT_NEW_PRIMARY_BANK_ACCOUNT) && (resultCode == Activity.RESULT_OK)) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the account stays null, and isPrimaryAccount treats that as not
        // primary.
        if (getArguments() != null) {
            bankAccount = getArguments().getParcelable("BANK_ACCOUNT_DATA");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so only the save action shows, whatever the activity added to the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_settings_save, menu);
    }

    @Override
    public void onEvent(Event event) {
        // Every reply, success or error, ends the loading indicator started when the request ran.
        hideLoading();

        if (isHandledEvent(event)) {
            onError((ErrorEvent) event);
        } else {
            // Events whose key has no entry here would give a null listener, so only the three
            // registered contexts are expected.
            RequestEventListener eventListener = eventHandlers.get(event.getEventKey());
            eventListener.onEvent2(event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveAccountChanges();
        }

        // Returning false lets the activity and other fragments also see the item.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registrations in onResume, so events are only handled while the fragment
        // is resumed.
        EventBus.getDefault().unregister(this);
        eventBusWrapper3.getSubject().unregisterObservers(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveBankAccountEvent(BooleanHolder booleanHolder) {

        // True means a new primary account must be chosen before this one can go; false deletes
        // this account directly.
        if (booleanHolder.getValue()) {
            selectNewPrimaryAccount();
        } else {
            deleteAccount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // restartLoader drops any earlier result and reloads, so button visibility reflects
        // changes made on other screens.
        getLoaderManager().restartLoader(LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID, null, this);

        EventBus.getDefault().register(this);
        registerObserver(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyPageInfo();
        bindAccountViews();
        setupNameField();
    }

    @Override
    public void afterTextChanged(Editable s) {

        // A null stored name counts as empty, so an empty field matches an account that has no
        // name.
        String oldName = bankAccount.getName() == null ? "" : bankAccount.getName();

        // Example: stored name "Main"; typing "Main2" enables save, and deleting back to "Main"
        // disables it again.
        if (s.toString().equals(oldName)) {
            setSaveEnabled(false);
        } else {
            setSaveEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No implementation needed
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key) {
        // True for each of the three operation contexts put into eventHandlers.
        return observerKeys.contains(key);
    }

    @Override
    public void onLoadFinished(Loader<List<BankAccount>> loader, List<BankAccount> bankAccounts) {

        // A primary account shows the primary info and hides make-primary; any other account
        // offers both make-primary and remove.
        if (isPrimaryAccount()) {
            showAccountState(bankAccounts);
        } else {
            showNoAccountState();
        }
    }

    @Override
    public Loader<List<BankAccount>> onCreateLoader(int id, Bundle args) {
        // The loader comes from the activity's injector, so its dependencies are injected rather
        // than built here.
        return RoboGuice.getInjector(getActivity()).getInstance(BankAccountsLoader.class);
    }

    @Override
    public void onLoaderReset(Loader<List<BankAccount>> loader) {
        // No implementation needed
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            saveAccountChanges();
        }
    }


    private class RemoveAccountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // A primary account gets its own confirm dialog, since removing it also needs a new
            // primary account.
            if (isPrimaryAccount()) {
                showRemovePrimaryAccountConfirm();
            } else {
                showRemoveAccountConfirm();
            }
        }
    }


    private class SetDefaultClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setAsDefault();
        }
    }


    /**
     * Handles replies to the delete operation; on success the screen closes.
     */
    private class DeleteAccountCallback implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            getActivity().finish();
        }

        @Override
        public void onError(ErrorEvent error) {

            // A reply that carries an error code shows it with the fail-status message; otherwise
            // the fragment's general error handling is used.
            if (getErrorHelper().getErrorCode(error.getData()) != null) {
                showErrorWithCode(getErrorHelper().getErrorCode(error.getData()), R.string.generic_error_message_fail_status);
            } else {
                BankAccountDetailFragment.this.onError(error);
            }
        }
    }

    /**
     * Handles both set-default and rename replies; its error method does nothing.
     */
    private class DefaultAccountCallback implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {

            // Only a set-default reply refreshes this screen; a rename reply falls through to
            // closing it.
            if (isDefaultOperation(event)) {

                if (event instanceof BankAccountDefaultSettingsOperation) {
                    WSSetDefaultBankAccountResponse bankAccountResponse =
                            (WSSetDefaultBankAccountResponse) event.getData();

                    // If set as default is successful, update screen state to show default account.
                    if ((bankAccountResponse != null) && (bankAccountResponse.getData() != null)) {
                        // The server's copy replaces the local account, so isPrimaryAccount reads
                        // the updated primary flag.
                        bankAccount = (BankAccount) bankAccountResponse.getData();
                        // initLoader reuses the existing loader and delivers its last data, so
                        // onLoadFinished reruns against the new account.
                        BankAccountDetailFragment.this.getLoaderManager().initLoader(
                                LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID,
                                null,
                                BankAccountDetailFragment.this);
                    }
                }
            } else {
                getActivity().finish();
            }
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            // do nothing
        }
    }


    private void showNoAccountState() {
        // Non-primary state: the primary info is hidden and both make-primary and remove are
        // offered.
        setVisible2(defaultAccountInfoView, false);
        setVisible2(setDefaultButton, true);
        setVisible2(removeButton, true);
    }

    private void showAccountState(List<BankAccount> bankAccounts) {

        // Example: a list of 1 gives 1 > 1 false and hides remove; a list of 2 shows it.
        if (hasMultipleAccounts(bankAccounts)) {
            setVisible2(removeButton, true);
        } else {
            setVisible2(removeButton, false);
        }

        setVisible2(defaultAccountInfoView, true);
        setVisible2(setDefaultButton, false);
    }

    private void showRemoveAccountConfirm() {
        getDialogFactory().removeBankAccountDialog(getMessageFactory().generalErrorMessage(
                R.string.message_confirm_remove_bank_account)).loadView(getFragmentManager());
    }

    private void showRemovePrimaryAccountConfirm() {
        getDialogFactory().removePrimaryBankAccountDialog(getMessageFactory().generalErrorMessage(
                R.string.message_confirm_remove_primary_bank_account)).loadView(getFragmentManager());
    }

    private void saveAccountChanges() {
        showLoading();
        // The typed name is written into the account before the request, so the local copy changes
        // even if the request fails.
        bankAccount.setName(accountNameField.getEditText().getText().toString());
        // Rename uses the same set-default-settings operation as make-primary, told apart only by
        // the update event key.
        runOperation(getRestOperationRunner().setBankAccountDefaultSettings(bankAccount,
                getEventContext(R.string.event_key_bank_account_update_operation)));
    }

    /**
     * Sets the row titles and button labels and looks up the views that show the account values.
     */
    private void bindAccountViews() {

        CustomTextView bankTitleView = (CustomTextView) bankNameLayout.findViewById(R.id.tv_item_title);
        bankTitleView.setText(R.string.label_bank);
        bankNameView = (CustomTextView) bankNameLayout.findViewById(R.id.tv_item_value);

        CustomTextView regTitleView = (CustomTextView) registrationNameLayout.findViewById(R.id.tv_item_title);
        regTitleView.setText(R.string.hint_registration_number);
        registrationNumberView = (CustomTextView) registrationNameLayout.findViewById(R.id.tv_item_value);

        CustomTextView accTitleView = (CustomTextView) accountNumberLayout.findViewById(R.id.tv_item_title);
        accTitleView.setText(R.string.label_account_no);
        accountNumberView = (CustomTextView) accountNumberLayout.findViewById(R.id.tv_item_value);

        setDefaultButton.setText(R.string.btn_make_primary_account);
        removeButton.setText(R.string.btn_remove_account);
        saveButton.setText(R.string.btn_save_changes);
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        // Shows or hides the options menu along with the button, so the save action appears only
        // while there are unsaved changes.
        setHasOptionsMenu(enabled);
    }

    private void setupNameField() {
        accountNameField = new SuggestionTextField(accountNameContainer, R.string.hint_account_name);
        accountNameField.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES);
        accountNameField.setTextChangeListener(this);
        accountNameField.setRequired(false);
        // The length rule takes its error messages from the registration-number set and the two
        // registration-number constants.
        accountNameField.initialize(new LengthRule(entityFactory2.registrationNumberErrors(),
                REG_NR_MAX_INPUT, REG_NR_HOLDER_ID));
        accountNameField.setSuggestions(accountFactory.getAlphanumericRules());
    }

    private void deleteAccount() {
        showLoading();
        // Delete sends the account with a hidden status rather than only an ID.
        bankAccount.setStatus(CardPreference.HIDDEN);

        runOperation(getRestOperationRunner().deleteBankAccount(bankAccount,
                getEventContext(R.string.event_key_delete_bank_account_operation)));
    }

    private void selectNewPrimaryAccount() {
        Intent intent = navigator.createIntent(
                getActivity(), SelectPrimaryBankAccountActivity.class);

        // Passes the current account, under the same key as the fragment arguments, to the
        // selection screen.
        intent.putExtra("BANK_ACCOUNT_DATA", bankAccount);
        navigator.startActivityForResultWithIntent(
                getActivity(), intent, RESULT_SELECT_NEW_PRIMARY_BANK_ACCOUNT);
    }

    private void populateFields() {
        bankNameView.setText(bankAccount.getBank().getName());
        registrationNumberView.setText(bankAccount.getRegistrationNumber());
        accountNumberView.setText(bankAccount.getAccountNumber());

        // An empty or null name is not copied, so the field keeps its hint.
        if (accountValidator.isNotEmpty(bankAccount.getName())) {
            accountNameField.getEditText().setText(bankAccount.getName());
        }
    }

    private boolean isDefaultOperation(Event event) {
        return event.getEventKey().equals(getEventContext(R.string.event_key_bank_account_default_operation));
    }

    private boolean hasMultipleAccounts(List<BankAccount> bankAccounts) {
        return bankAccounts.size() > COUNT_ONE_BANK_ACCOUNT;
    }

    private boolean isPrimaryAccount() {
        // Null-safe, so a fragment created without arguments counts as non-primary.
        return (bankAccount != null) && (bankAccount.isPrimary());
    }

    private void setAsDefault() {
        showLoading();

        // The preferred status is set on the local account before it is sent with the
        // default-operation key.
        bankAccount.setStatus(CardPreference.PREFERRED);
        runOperation(getRestOperationRunner().setBankAccountDefaultSettings(bankAccount,
                getEventContext(R.string.event_key_bank_account_default_operation)));
    }
}
