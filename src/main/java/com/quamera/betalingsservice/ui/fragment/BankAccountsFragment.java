/*
 * Lists the user's bank accounts in a single-choice list and refreshes them by running a REST
 * operation, then re-reading local storage through a loader. On resume the fragment restarts the
 * loader and registers itself on the event bus. When no request is pending and no adapter is set,
 * it also starts the REST fetch. The resulting event is routed by its event key to an inner
 * listener, whose success path restarts the loader so onLoadFinished fills or refills the adapter.
 * The awaitingReload and listEmpty flags are shared across these steps and drive the loading
 * state, the empty view and the menu actions.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BankAccountsLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.WebConfigurationFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.entity.AddBankAccountConfiguration;
import com.quamera.betalingsservice.model.entity.BankAccountsConfiguration;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.response.WSSetDefaultBankAccountResponse;
import com.quamera.betalingsservice.payments.adapter.BankAccountAdapter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.AddBankAccountActivity;
import com.quamera.betalingsservice.ui.activity.BankAccountDetailsActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * Must be created through newInstance, because onCreate reads bankAccountsConfiguration from the
 * arguments, and create, onBackPressed, the options menu and the add-account flow all dereference
 * it.
 */
public class BankAccountsFragment extends BaseFragment implements Observer, LoaderManager.LoaderCallbacks<List<BankAccount>> {
    /**
     * Request code for the add-account screen; onActivityResult reloads the list only when this
     * code comes back with RESULT_OK.
     */
    public static final int REQ_CODE_AFTER_ADD_BANK_ACCOUNT_GO_TO_BANK_ACCOUNTS_FRAGMENT = 6;
    /**
     * Equals the position ListView reports when no row is checked, and also the index indexOf
     * returns for an account that is not in the list.
     */
    private static final int UNCHECKED_ITEM = -1;
    private static final int FIRST_LIST_POSITION = 0;
    private static final int ONE_ITEM_LIST_SIZE = 1;
    @Inject
    private ListViewAdapterFactory listViewAdapterFactory;
    @Inject
    private EventDispatcher eventBusWrapper4;
    @Inject
    private ActivityNavigator activityNavigator;
    @Inject
    private WebConfigurationFactory webConfigurationFactory;
    @InjectView(android.R.id.list)
    private ListView accountList;
    @InjectView(R.id.bank_accounts_empty)
    private ScrollView emptyView;
    @InjectView(R.id.bank_accounts_header_title)
    private TextView headerTitle;
    @InjectView(R.id.bank_accounts_header_info)
    private TextView headerInfo;
    @InjectView(R.id.list_container)
    private RelativeLayout listContainer;
    @InjectView(R.id.btn_check_faq)
    private Button faqButton;
    @InjectView(R.id.btn_add_an_account)
    private Button addAccountButton;
    /**
     * The one loader id used by restartLoader, getLoader and destroyLoader, so all three act on
     * the same loader.
     */
    private static final int LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID = 101;
    private static final String ARG_CHECKED_ITEM = "checked item";
    private static final String ARG_CONFIGURATION = "configuration";
    private BankAccountsConfiguration bankAccountsConfiguration;
    /**
     * Maps each request's event key to the inner listener that handles its success or error;
     * filled in onActivityCreated.
     */
    private Map<EventContext, RequestEventListener> observersByKey;
    /**
     * Snapshot of the map's keys, handed to the event bus as the keys this fragment observes.
     */
    private List<EventContext> observerKeys;
    /**
     * Account to re-check after a reload: restored from saved state in onCreate, or chosen as the
     * primary account when none was restored.
     */
    private BankAccount checkedAccount;
    /**
     * True from loadAccounts until the next event arrives; while set, a first loader result is
     * ignored and reloadIfNeeded starts no second fetch.
     */
    private boolean awaitingReload;
    /**
     * Set from each loader result; decides list versus empty view and which menu actions are
     * visible.
     */
    private boolean listEmpty;

