/*
 * Hosts the add-phone screen in a single fragment container and wires an AddPhonePresenter to that
 * fragment, injecting the presenter's dependencies through RoboGuice. A flag saying whether back
 * navigation may leave the screen is read from the launch extras, refreshed by onNewIntent and
 * kept across saved state. The flag also shapes the action-bar entity. The activity finishes when
 * the skip-validation dialog is confirmed or the exceeded-SMS dialog is acknowledged.
 */
package com.quamera.betalingsservice.ui.sms_validation.add_phone.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.addphone.presenter.AddPhonePresenter;
import com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity;
import com.quamera.betalingsservice.ui.dialog.ExceededSmsDialog;
import com.quamera.betalingsservice.ui.dialog.SkipPhoneValidationDialog;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class AddPhoneActivity extends BasePhoneValidationActivity implements
        EntityCallback, SkipPhoneValidationDialog.Listener,
        ExceededSmsDialog.ExceededSmsListener {

    @Override
    public void onAcknowledged() {
        finish();
    }

    @Override
    public void onEntity(IconTextItem iconTextItem) {
        configureActionBar(getSupportActionBar(), iconTextItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @InjectView(R.id.container) RelativeLayout containerLayout;
    /**
     * Defaults to false when no extras are supplied, so back navigation is blocked unless the
     * caller opts in.
     */
    private boolean isBackSupported;


    @Override
    public void onBackPressed() {
        // When back is blocked, the first press only closes an open drawer, and later presses show
        // a snackbar instead of leaving the screen.
        if (!isBackSupported) {
            if (getNavigationDrawer().isOpen()) {
                getNavigationDrawer().close();
            }
            else{
                Snackbar.make(containerLayout, R.string.message_mandatory_phone_number, Snackbar.LENGTH_SHORT).show();
            }
        }else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isBackSupported = bundle.getBoolean(KEY_IS_BACK_SUPPORTED);
        }
        // The action bar is built from the title and the back flag, so it is rebuilt whenever the
        // flag can change (here and in onNewIntent).
        onEntity(getModelEntityFactory().createEntityFromResource(R.string.title_activity_add_phone, isBackSupported));

        AddPhoneFragment fragment = (AddPhoneFragment) getFragmentManager().findFragmentById(R.id.fragment_container);

        // After recreation the fragment manager already holds the fragment, so a new one is made
        // only on first creation; a presenter is still built for whichever instance is found.
        if (fragment == null) {
            fragment = AddPhoneFragment.newInstance(signUpFlow,isBackSupported);
            replaceFragment(fragment);
        }

        // Create the presenter
        AddPhonePresenter presenter = new AddPhonePresenter(fragment);
        // Load dependencies
        RoboGuice.getInjector(this).injectMembersWithoutViews(presenter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null)
            isBackSupported = intent.getExtras().getBoolean(KEY_IS_BACK_SUPPORTED);
        onEntity(getModelEntityFactory().createEntityFromResource(R.string.title_activity_add_phone, isBackSupported));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag that the launch extras or a later intent last set, rather than the
        // value in the original intent.
        isBackSupported = savedInstanceState.getBoolean(KEY_IS_BACK_SUPPORTED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the flag is in the bundle before the base class saves its
        // own state.
        outState.putBoolean(KEY_IS_BACK_SUPPORTED, isBackSupported);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSkipPhoneValidationConfirmed() {
        finish();
    }

    @Override
    protected int getContentLayoutId(){
        return R.layout.activity_fragment_container;
    }
}
