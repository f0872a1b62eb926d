/*
 * Lists the user's bank accounts except those flagged primary, and lets the user choose a
 * replacement. Tapping an item marks it PREFERRED and sends the default-settings request. When
 * that succeeds, the account passed in the arguments is marked HIDDEN and deleted. When the delete
 * succeeds, the activity finishes with RESULT_OK. Both request results arrive as events from the
 * event bus, and onEvent routes each one through a map from event context to listener. Observer
 * registration follows resume and pause, and the list reloads on every resume.
 */
package com.quamera.betalingsservice.modules.bankAccounts;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BankAccountsLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.payments.adapter.BankAccountAdapter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class SelectPrimaryBankAccountFragment extends BaseFragment implements Observer, LoaderManager.LoaderCallbacks<List<BankAccount>> {

    //#region Private Members
    private static final int LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID = 101;
    @InjectView(android.R.id.list)
    private ListView listView;
    @Inject
    private EventDispatcher eventBus;
    @Inject
    private ListViewAdapterFactory adapterFactory;
    /**
     * The account given in the arguments: it is deleted after another account becomes primary;
     * setAsPrimary works on the tapped item instead.
     */
    private BankAccount bankAccount;
    /**
     * Routes each observed event context to the listener for that request's result; built in
     * onActivityCreated, before onResume registers the observer.
     */
    private Map<EventContext, RequestEventListener> listenersByKey;
    /**
     * Snapshot of the map's keys, reported to the event subject as the keys this observer handles.
     */
    private List<EventContext> observerKeys;
    //#endregion

    //#region Constructors
    public static SelectPrimaryBankAccountFragment newInstance(BankAccount bankAccount) {
        Bundle args = new Bundle();
        // Uses the activity's extra key, so the activity and the fragment share one constant.
        args.putParcelable(SelectPrimaryBankAccountActivity.BANK_ACCOUNT_DATA, bankAccount);
        SelectPrimaryBankAccountFragment fragment = new SelectPrimaryBankAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }
    //#endregion

    //#region Overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bankAccount stays null.
        if (getArguments() != null) {
            bankAccount = getArguments().getParcelable(SelectPrimaryBankAccountActivity.BANK_ACCOUNT_DATA);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(false);
        listenersByKey = new HashMap<>();
        listenersByKey.put(getEventContext(R.string.event_key_delete_bank_account_operation), new DeleteResultListener());
        listenersByKey.put(getEventContext(R.string.event_key_bank_account_default_operation), new DefaultResultListener());
        // Key order follows the HashMap and is not significant; only membership is used, in
        // isMainObserverForKey.
        this.observerKeys = new ArrayList<>(listenersByKey.keySet());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_new_primary_bank_account;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();
        // Single-choice mode highlights only the most recently tapped row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader rather than initLoader forces a fresh query on every resume, so the list
        // reflects changes made elsewhere.
        getLoaderManager().restartLoader(LOAD_BANK_ACCOUNTS_PAGE_LOADER_ID, null, this);
        // Paired with the unregister in onPause, so events are handled only while the fragment is
        // resumed.
        registerObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.getSubject().unregisterObservers(this);
    }

    @Override
    public void onEvent(Event event) {
        // Loading is hidden first because both the error path and the success path end the pending
        // request.
        hideLoading();
        // Events that isHandledEvent accepts are cast to ErrorEvent and go to the base onError.
        // Every other event goes to the listener stored under its key, so the key must be one of
        // the two in listenersByKey.
        if (isHandledEvent(event)) {
            onError((ErrorEvent) event);
        } else {
            listenersByKey.get(event.getEventKey()).onEvent2(event);
        }
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext contextKey) {
        return observerKeys.contains(contextKey);
    }

    @Override
    public Loader<List<BankAccount>> onCreateLoader(int id, Bundle args) {
        // The loader comes from the injector; the id and args are ignored.
        return RoboGuice.getInjector(getActivity()).getInstance(BankAccountsLoader.class);
    }

    @Override
    public void onLoadFinished(Loader<List<BankAccount>> loader, List<BankAccount> data) {
        // Primary accounts are removed before display, so the current primary cannot be picked as
        // its own replacement.
        data = removePrimaryAccount(data);
        ListAdapter listAdapter = listView.getAdapter();
        // The first load creates the adapter. Later loads hand the data to addAll on the existing
        // BankAccountAdapter and then refresh the list.
        if (listAdapter == null) {
            BaseAdapter adapter = adapterFactory.createBankAccountAdapter(data, getActivity());
            listView.setAdapter(adapter);
        } else if (listAdapter instanceof BankAccountAdapter) {
            ((BankAccountAdapter) listAdapter).addAll(data);
            ((BankAccountAdapter) listAdapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<BankAccount>> loader) {
        // no-op
    }
    //#endregion

    //#region Private Methods
    private List<BankAccount> removePrimaryAccount(List<BankAccount> data) {
        // Removes through the iterator so the list can shrink while it is being walked. The list
        // is changed in place and returned: [A (primary), B, C] becomes [B, C].
        Iterator<BankAccount> bankAccountIterator = data.iterator();
        while (bankAccountIterator.hasNext()) {
            BankAccount bankAccount = bankAccountIterator.next();
            if (bankAccount.isPrimary()) {
                bankAccountIterator.remove();
            }
        }
        return data;
    }

    private void deleteBankAccount() {
        showLoading();
        // The status is set on the field's account object before it is sent with the delete
        // request.
        bankAccount.setStatus(CardPreference.HIDDEN);
        runOperation(getRestOperationRunner().deleteBankAccount(bankAccount, getEventContext(R.string.event_key_delete_bank_account_operation)));
    }

    /**
     * The parameter shadows the field, so the field account is left untouched here.
     */
    private void setAsPrimary(BankAccount bankAccount) {
        showLoading();
        bankAccount.setStatus(CardPreference.PREFERRED);
        runOperation(getRestOperationRunner().setBankAccountDefaultSettings(bankAccount, getEventContext(R.string.event_key_bank_account_default_operation)));
    }
    //#endregion

    //#region Private Classes
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read back from the adapter at the tapped position and cast, because the
            // adapter holds BankAccount objects.
            BankAccount bankAccount = (BankAccount) listView.getAdapter().getItem(position);
            setAsPrimary(bankAccount);
        }
    }

    private class DefaultResultListener implements RequestEventListener {
        @Override
        public void onError(ErrorEvent errorEvent) {
            /**
             * no-op
             */
        }

        @Override
        public void onEvent2(Event event) {
            // Chains the second request: once the new primary is saved, the original account is
            // deleted.
            deleteBankAccount();
        }
    }

    private class DeleteResultListener implements RequestEventListener {
        @Override
        public void onError(ErrorEvent errorEvent) {
            // A preferred-account delete error gets its own message with the generic fail status
            // code. Every other error falls back to the fragment's handling.
            if (getErrorHelper().isDeletePreferredBankAccount(errorEvent)) {
                showErrorWithCode(getErrorHelper().getEventErrorMessage(errorEvent), R.string.generic_error_message_fail_status);
            } else {
                // Qualified with the outer class; an unqualified onError would call this
                // listener's own method again.
                SelectPrimaryBankAccountFragment.this.onError(errorEvent);
            }
        }

        @Override
        public void onEvent2(Event event) {
            // RESULT_OK tells the caller that started this activity for a result that both steps
            // succeeded.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
    //#endregion
}
