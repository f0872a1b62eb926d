/*
 * Hosts the add-bank-account flow in a single fragment container and decides how a back press ends
 * it. onCreate takes a configuration from the launching intent, or builds a default one, and
 * places a new AddNewBankAccountFragment on first creation. Fragments report header data through
 * onEntity, which styles the action bar. A back press first goes to the visible fragment if that
 * fragment listens for it. It then finishes with RESULT_OK on the confirmation screen, or falls
 * back to normal back behavior.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.AddBankAccountConfiguration;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.AddBankAccountConfirmationFragment;
import com.quamera.betalingsservice.ui.fragment.AddNewBankAccountFragment;
import com.quamera.betalingsservice.ui.utils.BackPressListener;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

public class AddBankAccountActivity extends BaseActivity implements EntityCallback{
    public static final String CONFIGURATION = "configuration";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AddBankAccountConfiguration configuration = intent.getParcelableExtra(CONFIGURATION);
        if (configuration == null) {
            configuration = createDefaultConfiguration();
        }
        // Runs on first create only; on recreation the restored fragment is kept. The container
        // gets a fresh fragment built from the intent's configuration.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, AddNewBankAccountFragment.newInstance(configuration))
                    .commit();
        }
    }

    private AddBankAccountConfiguration createDefaultConfiguration() {
        // Used when the intent carries no configuration: a finish-labelled button, outside the
        // sign-up flow.
        AddBankAccountConfiguration configuration = new AddBankAccountConfiguration();
        configuration.setBtnFinishTitle(R.string.label_finish);
        configuration.setIsSignUpFlow(false);
        return configuration;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onEntity(IconTextItem data) {
        // Lets the active fragment set the action bar's contents from the item it passes in.
        configureActionBar(getSupportActionBar(), data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment openFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        // The fragment's handler runs in addition to the activity's own back handling below, not
        // instead of it.
        if (openFragment instanceof BackPressListener) {
            ((BackPressListener) openFragment).onBackPressed();
        }
        // Matches by canonical class name, so only that exact class counts as the confirmation
        // screen, not a subclass. From there, back closes the whole activity as a success.
        if (AddBankAccountConfirmationFragment.class.getCanonicalName().equals(openFragment.getClass().getCanonicalName())) {
            getActivityNavigator().finishWithResult(this, RESULT_OK);
        } else {
            super.onBackPressed();
        }
    }
}
