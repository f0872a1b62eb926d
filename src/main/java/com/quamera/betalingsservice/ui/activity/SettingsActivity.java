/*
 * Shows the settings screen: the action bar comes from the settings label, SettingsFragment fills
 * the container, and fragments can update the bar later through onEntity. Activity results are
 * handed to whichever fragment currently sits in the container.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.SettingsFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

/**
 * Hosts the settings screen.
 */
public class SettingsActivity extends BaseActivity implements EntityCallback {

    @Override
    public void onEntity(final IconTextItem iconTextItem) {
        configureActionBar(getSupportActionBar(), iconTextItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding happens before super, and only when a fragment is present in the container;
        // otherwise only the base class sees the result.
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IconTextItem item = getModelEntityFactory().createEntityFromResource(R.string.label_settings, true);
        onEntity(item);
        replaceFragment(SettingsFragment.newInstance());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }
}
