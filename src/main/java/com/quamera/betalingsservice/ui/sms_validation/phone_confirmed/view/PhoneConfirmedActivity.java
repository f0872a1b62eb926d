/*
 * Shows PhoneConfirmedFragment in the fragment container and, on every creation, builds a
 * PhoneConfirmedPresenterImpl around it. After recreation the restored fragment is reused. The
 * action bar is configured from the IconTextItem passed to onEntity.
 */
package com.quamera.betalingsservice.ui.sms_validation.phone_confirmed.view;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.phoneconfirmed.presenter.PhoneConfirmedPresenterImpl;
import com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.RoboGuice;

/**
 * The screen shown after the SMS code was accepted. It hosts PhoneConfirmedFragment and builds its
 * presenter.
 */
public class PhoneConfirmedActivity extends BasePhoneValidationActivity implements EntityCallback {

    @Override
    public void onEntity(IconTextItem iconTextItem) {
        configureActionBar(getSupportActionBar(), iconTextItem);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PhoneConfirmedFragment fragment = (PhoneConfirmedFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            // phoneNumber is inherited from the base activity; a new fragment is created only when
            // none was restored into the container.
            fragment = PhoneConfirmedFragment.newInstance(phoneNumber);
            replaceFragment(fragment);
        }

        // The fragment's onViewCreated calls presenter.start() without a null check, so it needs a
        // presenter. One is built here on each creation because the fragment's presenter reference
        // is not kept in any bundle. Members are injected without views, since the presenter has
        // none of its own.
        PhoneConfirmedPresenterImpl presenter = new PhoneConfirmedPresenterImpl(fragment);
        RoboGuice.getInjector(this).injectMembersWithoutViews(presenter);
    }
}
