/*
 * Shows the screen for picking a new primary bank account. The required bank account extra is
 * injected before onCreate and passed to a fragment that fills the content container. On every
 * resume the action bar title is rebuilt from a string resource and applied through the entity
 * callback.
 */
package com.quamera.betalingsservice.modules.bankAccounts;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.inject.InjectExtra;

public class SelectPrimaryBankAccountActivity extends BaseActivity implements EntityCallback {
    public static final String BANK_ACCOUNT_DATA = "BANK_ACCOUNT_DATA";
    /**
     * Marked non-optional, so the launching intent must carry this extra under BANK_ACCOUNT_DATA.
     */
    @InjectExtra(value = BANK_ACCOUNT_DATA, optional = false)
    private BankAccount bankAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment gets the injected account as its argument and later deletes it once a
        // replacement primary is set.
        replaceFragment(SelectPrimaryBankAccountFragment.newInstance(bankAccount));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so the title and action bar setup are applied
        // again each time the screen returns to the foreground.
        onEntity(getModelEntityFactory().createEntityFromResource(R.string.title_select_new_primary_bank_account, true));
    }

    @Override
    public void onEntity(IconTextItem result) {
        configureActionBar(getSupportActionBar(), result);
    }
}
