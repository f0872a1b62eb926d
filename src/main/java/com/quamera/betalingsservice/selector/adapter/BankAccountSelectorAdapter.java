/*
 * List adapter for bank accounts that can mark one account as selected. BaseListAdapter asks
 * createHolder for a view binder, and each new binder receives the selected account current at
 * that moment.
 */
package com.quamera.betalingsservice.selector.adapter;

import android.content.Context;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.payments.adapter.BaseListAdapter;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.paymentlist.SelectedBankAccountViewHolder;

import java.util.List;

public class BankAccountSelectorAdapter extends BaseListAdapter<BankAccount> {


    /**
     * Null until setSelectedAccount is called, so holders created before then receive null.
     */
    private BankAccount selectedAccount;

    @AssistedInject
    public BankAccountSelectorAdapter(@Assisted final List<BankAccount> items, @Assisted final Context context) {

        super( items, context );

    }

    @Override
    protected ViewBinder<BankAccount> createHolder(final int viewType) {
        // Passes the current reference, so a later setSelectedAccount reaches only holders created
        // after that call.
        return new SelectedBankAccountViewHolder(selectedAccount);
    }

    public void setSelectedAccount(BankAccount selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_bank_accounts_selector_list;
    }
}
