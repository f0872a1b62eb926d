/*
 * Supplies the bank accounts screen configuration for changing accounts outside sign-up: accounts
 * title, a save button, no skip button, and back-button handling enabled.
 */
package com.quamera.betalingsservice.ui.activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.BankAccountsConfiguration;

public class ChangeBankAccountsActivity extends BankAccountsActivity {

    @Override
    public BankAccountsConfiguration createConfiguration() {
        BankAccountsConfiguration bankAccountsConfiguration = new BankAccountsConfiguration();
        bankAccountsConfiguration.setTitleId(R.string.toolbar_title_accounts);
        bankAccountsConfiguration.setIsSignUpFlow(false);
        bankAccountsConfiguration.setFinishButtonTitle(R.string.label_save);
        bankAccountsConfiguration.setIsDisplaySkipButton(false);
        bankAccountsConfiguration.setIsHandleBackButton(true);
        return bankAccountsConfiguration;
    }
}
