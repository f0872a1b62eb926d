package com.quamera.betalingsservice.ui.activity;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.FragmentConfigurationFactory;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.BillsFragment;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Lists all bills, payment requests and agreement requests, opened from the short list on the
 * profile. Opening a bill or a payment request runs the prerequisites flow with this screen as its
 * host.
 */
public class BillsActivity extends PrerequisitesHostActivity {

    @Inject
    private FragmentConfigurationFactory configurationFactory;

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, BillsFragment.newInstance(configurationFactory.createBillsConfiguration(LoadBillStrategy.ALL)))
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }
}