    /**
     * Picks the row to check after data arrives. With exactly one account, that account is first
     * marked preferred. Then, if no account was restored, the first primary account becomes the
     * checked one, and its position, found by indexOf with the list's equality test, is checked.
     */
    private void selectDefaultAccount(List<BankAccount> bankAccounts) {
        if (bankAccounts.size() == ONE_ITEM_LIST_SIZE) {
            // Only one account, mark it as preferred
            BankAccount firstBankAccount = bankAccounts.get(FIRST_LIST_POSITION);
            firstBankAccount.setStatus(CardPreference.PREFERRED);
        }

        if (checkedAccount == null) {
            // No selected account - consider current default account
            for (BankAccount bankAccount : bankAccounts) {

                if (bankAccount.isPrimary()) {
                    checkedAccount = bankAccount;
                    break;
                }

            }

        }

        // Yields -1 when checkedAccount is null or absent from the new list, for example when the
        // restored account is no longer returned.
        int requiredItemIndex = bankAccounts.indexOf(checkedAccount);
        checkItem(requiredItemIndex);
    }

    /**
     * Records the add-account action, then opens the add screen for a result, so a successful add
     * leads to loadAccounts in onActivityResult.
     */
    private void openAddAccount() {
        trackAction(R.string.bts_addbankaccount_action);
        Intent intent = new Intent(getActivity(), AddBankAccountActivity.class);
        // Send configuration for next screen
        AddBankAccountConfiguration addAccountConfiguration = buildAddAccountConfiguration();
        // The key is the same string as ARG_CONFIGURATION; the add screen receives the sign-up
        // flag and a finish button label.
        intent.putExtra("configuration", addAccountConfiguration);
        startActivityForResult(intent, REQ_CODE_AFTER_ADD_BANK_ACCOUNT_GO_TO_BANK_ACCOUNTS_FRAGMENT);
    }

    private void checkItem(final int itemIndex) {
        accountList.setItemChecked(itemIndex, true);
    }

    /**
     * Empties the current adapter in place instead of dropping it, so onLoadFinished can refill
     * the same instance; a missing or already empty adapter is left alone. Any non-empty adapter
     * is cast to BankAccountAdapter, the type onLoadFinished installs.
     */
    private void clearAdapter() {
        ListAdapter currentAdapter = accountList.getAdapter();

        if (currentAdapter != null) {
            if (!currentAdapter.isEmpty()) {
                BankAccountAdapter bankAccountAdapter = (BankAccountAdapter) currentAdapter;
                bankAccountAdapter.clear();
            }
        }

    }

    private AddBankAccountConfiguration buildAddAccountConfiguration() {
        AddBankAccountConfiguration addAccountConfiguration = new AddBankAccountConfiguration();
        boolean signUpFlow = bankAccountsConfiguration.isSignUpFlow();
        addAccountConfiguration.setBtnFinishTitle(R.string.label_finish);
        addAccountConfiguration.setIsSignUpFlow(signUpFlow);
        return addAccountConfiguration;
    }

    private void finishHost() {
        getActivity().finish();
    }

    /**
     * Starts a fetch only when none is in flight and the list has no adapter, e.g. on first
     * resume, or after onStop destroyed the loader and onLoaderReset cleared the adapter.
     */
    private void reloadIfNeeded() {
        if (!awaitingReload && accountList.getAdapter() == null) {
            loadAccounts();
        }
    }

    /**
     * A set-default response carrying an account closes the host activity; a response without data
     * leaves the screen open.
     */
    private void onDefaultAccountSet(final WSSetDefaultBankAccountResponse accountResponse) {
        BankAccount defaultAccount = (BankAccount) accountResponse.getData();
        if (defaultAccount != null) {
            finishHost();
        }

    }

    /**
     * Runs after the accounts request succeeds and restarts the existing loader so it reads the
     * refreshed data. If onStop already destroyed the loader, only the loading indicator is shown.
     */
    private void onAccountsChanged() {
        showLoading();
        Loader<Object> loader = getLoaderManager().getLoader(LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID);
        if (loader != null) {
            loader.startLoading();
        }

    }

