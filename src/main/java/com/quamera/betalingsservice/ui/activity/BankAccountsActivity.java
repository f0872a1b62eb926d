package com.quamera.betalingsservice.ui.activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.BankAccountsConfiguration;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.BankAccountsFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Lists the bank accounts through BankAccountsFragment. The configuration decides the title and
 * buttons; subclasses such as ChangeBankAccountsActivity give their own.
 */
public class BankAccountsActivity extends BaseActivity implements EntityCallback {

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    /**
     * The sign-up variant: a finish button, a skip button while the list is empty, and the default
     * back handling.
     */
    public BankAccountsConfiguration createConfiguration() {
        BankAccountsConfiguration bankAccountsConfiguration = new BankAccountsConfiguration();
        bankAccountsConfiguration.setTitleId(R.string.toolbar_title_accounts);
        bankAccountsConfiguration.setIsSignUpFlow(true);
        bankAccountsConfiguration.setFinishButtonTitle(R.string.label_finish);
        bankAccountsConfiguration.setIsDisplaySkipButton(true);
        bankAccountsConfiguration.setIsHandleBackButton(false);
        return bankAccountsConfiguration;
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, BankAccountsFragment.newInstance(createConfiguration()))
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }
}
