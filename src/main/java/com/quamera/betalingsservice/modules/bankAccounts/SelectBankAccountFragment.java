/*
 * Lets the user pick one bank account from a list and reports the choice to the rest of the app. A
 * loader reads the accounts from the local store, while a remote request refreshes that store;
 * when the request's success event arrives, the loader is started again so the list shows the new
 * data. The isLoading flag links the two: loader results that arrive while a request is in flight
 * neither create the adapter nor change visibility. A click confirms at once when some account is
 * primary; otherwise it first asks the server to make the clicked account the default, and
 * confirms when the reply arrives. Confirming posts the account as a sticky event and finishes the
 * activity.
 */
package com.quamera.betalingsservice.modules.bankAccounts;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.adobe.mobile.Config;
import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BankAccountsLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.WebConfigurationFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.holder.BankAccountHolder;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.entity.AddBankAccountConfiguration;
import com.quamera.betalingsservice.model.entity.BankAccountsSelectorConfiguration;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.ws.response.WSSetDefaultBankAccountResponse;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.selector.adapter.BankAccountSelectorAdapter;
import com.quamera.betalingsservice.ui.fragment.AddNewBankAccountFragment;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class SelectBankAccountFragment
        extends BaseFragment
        implements Observer, LoaderManager.LoaderCallbacks<List<BankAccount>> {

    private static final String ARG_CONFIGURATION = "configuration";
    private static final String ARG_CHECKED_ITEM = "checked item";
    private static final String ARG_BANK_ACCOUNT = "bank_account";

    /**
     * This loader is restarted on resume, started again after a remote refresh, and destroyed on
     * stop.
     */
    private static final int LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID = 101;
    /**
     * Equals the -1 that ListView returns from getCheckedItemPosition when no row is checked.
     */
    private static final int UNCHECKED_ITEM = -1;
    private static final int ONE_ITEM_LIST_SIZE = 1;

    @InjectView(android.R.id.list) private ListView accountListView;
    @InjectView(R.id.bank_accounts_selector_empty) private LinearLayout emptyView;
    @InjectView(R.id.btn_add_an_account) private Button addAccountButton;

    @Inject private ListViewAdapterFactory listAdapterFactory;
    @Inject private EventDispatcher eventBus;
    @Inject private ActivityNavigator uiHelper;
    @Inject private WebConfigurationFactory accountRequestFactory;

    /**
     * Maps each observed event key to its handler; its key set is also the list of keys this
     * observer answers for.
     */
    private Map<EventContext, RequestEventListener> eventCallbacks;
    private List<EventContext> observerKeys;
    private BankAccountsSelectorConfiguration configuration;
    private View headerView;
    /**
     * Taken from the loaded list before null entries are removed. It chooses between the list and
     * the empty view and is passed on to the add-account screen.
     */
    private boolean isEmpty;
    /**
     * True from the start of the remote request until any event reaches onEvent.
     */
    private boolean isLoading;
    /**
     * The account to show as checked. It comes from the arguments, is replaced by the saved
     * checked item after recreation, and is set to the row that confirmSelection reads.
     */
    private BankAccount selectedAccount;

    public SelectBankAccountFragment() {
        super();
    }

    public static SelectBankAccountFragment newInstance(BankAccountsSelectorConfiguration configuration, BankAccount bankAccount) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONFIGURATION, configuration);

        // The account is stored only when present, so onCreate detects its absence by a null
        // lookup.
        if (bankAccount != null) args.putParcelable(ARG_BANK_ACCOUNT, bankAccount);

        SelectBankAccountFragment fragment = new SelectBankAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IconTextItem create(ModelEntityFactory entityFactory) {
        return entityFactory.createEntityFromResource(configuration.getTitleId(), true);
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key) {
        return observerKeys.contains(key);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // Built before onResume registers this observer, so getObserverKeys already returns both
        // keys when events can arrive.
        eventCallbacks = new HashMap<>();
        eventCallbacks.put(getEventContext(R.string.event_key_bank_accounts_operation), new BankAccountsCallback());
        eventCallbacks.put(getEventContext(R.string.event_key_bank_account_default_operation), new DefaultAccountCallback());

        observerKeys = new ArrayList<>(eventCallbacks.keySet());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getArguments() != null) {
            configuration = getArguments().getParcelable(ARG_CONFIGURATION);
            if (getArguments().getParcelable(ARG_BANK_ACCOUNT) != null) {
                selectedAccount = getArguments().getParcelable(ARG_BANK_ACCOUNT);
            }
        }

        // Saved state takes precedence over the arguments; if no row was checked at save time, the
        // lookup returns null and clears the selection.
        if (bundle != null) {
            selectedAccount = bundle.getParcelable(ARG_CHECKED_ITEM);
        }
    }

    @Override
    public Loader<List<BankAccount>> onCreateLoader(int id, Bundle args) {
        return RoboGuice.getInjector(getActivity()).getInstance(BankAccountsLoader.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_selector_bank_accounts, menu);
    }

    @Override
    public void onEvent(Event event) {
        // Every event, success or error, ends the loading state before it is routed.
        isLoading = false;
        hideLoading();

        // Events for which isHandledEvent is true are cast to ErrorEvent and passed to onError;
        // every other event goes to the callback registered for its key.
        if (isHandledEvent(event)) {
            onError((ErrorEvent) event);
            return;
        }

        eventCallbacks.get(event.getEventKey()).onEvent2(event);
    }

    @Override
    public void onLoaderReset(Loader<List<BankAccount>> loader) {
        // Dropping the adapter makes the next loadIfNeeded start a remote load again.
        hideLoading();
        accountListView.setAdapter(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_open_add_bank_account) {
            openAddAccount();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.collectLifecycleData(getActivity());
        // Pairs with registerObserver in onResume, so the fragment observes events only between
        // resume and pause.
        eventBus.getSubject().unregisterObservers(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // restartLoader reads the stored accounts afresh on every resume; the remote load then
        // runs only if no adapter exists and none is in flight.
        getLoaderManager().restartLoader(LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID, null, this);

        eventBus.getSubject().registerObserver(this);

        loadIfNeeded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position counts the header row, so it is used as is on the adapter that wraps the
        // header.
        int index = accountListView.getCheckedItemPosition();
        if (isItemChecked()) {
            selectedAccount = (BankAccount) accountListView.getAdapter().getItem(index);
            outState.putParcelable(ARG_CHECKED_ITEM, selectedAccount);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with restartLoader in onResume.
        getLoaderManager().destroyLoader(LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID);
    }

    @Override
    public void onViewCreated(View view, Bundle b) {
        super.onViewCreated(view, b);

        applyPageInfo();

        headerView = inflateHeader(R.layout.layout_bank_accounts_selector_list_header);

        // The header is not selectable and sits at position 0, which shifts every account one row
        // down; restoreCheckedAccount and hasPrimaryAccount rely on that offset.
        accountListView.addHeaderView(headerView, null, false);
        accountListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        accountListView.setOnItemClickListener(new BankAccountItemClickListener());

        addAccountButton.setText(R.string.label_add_account);
        addAccountButton.setAllCaps(false);
        addAccountButton.setOnClickListener(new AddAccountClickListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_accounts_selector;
    }

    @Override
    protected int getScreenName() {
        return R.string.bank_accounts_screen_name;
    }

    private boolean isItemChecked() {
        return accountListView.getCheckedItemPosition() != UNCHECKED_ITEM;
    }

    private void openAddAccount() {
        // The cast requires the host activity to be SelectBankAccountActivity.
        SelectBankAccountActivity activity = (SelectBankAccountActivity) getActivity();
        AddNewBankAccountFragment fragment =
                AddNewBankAccountFragment.newInstanceWithEmptyList(createAddAccountConfiguration(), isEmpty);
        activity.getFragmentReplacer().replaceFragmentWithTag(R.id.fragment_container, fragment, getFragmentManager(), AddNewBankAccountFragment.class.getCanonicalName());
    }

    private void setDefaultAccount(BankAccount bankAccount) {
        runOperation(getRestOperationRunner().setBankAccountDefaultSettings(
                bankAccount,
                getEventContext(R.string.event_key_bank_account_default_operation)));
    }

    private void showAccounts(List<BankAccount> accounts) {
        restoreCheckedAccount(accounts);

        setVisible2(accountListView, !isEmpty);
        setVisible2(emptyView, isEmpty);

        hideLoading();
    }

    /**
     * Marks the account PREFERRED locally before asking the server; the screen stays open until
     * the server answers with an account.
     */
    private void markPreferredAccount(int index) {
        BankAccount bankAccount = (BankAccount) accountListView.getAdapter().getItem(index);
        bankAccount.setStatus(CardPreference.PREFERRED);
        setDefaultAccount(bankAccount);
    }


    /**
     * Matches by id and keeps the loaded instance as the selection. For example, with accounts A,
     * B and C and a saved B, index 1 plus the header checks row 2. Without a match, no row is
     * checked.
     */
    private void restoreCheckedAccount(List<BankAccount> accounts) {
        for (BankAccount account : accounts) {
            if (selectedAccount != null && account.getId().equals(selectedAccount.getId())) {
                selectedAccount = account;
                // plus one because 0 position is header
                checkItem(accounts.indexOf(account) + 1);
                break;
            }
        }
    }

    private void checkItem(int index) {
        accountListView.setItemChecked(index, true);
    }

    private AddBankAccountConfiguration createAddAccountConfiguration() {
        AddBankAccountConfiguration addAccountConfiguration = new AddBankAccountConfiguration();
        addAccountConfiguration.setBtnFinishTitle(R.string.label_finish);
        addAccountConfiguration.setIsSignUpFlow(false);
        return addAccountConfiguration;
    }

    private void confirmSelection() {
        // Reads the checked row from the adapter that wraps the header. The sticky post keeps the
        // holder available to subscribers that register after this activity has finished.
        selectedAccount = (BankAccount) accountListView.getAdapter().getItem(accountListView.getCheckedItemPosition());

        EventBus.getDefault().postSticky(new BankAccountHolder(selectedAccount));

        getActivity().finish();
    }

    private void loadIfNeeded() {
        // Allows one remote request at a time, and none once the list has an adapter.
        if (!isLoading && accountListView.getAdapter() == null) {
            loadAccounts();
        }
    }

    private void onDefaultAccountSet(WSSetDefaultBankAccountResponse response) {
        BankAccount bankAccount = response.getData();
        // A reply without data confirms nothing, and the screen stays open.
        if (bankAccount != null) {
            confirmSelection();
        }
    }

    private void reloadAccounts() {
        showLoading();
        // Reuses the existing loader; when there is none, as after onStop, nothing is reloaded.
        Loader loader = getLoaderManager().getLoader(LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID);
        if (loader != null) {
            loader.startLoading();
        }
    }

    private boolean hasPrimaryAccount() {
        // Starts at 1 to skip the header row; the count includes the header, so the last account
        // is at count minus 1.
        for (int i = 1; i < accountListView.getAdapter().getCount(); i++) {
            if (((BankAccount)accountListView.getAdapter().getItem(i)).isPrimary()) {
                return true;
            }
        }
        return false;
    }

    private View inflateHeader(int layoutResId) {
        return LayoutInflater.from(getActivity()).inflate(layoutResId, null, false);
    }

    @Override
    public void onLoadFinished(Loader<List<BankAccount>> loader, List<BankAccount> entities) {
        // Computed before null entries are removed.
        isEmpty = entities.isEmpty();

        ListAdapter adapter = null;
        entities.removeAll(Collections.singleton(null));
        ListAdapter wrapperAdapter = accountListView.getAdapter();
        // After setAdapter, ListView returns its header-wrapping adapter, so the account adapter
        // is taken out of it; before the first setAdapter the lookup finds nothing.
        if (wrapperAdapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) wrapperAdapter).getWrappedAdapter();
        }

        if (adapter == null) {
            // While a remote request is in flight, no adapter is created; the reload after its
            // success event creates it.
            if (!isLoading) {
                BaseAdapter newAdapter = listAdapterFactory.createBankAccountSelectorAdapter(
                        entities,
                        getActivity());

                if (newAdapter instanceof BankAccountSelectorAdapter) {
                    ((BankAccountSelectorAdapter) newAdapter).setSelectedAccount(selectedAccount);
                }
                accountListView.setAdapter(newAdapter);
            }
        } else if (adapter instanceof BankAccountSelectorAdapter) {
            BankAccountSelectorAdapter selectorAdapter = (BankAccountSelectorAdapter) adapter;
            selectorAdapter.addAll(entities);
            selectorAdapter.notifyDataSetChanged();
        }

        if (!isLoading) {
            showAccounts(entities);
        }
    }

    @Override
    protected void showLoading() {
        super.showLoading();

        // Also hides the empty view, so it does not show alongside the loading indicator.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // The activity ignores this return value and reads the same flag from its own
        // configuration.
        return configuration.isHandleBackButton();
    }

    /**
     * Loads bank accounts
     */
    public void loadAccounts() {
        // The request's reply arrives through onEvent, which clears isLoading again.
        runOperation(getRestOperationRunner().getBankAccounts(
                getEventContext(R.string.event_key_bank_accounts_operation)
        ));
        isLoading = true;
        showLoading();
    }

    private class BankAccountsCallback implements RequestEventListener {

        @Override
        public void onEvent2(Event baseEvent) {
            // On success the stored accounts are read again through the loader, not taken from the
            // event.
            reloadAccounts();
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            // Shows the empty view in place of the list.
            setVisible2(emptyView, true);
            setVisible2(accountListView, false);
        }
    }

    private class AddAccountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            openAddAccount();
        }
    }

    private class BankAccountItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // With a primary account the click confirms directly; otherwise the clicked account is
            // first made the default on the server, and DefaultAccountCallback confirms it.
            if (hasPrimaryAccount()) {
                confirmSelection();
            } else {
                markPreferredAccount(accountListView.getCheckedItemPosition());
            }
        }
    }

    private class DefaultAccountCallback implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            // The reply's data decides whether the selection is confirmed.
            onDefaultAccountSet((WSSetDefaultBankAccountResponse) event.getData());
        }

        @Override
        public void onError(ErrorEvent errorEvent) {}
    }
}