    private boolean hasCheckedItem() {
        int itemIndex = accountList.getCheckedItemPosition();
        return itemIndex != UNCHECKED_ITEM;
    }

    /**
     * Stores the configuration as a parcelable argument so it comes back with the fragment when
     * the platform recreates it.
     */
    public static BankAccountsFragment newInstance(final BankAccountsConfiguration configuration) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CONFIGURATION, configuration);

        BankAccountsFragment fragment = new BankAccountsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Builds an analytics payload for the action and sets its page name. Submit and FAQ actions
     * report the payments state and every other action reports the bank accounts screen; only
     * submit also records the default-bank-account submit option. For example, bts_cancel_action
     * gets page_name set to the bank accounts screen name.
     */
    public void trackAction(int actionId) {
        StringMapPair trackingInformation = getScreenFactory().createEmptyData(actionId);
        // Raw cast: the payload value is written to as a map from property names to values.
        Map<String, Object> trackingData = (Map) trackingInformation.getValue();

        if (actionId == R.string.bts_submit_action) {
            trackingData.put(getString(R.string.prop_submit_option), getString(R.string.default_bank_account));
        }
        if (actionId == R.string.bts_submit_action || actionId == R.string.bts_show_faq_action) {
            trackingData.put(getString(R.string.page_name), getString(R.string.state_payments));
        } else {
            trackingData.put(getString(R.string.page_name), getString(R.string.bank_accounts_screen_name));
        }

        getAnalytics().trackState(trackingInformation);
    }

    /**
     * Replaces the base back-stack handling; the configuration flag alone decides whether the
     * press is consumed.
     */
    @Override
    public boolean onBackPressed() {
        trackAction(R.string.bts_cancel_action);
        // Custom logic for back button handling
        return bankAccountsConfiguration.isHandleBackButton();
    }

    /**
     * Also hides the empty view so it does not show behind the progress indicator during a reload.
     */
    @Override
    protected void showLoading() {
        super.showLoading();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventContext) {
        return observerKeys.contains(eventContext);
    }

    /**
     * The observer map and keys are built here, so they exist by the time onResume registers the
     * fragment on the bus.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Initialize observers
        observersByKey = new HashMap<EventContext, RequestEventListener>();
        observersByKey.put(getEventContext(R.string.event_key_bank_accounts_operation), new BankAccountsObserver());
        observersByKey.put(getEventContext(R.string.event_key_bank_account_default_operation), new DefaultAccountObserver());
        observerKeys = new ArrayList<EventContext>(observersByKey.keySet());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-account screen refreshes the list; cancelled or
        // other requests do nothing here.
        if ((resultCode == Activity.RESULT_OK) & (requestCode == REQ_CODE_AFTER_ADD_BANK_ACCOUNT_GO_TO_BANK_ACCOUNTS_FRAGMENT)) {
            loadAccounts();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            bankAccountsConfiguration = args.getParcelable(ARG_CONFIGURATION);
        }

        // Restores the account that was checked before recreation, so selectDefaultAccount keeps
        // it checked instead of falling back to the primary one.
        if (savedInstanceState != null) {
            checkedAccount = savedInstanceState.getParcelable(ARG_CHECKED_ITEM);
        }

        // Track the page view
        StringMapPair trackingInformation = getScreenFactory().createEmptyData(R.string.bank_accounts_screen_name);
        getAnalytics().trackEvent(trackingInformation);

    }

    /**
     * Ignores id and args; the loader comes from the RoboGuice injector of the host activity.
     */
    @Override
    public Loader<List<BankAccount>> onCreateLoader(final int id, final Bundle args) {
        Injector injector = RoboGuice.getInjector(getActivity());
        BankAccountsLoader bankAccountLoader2 = injector.getInstance(BankAccountsLoader.class);
        return bankAccountLoader2;
    }

    /**
     * Runs again after onLoadFinished invalidates the menu. The add action shows only when there
     * are accounts, and the skip action only when there are none and the configuration allows
     * skipping.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bank_accounts, menu);
        MenuItem skipAction = menu.findItem(R.id.action_skip_add_bank_account);
        MenuItem addAccountAction = menu.findItem(R.id.action_open_add_bank_account);
        addAccountAction.setVisible(!listEmpty);
        skipAction.setVisible(listEmpty && bankAccountsConfiguration.isDisplaySkipButton());
    }

    /**
     * Every event clears the pending-request flag and the progress indicator. Error events go to
     * the base class handler; all others go to the listener registered for the event's key.
     */
    @Override
    public void onEvent(final Event event) {
        awaitingReload = false;

        // Hide loading
        hideLoading();

        if (isHandledEvent(event)) {
            onError((ErrorEvent) event);
        } else {
            RequestEventListener proxyObserver = observersByKey.get(event.getEventKey());
            proxyObserver.onEvent2(event);
        }
    }

    /**
     * Dropping the adapter makes reloadIfNeeded fetch again on the next resume and makes the next
     * onLoadFinished build a fresh adapter.
     */
    @Override
    public void onLoaderReset(final Loader<List<BankAccount>> loader) {
        hideLoading();
        accountList.setAdapter(null);
    }

    /**
     * Skip tracks the action and closes the host activity without adding an account.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_open_add_bank_account) {
            openAddAccount();
            return true;
        } else if (menuItem.getItemId() == R.id.action_skip_add_bank_account) {
            trackAction(R.string.bts_skip_action);
            finishHost();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();

        Config.collectLifecycleData(getActivity());

        // Paired with the registration in onResume, so events are delivered to this fragment only
        // while it is resumed.
        eventBusWrapper4.getSubject().unregisterObservers(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarting rather than initialising forces a fresh read each time the screen resumes.
        getLoaderManager().restartLoader(LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID, null, this);

        eventBusWrapper4.getSubject().registerObserver(this);

        // Runs after registration so the event produced by a new fetch can reach this fragment.
        reloadIfNeeded();
    }

    /**
     * Saves the account behind the checked position rather than the position itself, since
     * positions may shift after a reload; nothing is saved when no row is checked.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        int checkedIndex = accountList.getCheckedItemPosition();
        if (hasCheckedItem()) {
            ListAdapter adapter = accountList.getAdapter();
            checkedAccount = (BankAccount) adapter.getItem(checkedIndex);
            outState.putParcelable(ARG_CHECKED_ITEM, checkedAccount);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroying the loader triggers onLoaderReset once data was delivered, which clears the
        // adapter so the next resume fetches again.
        getLoaderManager().destroyLoader(LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();

        // Single-choice mode lets checkItem and getCheckedItemPosition track one selected account.
        accountList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        accountList.setOnItemClickListener(new AccountItemClickListener());

        addAccountButton.setText(R.string.label_add_account);
        addAccountButton.setAllCaps(false);
        addAccountButton.setOnClickListener(new AddAccountClickListener());

        faqButton.setText(R.string.label_faq);
        faqButton.setAllCaps(false);
        faqButton.setOnClickListener(new FaqClickListener());
    }

    /**
     * Checks the right account, swaps between list and empty view using listEmpty from
     * onLoadFinished, and sets the header text.
     */
    public void showAccountList(List<BankAccount> data) {

        selectDefaultAccount(data);

        setVisible2(listContainer, !listEmpty);
        setVisible2(emptyView, listEmpty);

        headerTitle.setText(R.string.bank_account_list_label_info);
        headerInfo.setVisibility(View.GONE);

        hideLoading();
    }

    /**
     * Submits the accounts request under the accounts event key, so its result reaches
     * BankAccountsObserver. Setting awaitingReload makes onLoadFinished skip building an adapter
     * until that event arrives.
     */
    public void loadAccounts() {
        runOperation(getRestOperationRunner().getBankAccounts(getEventContext(R.string.event_key_bank_accounts_operation)));
        awaitingReload = true;
        showLoading();
    }

    /**
     * The toolbar entity shows the configured title; the second argument is true outside the
     * sign-up flow.
     */
    @Override
    public IconTextItem create(final ModelEntityFactory modelEntityFactory) {
        return modelEntityFactory.createEntityFromResource(bankAccountsConfiguration.getTitleId(), !bankAccountsConfiguration.isSignUpFlow());
    }

    /**
     * The adapter is read before clearAdapter so a first result can be told apart from a refresh.
     * With no adapter, one is created only when no request is pending; otherwise the old adapter
     * is emptied and refilled with the new data.
     */
    @Override
    public void onLoadFinished(final Loader<List<BankAccount>> loader, final List<BankAccount> data) {
        listEmpty = data.isEmpty();

        // Rebuilds the options menu so its actions follow the new listEmpty value.
        getActivity().invalidateOptionsMenu();

        ListAdapter currentAdapter = accountList.getAdapter();
        clearAdapter();

        if (currentAdapter == null) {
            if (!awaitingReload) {
                BaseAdapter bankAccountAdapter = listViewAdapterFactory.createBankAccountAdapter(data, getActivity());
                accountList.setAdapter(bankAccountAdapter);
                showAccountList(data);
            }
        } else {
            // Not an initial set-up - just add all
            if (currentAdapter instanceof BankAccountAdapter) {
                BankAccountAdapter bankAccountAdapter = (BankAccountAdapter) currentAdapter;
                bankAccountAdapter.addAll(data);
                bankAccountAdapter.notifyDataSetChanged();
            }
            showAccountList(data);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_accounts_list;
    }

    @Override
    protected int getScreenName() {
        return R.string.bank_accounts_screen_name;
    }

    /**
     * Opens the details screen for the tapped account, passing it under the BANK_ACCOUNT_DATA
     * extra.
     */
    private class AccountItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Start account details activity
            Intent intent = activityNavigator.createIntent(getActivity(), BankAccountDetailsActivity.class);
            ListAdapter adapter = accountList.getAdapter();
            BankAccount account = (BankAccount) adapter.getItem(position);

            intent.putExtra("BANK_ACCOUNT_DATA", account);
            activityNavigator.startActivityWithIntent(getActivity(), intent);

        }
    }

    private class AddAccountClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openAddAccount();
        }
    }

    /**
     * Handles the accounts request: success re-reads storage through the loader, and failure shows
     * the empty view in place of the list.
     */
    private class BankAccountsObserver implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {

            onAccountsChanged();

        }

        @Override
        public void onError(ErrorEvent event) {

            // Show the empty view instead of the list
            setVisible2(emptyView, true);
            setVisible2(listContainer, false);

        }

    }

    /**
     * Handles the set-default request; errors need no local handling here.
     */
    private class DefaultAccountObserver implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {

            WSSetDefaultBankAccountResponse setDefaultAccountResponse = (WSSetDefaultBankAccountResponse) event.getData();
            onDefaultAccountSet(setDefaultAccountResponse);

        }

        @Override
        public void onError(ErrorEvent event) {
            // Nothing to do here
        }

    }

    /**
     * Tracks the FAQ page and action, then opens the help page in the in-app web view with the FAQ
     * configuration.
     */
    private class FaqClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackPage(getScreenFactory().createEmptyData(R.string.state_menu_faq));
            trackAction(R.string.bts_show_faq_action);

            ResourceHelper stringResolver = getStringResolver();
            // The URL resource is a format string filled with the app scheme resource.
            String payConfirmationUrl = stringResolver.getFormattedString(R.string.webview_terms_and_conditions_url, stringResolver.getFormattedString(R.string.app_scheme));
            activityNavigator.openUrlWithConfiguration(getActivity(), payConfirmationUrl, webConfigurationFactory.faqConfiguration());
        }
    }
}
