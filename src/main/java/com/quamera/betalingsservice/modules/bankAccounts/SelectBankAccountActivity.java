/*
 * Hosts the bank account selector. On creation it builds a fixed selector configuration, reads an
 * optional preselected account from the intent extras, and adds a SelectBankAccountFragment to the
 * container. After recreation it reuses the fragment the fragment manager restored instead. Back
 * presses reach that fragment first, then close the screen when the configuration's back flag is
 * set.
 */
package com.quamera.betalingsservice.modules.bankAccounts;

import android.content.Intent;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.entity.BankAccountsSelectorConfiguration;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.utils.BackPressListener;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

public class SelectBankAccountActivity extends BaseActivity implements EntityCallback {

    /**
     * The fragment is added under this tag, so a recreated activity can find the restored instance
     * instead of adding a second one.
     */
    private static final String TAG_FTP_BANK_ACCOUNTS_FRAGMENT = "FTPBankAccountFragment";

    /**
     * Intent extra that holds a parcelable BankAccount to preselect; when the intent has no
     * extras, the selection stays null.
     */
    private static final String KEY_BANK_ACCOUNT = "bank_account";

    private BackPressListener selectorFragment;
    private BankAccount selectedAccount;
    private boolean handleBackButton;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    /**
     * Called on back pressed button from the screen
     * */
    @Override
    public void onBackPressed() {
        // The fragment's return value is ignored; the activity decides from the flag copied from
        // its configuration, which createSelectorConfiguration always sets to true.
        if (selectorFragment != null) {
            selectorFragment.onBackPressed();
        }

        if (handleBackButton) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BankAccountsSelectorConfiguration configuration = createSelectorConfiguration();

        Intent fromIntent = getIntent();
        if (fromIntent.getExtras() != null) {
            selectedAccount = fromIntent.getExtras().getParcelable(KEY_BANK_ACCOUNT);
        }

        handleBackButton = configuration.isHandleBackButton();
        if (savedInstanceState != null) {
            SelectBankAccountFragment restored = (SelectBankAccountFragment) getFragmentManager()
                    .findFragmentByTag(TAG_FTP_BANK_ACCOUNTS_FRAGMENT);
            if (restored != null) {
                selectorFragment = restored;
                // Returning here skips the replace transaction, which would otherwise cover the
                // restored fragment, and its saved checked item, with a new fragment built from
                // the intent's selection.
                return;
            }
        }
        SelectBankAccountFragment fragment = SelectBankAccountFragment.newInstance(configuration, selectedAccount);
        selectorFragment = fragment;

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, TAG_FTP_BANK_ACCOUNTS_FRAGMENT)
                .commit();
    }

    /**
     * Sets the screen title, the add-account label and back handling; the fragment receives this
     * object through its arguments.
     */
    public BankAccountsSelectorConfiguration createSelectorConfiguration() {
        BankAccountsSelectorConfiguration configuration = new BankAccountsSelectorConfiguration();

        configuration.setTitleId(R.string.ftp_bank_accounts_screen_name);
        configuration.setAddAccountButtonTitle(R.string.label_add_account);
        configuration.setIsHandleBackButton(true);

        return configuration;
    }

}
