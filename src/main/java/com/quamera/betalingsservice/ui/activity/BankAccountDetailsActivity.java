package com.quamera.betalingsservice.ui.activity;

import android.app.Fragment;
import android.content.Intent;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.holder.BooleanHolder;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.dialog.RemoveBankAccountConfirmationDialog;
import com.quamera.betalingsservice.ui.dialog.RemovePrimaryBankAccountConfirmationDialog;
import com.quamera.betalingsservice.ui.fragment.BankAccountDetailFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import org.greenrobot.eventbus.EventBus;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Shows one bank account, passed under "BANK_ACCOUNT_DATA". The answers of the two remove dialogs
 * reach BankAccountDetailFragment as a BooleanHolder: true when a new primary account must be
 * chosen first, false to delete the account at once.
 */
public class BankAccountDetailsActivity extends BaseActivity implements EntityCallback,
        RemoveBankAccountConfirmationDialog.Listener, RemovePrimaryBankAccountConfirmationDialog.Listener {

    public static final String BANK_ACCOUNT_DATA = "BANK_ACCOUNT_DATA";

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        final BankAccount bankAccount = getIntent().getParcelableExtra(BANK_ACCOUNT_DATA);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, BankAccountDetailFragment.newInstance(bankAccount))
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRemoveBankAccountConfirmed() {
        EventBus.getDefault().post(new BooleanHolder(false));
    }

    @Override
    public void onSetNewPrimaryConfirmed() {
        EventBus.getDefault().post(new BooleanHolder(true));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }
}
